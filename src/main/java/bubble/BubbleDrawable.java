/*
 * Draws a bubble by painting a base image, tinting it with one colour, then laying an untinted
 * overlay on top. Both images share the same bounds, and the padding comes from the base.
 */
package bubble;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import bubbleres.BubbleDrawables;

class BubbleDrawable extends Drawable {
    private final Drawable overlayDrawable;
    private final Drawable baseDrawable;
    /**
     * Starts at -1 until setTintColor changes it; a new colour shows on the next draw.
     */
    private int tintColor = -1;

    public BubbleDrawable(Context context) {
        this.baseDrawable = ContextCompat.getDrawable(context, BubbleDrawables.bubbleBase);
        this.overlayDrawable = ContextCompat.getDrawable(context, BubbleDrawables.bubbleOverlay);
    }

    public void setTintColor(int color) {
        this.tintColor = color;
    }

    @Override
    public void draw(Canvas canvas) {
        this.baseDrawable.draw(canvas);
        // SRC_IN keeps the alpha already on the canvas and replaces its colour, so the base's
        // shape is filled with the tint; it affects everything inside the clip.
        canvas.drawColor(this.tintColor, PorterDuff.Mode.SRC_IN);
        // Drawn after the tint, so the overlay keeps its own colours.
        this.overlayDrawable.draw(canvas);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public boolean getPadding(Rect padding) {
        return this.baseDrawable.getPadding(padding);
    }

    @Override
    public void setAlpha(int i) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        // Both child drawables need the bounds, because draw only ever draws through them.
        this.baseDrawable.setBounds(left, top, right, bottom);
        this.overlayDrawable.setBounds(left, top, right, bottom);
    }

    @Override
    public void setBounds(Rect bounds) {
        this.baseDrawable.setBounds(bounds);
        this.overlayDrawable.setBounds(bounds);
    }
}
