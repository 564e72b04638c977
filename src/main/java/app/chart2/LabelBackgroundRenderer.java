package app.chart2;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import j3.k_2;
import k3.d_2;
import k3.f_2;

public class LabelBackgroundRenderer extends k_2
{
	private Paint paint = new Paint();
	private Rect textBounds = new Rect();
	private float padding = 0;
	private int backgroundColor;

	public LabelBackgroundRenderer(f_2 viewPortHandler, b3.f_2 axis,
		d_2 trans)
	{
		super(viewPortHandler, axis, trans);
	}

	/**
	 * Backgrounds are drawn before super.e so the label text lands on top of them.
	 */
	@Override
	protected void e(Canvas c, float x, float[] positions, float yOffset)
	{
		if (i != null) {
			paint.setColor(getBackgroundColor());
			paint.setStyle(Paint.Style.FILL);

			for (int j = 0; j < i.x; j++) {
				// get the label to draw
				String label = i.D(j);
				if (!i.Q()) {
					if (j >= i.x - 1) {
						// ends without drawing the labels themselves
						return;
					}
				}

				// positions holds x,y pairs; label 2 reads its y from index 5.
				float posY = positions[j * 2 + 1];
				f.getTextBounds(label, 0, label.length(), textBounds);
				textBounds.offset((int) x - textBounds.width(), (int) posY);
				// Uneven padding: with 4, each side grows 4, top 2, bottom 8; the cast precedes
				// halving, so 5 adds 2 on top.
				textBounds.left -= (int) padding;
				textBounds.top -= (int) padding / 2;
				textBounds.right += (int) padding;
				textBounds.bottom += (int) padding * 2;
				c.drawRect(textBounds, paint);
			}
		}
		super.e(c, x, positions, yOffset);
	}

	public int getBackgroundColor()
	{
		return backgroundColor;
	}

	public void setBackgroundColor(int backgroundColor)
	{
		this.backgroundColor = backgroundColor;
	}

	public void setPadding(float padding)
	{
		this.padding = padding;
	}
}
