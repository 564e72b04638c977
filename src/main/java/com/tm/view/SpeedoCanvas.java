/*
 * Draws a circular gauge as arcs on a square view: a tick ring of twelve segments, a filled
 * progress arc and a thinner accent ring, all starting at 135° (lower left, since Android arc
 * angles run clockwise from three o'clock) and spanning about 270°. Two ValueAnimators ease
 * currentValue and accentValue, both sweeps in degrees, toward the targets given by setSpeed and
 * updateAccent. onDraw reads those values together with innerRect and outerRect, which
 * onSizeChanged has to build before the first draw.
 */
package com.tm.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.evnedex.widget.R;

import app.device.ResourceIds;

public class SpeedoCanvas extends View
{

	private final float startAngle = 135f;
	private float strokeWidth = 15f;
	private int primaryColor;
	private int accentColor;
	private int tickColor;
	private int accentLightColor;
	private RectF innerRect;
	private RectF outerRect;
	private Paint progressPaint;
	private Paint accentPaint;
	protected float currentValue;
	protected float accentValue;
	/**
	 * Three dp, a fifth of the main stroke; like strokeWidth it is kept in dp and converted by
	 * dpToPx at draw and layout time.
	 */
	private float accentStrokeWidth = strokeWidth / 5f;
	/**
	 * Counts updateAccent calls; only from the eleventh call on does the accent animation follow
	 * new values.
	 */
	private int updateCount = 0;
	private ValueAnimator speedAnimator = new ValueAnimator();
	private ValueAnimator accentAnimator = new ValueAnimator();
	private long lastUpdateTime = 0;
	/**
	 * setSpeed drops any call made less than this many milliseconds after the last accepted one.
	 */
	private final long minUpdateIntervalMs = 300;

	public SpeedoCanvas(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		// The paints start with default colours here, but onDraw sets each colour before drawing,
		// so the colours read afterwards still show.
		initPaints();
		readAttributes(context, attrs);

	}

	private void drawTicks(Canvas canvas)
	{
		progressPaint.setColor(tickColor);
		progressPaint.setStrokeWidth(dpToPx(strokeWidth));
		// Twelve 22.5° segments cover 270° from 135°; the last one is stretched 3° so the ring
		// ends at 408°, the same as 48°.
		for (int i = 0; i < 12; i++)
		{
			float start = 22.5f * i + startAngle;
			float tickSweep = 22.5f;
			float segmentSweep = start + tickSweep;

			if (i == 11)
			{
				segmentSweep += 3f;
				tickSweep = 25.5f;
			}

			// Segments already behind the needle are skipped, e.g. currentValue 30 puts the needle
			// at 165°, so segment 0 (135°–157.5°) is not drawn.
			if (segmentSweep - 0.5f < startAngle + currentValue)
				continue;

			float tickAddition = 0.5f;

			// A segment holding the needle is drawn only from the needle to its end: for the
			// needle at 165°, segment 1 becomes 165° with a 14.5° sweep.
			if (startAngle + currentValue > start && startAngle + currentValue < segmentSweep)
			{
				tickSweep = segmentSweep - (startAngle + currentValue);
				start = startAngle + currentValue;
				tickAddition = 0.0f;
			}

			// Trimming 0.5° at each end leaves a 1° gap between neighbouring ticks.
			canvas.drawArc(innerRect, start + tickAddition,
					tickSweep - 0.5f - tickAddition, false,
					progressPaint);
		}
	}

