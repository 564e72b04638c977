/*
 * Renders a bubble-shaped view into a Bitmap. The constructor inflates a layout whose first child
 * is a RotationLayout holding a text view, then applies style 1. setStyle, setBubbleColor and
 * setBubbleBackground change the background and text, and setContentView swaps the content.
 * makeIcon measures and lays out the container, then draws it into a new bitmap, rotated 90, 180
 * or 270 degrees for rotation 1, 2 or 3.
 */
package bubble;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.maps.android.ui.RotationLayout;

import bubbleres.BubbleIds;
import bubbleres.BubbleLayouts;
import bubbleres.BubbleStyles;

public class BubbleIconGenerator {
    private float anchorV;
    private final Context context;
    private BubbleDrawable bubbleDrawable;
    private View contentView;
    private ViewGroup container;
    private RotationLayout rotationLayout;
    private TextView textView;
    private int rotation;
    private float anchorU = 0.5f;

    public BubbleIconGenerator(Context context) {
        this.anchorV = 1.0f;
        this.context = context;
        this.bubbleDrawable = new BubbleDrawable(context);
        this.container = (ViewGroup) LayoutInflater.from(context).inflate(BubbleLayouts.bubble, null);
        RotationLayout rotationLayout = (RotationLayout) this.container.getChildAt(0);
        this.rotationLayout = rotationLayout;
        View findViewById = rotationLayout.findViewById(BubbleIds.text);
        this.textView = (TextView) findViewById;
        this.contentView = findViewById;
        setStyle(1);
    }

    /**
     * Styles 3 to 7 each get a fixed colour int; every other style, including the default 1, gets
     * -1.
     */
    private static int getBubbleColor(int STYLE) {
        switch (STYLE) {
            case 3:
                return -3407872;
            case 4:
                return -16737844;
            case 5:
                return -10053376;
            case 6:
                return -6736948;
            case 7:
                return -30720;
            default:
                return -1;
        }
    }

    private static int getTextAppearance(int STYLE) {
        // Styles 3 to 7 use textOnColor; all other styles use textOnWhite.
        return (STYLE == 3 || STYLE == 4 || STYLE == 5 || STYLE == 6 || STYLE == 7) ? BubbleStyles.textOnColor : BubbleStyles.textOnWhite;
    }

    public Bitmap makeIcon() {
        int makeMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, 0);
        // Measured with one spec for both axes; the container's measured size then sets both the
        // layout and the bitmap size.
        this.container.measure(makeMeasureSpec, makeMeasureSpec);
        int measuredWidth = this.container.getMeasuredWidth();
        int measuredHeight = this.container.getMeasuredHeight();
        this.container.layout(0, 0, measuredWidth, measuredHeight);
        int i = this.rotation;
        // For quarter turns the bitmap dimensions are swapped, e.g. a 100x40 container gives a
        // 40x100 bitmap.
        if (i == 1 || i == 3) {
            measuredHeight = this.container.getMeasuredWidth();
            measuredWidth = this.container.getMeasuredHeight();
        }
        Bitmap createBitmap = Bitmap.createBitmap(measuredWidth, measuredHeight, Bitmap.Config.ARGB_8888);
        createBitmap.eraseColor(0);
        Canvas canvas = new Canvas(createBitmap);
        int i2 = this.rotation;
        if (i2 == 1) {
            // Rotating about the origin would push the content to negative x, so it is first
            // shifted right by the new width; with 100x40, point (x, y) lands at (40 - y, x).
            canvas.translate(measuredWidth, 0.0f);
            canvas.rotate(90.0f);
        } else if (i2 == 2) {
            // Rotates about the centre, so the bitmap keeps the container's size.
            canvas.rotate(180.0f, measuredWidth / 2, measuredHeight / 2);
        } else if (i2 == 3) {
            // Likewise shifted down by the new height, mapping (x, y) to (y, measuredHeight - x).
            canvas.translate(0.0f, measuredHeight);
            canvas.rotate(270.0f);
        }
        this.container.draw(canvas);
        return createBitmap;
    }

    public Bitmap makeIconWithText(CharSequence text) {
        TextView textView = this.textView;
        if (textView != null) {
            textView.setText(text);
        }
        return makeIcon();
    }

    public void setBubbleBackground(Drawable bubbleBackground) {
        this.container.setBackgroundDrawable(bubbleBackground);
        if (bubbleBackground != null) {
            Rect rect = new Rect();
            bubbleBackground.getPadding(rect);
            // The container's padding follows the background's padding, so the content sits inside
            // the bubble's drawn area.
            this.container.setPadding(rect.left, rect.top, rect.right, rect.bottom);
        } else {
            this.container.setPadding(0, 0, 0, 0);
        }
    }

    public void setBubbleColor(int color) {
        this.bubbleDrawable.setTintColor(color);
        setBubbleBackground(this.bubbleDrawable);
    }

    public void setContentView(View contentView) {
        this.rotationLayout.removeAllViews();
        this.rotationLayout.addView(contentView);
        this.contentView = contentView;
        View findViewById = this.rotationLayout.findViewById(BubbleIds.text);
        // If the new content has no TextView with that id, textView becomes null and
        // makeIconWithText draws the content with its text unchanged.
        this.textView = findViewById instanceof TextView ? (TextView) findViewById : null;
    }

    public void setStyle(int STYLE) {
        setBubbleColor(getBubbleColor(STYLE));
        setTextAppearance(this.context, getTextAppearance(STYLE));
    }

    public void setTextAppearance(Context context, int resId) {
        TextView textView = this.textView;
        if (textView != null) {
            textView.setTextAppearance(context, resId);
        }
    }

    public void setTextStyle(int STYLE) {
        // Passes its argument straight through as a text appearance resource id, unlike setStyle,
        // which first maps a style number.
        setTextAppearance(this.context, STYLE);
    }
}
