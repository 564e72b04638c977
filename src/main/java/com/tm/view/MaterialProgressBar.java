/*
 * Draws an animated progress indicator on this view through a ProgressDrawable. The constructor
 * reads the color and border width from styled attributes, builds the drawable and starts it if
 * the view is visible. onSizeChanged keeps the drawable's bounds equal to the view's size, and
 * draw paints it over the view's own content. Visibility changes start or stop it. verifyDrawable
 * accepts it, so the drawable's invalidation requests redraw this view.
 */
package com.tm.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.evnedex.widget.R;

import app.device.ResourceIds;

public class MaterialProgressBar extends View {

	private ProgressDrawable progressDrawable;

	public MaterialProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MaterialProgressBar(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		TypedArray a = context.obtainStyledAttributes(attrs, ResourceIds.materialProgressBar, defStyleAttr, 0);

		int defaultColor = getResources().getColor(R.color.accent);
		// Index 0 of the styled attributes is the progress color; the accent color is used when it
		// is unset.
		int progressColor = a.getColor(0, defaultColor);

		int defaultBorderWidth = 3;
		// The width is read as a plain integer and treated as dp. For example, the default 3
		// becomes 6 px on a screen whose density is 2.0.
		int borderWidth = a.getInt(1, defaultBorderWidth);
		float pixelBorderWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, borderWidth, getResources().getDisplayMetrics());

		progressDrawable = new ProgressDrawable(progressColor, pixelBorderWidth);
		// The view is the drawable's callback, so the drawable can ask for redraws; verifyDrawable
		// below accepts those requests.
		progressDrawable.setCallback(this);
		if (getVisibility() == VISIBLE) {
			progressDrawable.start();
		}

		a.recycle();
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		progressDrawable.draw(canvas);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		progressDrawable.setBounds(0, 0, w, h);
	}

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		// The null check covers calls made before the constructor has assigned the drawable.
		if (progressDrawable != null) {
			if (visibility == VISIBLE) {
				progressDrawable.start();
			} else {
				progressDrawable.stop();
			}
		}
	}

	@Override
	protected boolean verifyDrawable(Drawable who) {
		return who.equals(progressDrawable) || super.verifyDrawable(who);
	}
}
