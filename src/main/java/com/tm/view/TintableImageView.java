/*
 * Applies a ColorStateList to this ImageView as a color filter, choosing the color that matches
 * the view's current drawable state. The list comes from the styled attribute in the constructors
 * that take an AttributeSet, or from setColorFilter(ColorStateList). drawableStateChanged then
 * reapplies it whenever the state set changes.
 */
package com.tm.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.evnedex.widget.R;

/**
 * ImageView that can be tinted.
 */
public class TintableImageView extends ImageView {

    /**
     * Null until a tint is loaded or set; loadTint and drawableStateChanged skip updating while it
     * is null.
     */
    private ColorStateList tint;

    public TintableImageView(final Context context) {
        super(context);
    }

    public TintableImageView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        loadTint(context, attrs, 0);
    }

    public TintableImageView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        loadTint(context, attrs, defStyle);
    }

    private void loadTint(final Context context, final AttributeSet attrs, final int defStyle) {
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TintableImageView,
                defStyle, 0);
        // Index 0 is the first attribute of the TintableImageView styleable; the result is null
        // when the attribute is absent.
        tint = a.getColorStateList(0);
        a.recycle();
        if(tint != null)
            updateTintColor();
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // A list that is not stateful maps every state to the same color, so there is nothing to
        // recompute.
        if(tint != null && tint.isStateful())
            updateTintColor();
    }

    public void setColorFilter(final ColorStateList tint) {
        this.tint = tint;
        updateTintColor();
    }

    private void updateTintColor() {
        // The default 0 is used when no state spec in the list matches the current drawable state.
        final int color = tint.getColorForState(getDrawableState(), 0);
        setColorFilter(color);
    }

}
