/*
 * Draws one short arc of a ring inside a square view, with stroke width and colour read from
 * attributes. Each constructor fixes the start angle at 134.2 degrees and the sweep offset at 5,
 * then reads attributes and builds the stroke paint. onMeasure forces a square, onSizeChanged
 * sizes the arc rectangle, and onDraw strokes the arc.
 */
package com.tm.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import app.device.ResourceIds;

public class RingView extends View {
    private RectF arcBounds;
    private int height;
    private Paint paint;
    private float startAngle;
    private float strokeWidth;
    private int width;
    private float sweepOffset;
    private int strokeColor;
    private AccelerateDecelerateInterpolator interpolator;

    /**
     * readAttributes is called with no attribute set, so the default stroke width and colour
     * apply.
     */
    public RingView(Context context) {
        super(context);
        sweepOffset = 5F;
        startAngle = 134.2F;
        interpolator = new AccelerateDecelerateInterpolator();
        readAttributes(context, null);
    }

    public RingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        sweepOffset = 5F;
        startAngle = 134.2F;
        interpolator = new AccelerateDecelerateInterpolator();
        readAttributes(context, attrs);
    }

    public RingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        sweepOffset = 5F;
        startAngle = 134.2F;
        interpolator = new AccelerateDecelerateInterpolator();
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        // Index 0 is the stroke width (default 0) and index 1 the colour (default white); recycle
        // in finally runs even if a read throws.
        android.content.res.TypedArray styleInfo = context.obtainStyledAttributes(attrs, ResourceIds.RING_VIEW);
        try {
            // Unit 1 is TypedValue.COMPLEX_UNIT_DIP, so a value of 4 on a density-2 screen gives
            // 8px.
            strokeWidth = TypedValue.applyDimension(1, styleInfo.getFloat(0, 0F), getResources().getDisplayMetrics());
            strokeColor = styleInfo.getColor(1, android.graphics.Color.WHITE);
        } finally {
            styleInfo.recycle();
        }
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(android.graphics.Paint.Style.STROKE);
        // The paint gets the width truncated to whole pixels, while arcBounds uses the unrounded
        // value.
        paint.setStrokeWidth((int)strokeWidth);
    }

    @Override
    public void onDraw(Canvas canvas) {
        paint.setColor(strokeColor);
        // The sweep is 10.5 + sweepOffset = 15.5 degrees, clockwise from 134.2; useCenter false
        // strokes only the arc, not a wedge.
        canvas.drawArc(arcBounds, startAngle, 10.5F + sweepOffset, false, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both sides become the smaller available size with EXACTLY mode (0x40000000), for example
        // 300x200 becomes 200x200.
        int size = Math.min(android.view.View.MeasureSpec.getSize(widthMeasureSpec), android.view.View.MeasureSpec.getSize(heightMeasureSpec));
        super.onMeasure(android.view.View.MeasureSpec.makeMeasureSpec(size, 0x40000000), android.view.View.MeasureSpec.makeMeasureSpec(size, 0x40000000));
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        height = h;
        // Inset by half the stroke on each side, so the stroke, centred on the path, stays inside
        // the view; an 8px stroke in 200px gives bounds 4 to 196.
        arcBounds = new RectF(strokeWidth / 2.0F, strokeWidth / 2.0F, (float)width - strokeWidth / 2.0F, (float)height - strokeWidth / 2.0F);
        invalidate();
    }
}