	private float dpToPx(float dp)
	{
		return TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP,
				dp,
				getResources().getDisplayMetrics());
	}

	private void readAttributes(Context context, AttributeSet attrs)
	{
		TypedArray a = context.getTheme()
				.obtainStyledAttributes(attrs, ResourceIds.speedoCanvas, 0, 0);
		try
		{
			// Indices are positions in ResourceIds.speedoCanvas; unset attributes fall back to the
			// app colours.
			primaryColor = a.getColor(2, getResources().getColor(R.color.primary_light));
			tickColor = a.getColor(3, getResources().getColor(R.color.blue_toned));
			accentColor = a.getColor(0, getResources().getColor(R.color.accent));
			accentLightColor = a.getColor(1, getResources().getColor(R.color.accent_light));
		}
		finally
		{
			a.recycle();
		}
	}

	private void initPaints()
	{
		reset();

		progressPaint = new Paint();
		progressPaint.setAntiAlias(true);
		progressPaint.setStyle(Paint.Style.STROKE);
		progressPaint.setColor(primaryColor);
		progressPaint.setStrokeWidth(strokeWidth);
		setupAnimator(speedAnimator, (a) ->
		{
			currentValue = (float) a.getAnimatedValue();
			invalidate();
		});

		setupAnimator(accentAnimator, (a) ->
		{
			accentValue = (float) a.getAnimatedValue();
		});

		accentPaint = new Paint();
		accentPaint.setAntiAlias(true);
		accentPaint.setStyle(Paint.Style.STROKE);
		accentPaint.setColor(accentColor);
		accentPaint.setStrokeWidth(accentStrokeWidth);
	}

	private void setupAnimator(ValueAnimator accentAnimator, ValueAnimator.AnimatorUpdateListener updateListener)
	{
		accentAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
		accentAnimator.setDuration(350);
		accentAnimator.addUpdateListener(updateListener);
	}

	public void reset()
	{
		startAnimations();
	}

	public void startAnimations()
	{
		speedAnimator.cancel();
		// Both arcs return to 2°, not 0°, and onDraw adds 1°, so a 3° stub stays visible after a
		// reset.
		speedAnimator.setObjectValues(currentValue, 2f);
		speedAnimator.setDuration(350);
		speedAnimator.start();

		accentAnimator.cancel();
		accentAnimator.setFloatValues(accentValue, 2f);
		accentAnimator.setDuration(350);
		accentAnimator.start();
	}

	public void updateAccent(float value)
	{
		// Until the count passes ten, the call only sets the duration and the accent stays where
		// it is.
		if (++updateCount > 10)
		{
			accentAnimator.setFloatValues(accentValue, value);
			accentAnimator.setDuration(600);
			accentAnimator.start();
		}
		else
		{
			accentAnimator.setDuration(350);
		}
	}

	public void setSpeed(float value)
	{
		// With an accepted call at t=1000 ms, a call at 1200 ms is ignored and one at 1300 ms goes
		// through.
		if (lastUpdateTime + minUpdateIntervalMs > System.currentTimeMillis()) {
			return;
		}

		lastUpdateTime = System.currentTimeMillis();

		speedAnimator.setObjectValues(currentValue, value);
		speedAnimator.start();
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);

		drawTicks(canvas);

		// progressPaint is shared with drawTicks, which sets the tick colour, so the progress
		// colour is set again here.
		progressPaint.setColor(primaryColor);
		progressPaint.setStrokeWidth(1f * dpToPx(strokeWidth));
		// Starts at 134° and sweeps one degree more than currentValue, so even at 0 a 1° sliver is
		// drawn.
		canvas.drawArc(innerRect, startAngle - 1f, currentValue + 1f, false, progressPaint);

		// accent

		accentPaint.setStrokeWidth(dpToPx(accentStrokeWidth));
		accentPaint.setColor(accentLightColor);
		// The light track runs from the accent's end to 407.5°, so the accent value and the track
		// together always span 272.5°.
		canvas.drawArc(outerRect, startAngle + accentValue, 272.5f - accentValue, false, accentPaint);

		accentPaint.setStrokeWidth(1f * dpToPx(accentStrokeWidth));
		accentPaint.setColor(accentColor);
		canvas.drawArc(outerRect, startAngle - 1f, accentValue + 1f, false, accentPaint);

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// Both dimensions take the smaller requested size, so the gauge is always square.
		int minSize = Math.min(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));

		super.onMeasure(
				MeasureSpec.makeMeasureSpec(minSize, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(minSize, MeasureSpec.EXACTLY)
		);
	}

	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);

		int padding = (int) dpToPx(strokeWidth - 2f);
		setPadding(padding, padding, padding, padding);

		// At density 1 the padding is 13 px and this offset is 7.5 + 19.5 = 27 px.
		float offset = dpToPx(strokeWidth / 2f) + padding * 1.5f;

		innerRect = new RectF(
				offset,
				offset,
				w - offset,
				h - offset);

		// At density 1 this is 13 + 15 + 12 = 40 px, more than the 27 px inner offset, so the
		// accent ring sits inside the main ring.
		int outerOffset = (int) (padding + dpToPx(strokeWidth) + dpToPx(accentStrokeWidth) * 4f);

		outerRect = new RectF(
				outerOffset,
				outerOffset,
				w - outerOffset,
				h - outerOffset);

	}

}
