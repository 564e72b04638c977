/*
 * Grows its measured size to a square of the larger side. When drawing, it shifts the content by
 * half the added space, which centres it along the shorter axis.
 */
package bubble;

import android.content.Context;
import android.graphics.Canvas;

import androidx.appcompat.widget.e0_2;

public class SquareLayout extends e0_2 {
    private int offsetX;
    private int offsetY;

    public SquareLayout(Context context) {
        super(context);
        this.offsetY = 0;
        this.offsetX = 0;
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.translate(this.offsetX / 2, this.offsetY / 2);
        super.draw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int measuredWidth = getMeasuredWidth();
        int measuredHeight = getMeasuredHeight();
        int max = Math.max(measuredWidth, measuredHeight);
        if (measuredWidth > measuredHeight) {
            // A 100x60 measure becomes 100x100 with offsetY 40, so draw translates by (0, 20);
            // with an odd offset, integer division drops the half pixel.
            this.offsetY = measuredWidth - measuredHeight;
            this.offsetX = 0;
        } else {
            this.offsetY = 0;
            this.offsetX = measuredHeight - measuredWidth;
        }
        setMeasuredDimension(max, max);
    }
}
