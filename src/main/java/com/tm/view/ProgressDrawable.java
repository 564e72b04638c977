package com.tm.view;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.animation.LinearInterpolator;

/**
 * Indeterminate progress: an arc in the given colour and stroke width that turns and grows and
 * shrinks while running, drawn in the largest square centred in the bounds.
 */
public class ProgressDrawable extends Drawable implements Animatable {

	private static final int CYCLE_MILLIS = 1333;
	private static final float MIN_SWEEP = 20f;
	private static final float MAX_SWEEP = 280f;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF arcBounds = new RectF();
	private final float borderWidth;
	private final ValueAnimator animator;
	private float phase;

	public ProgressDrawable(int color, float borderWidth) {
		this.borderWidth = borderWidth;
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeWidth(borderWidth);
		paint.setColor(color);

		animator = ValueAnimator.ofFloat(0f, 1f);
		animator.setDuration(CYCLE_MILLIS);
		animator.setRepeatCount(ValueAnimator.INFINITE);
		animator.setInterpolator(new LinearInterpolator());
		animator.addUpdateListener(animation -> {
			phase = (Float) animation.getAnimatedValue();
			invalidateSelf();
		});
	}

	@Override
	protected void onBoundsChange(Rect bounds) {
		super.onBoundsChange(bounds);
		float size = Math.min(bounds.width(), bounds.height());
		float inset = borderWidth / 2f + 0.5f;
		float left = bounds.exactCenterX() - size / 2f;
		float top = bounds.exactCenterY() - size / 2f;
		arcBounds.set(left + inset, top + inset, left + size - inset, top + size - inset);
	}

	@Override
	public void draw(Canvas canvas) {
		// The sweep grows over the first half of a cycle and shrinks over the second.
		float grow = phase < 0.5f ? phase * 2f : (1f - phase) * 2f;
		float sweep = MIN_SWEEP + (MAX_SWEEP - MIN_SWEEP) * grow;
		float start = 360f * phase * 2f - 90f;
		canvas.drawArc(arcBounds, start, sweep, false, paint);
	}

	@Override
	public void start() {
		if (!animator.isStarted()) {
			animator.start();
		}
	}

	@Override
	public void stop() {
		animator.cancel();
	}

	@Override
	public boolean isRunning() {
		return animator.isRunning();
	}

	@Override
	public void setAlpha(int alpha) {
		paint.setAlpha(alpha);
		invalidateSelf();
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
		paint.setColorFilter(colorFilter);
		invalidateSelf();
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}
}
