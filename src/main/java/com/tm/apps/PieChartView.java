/*
 * Draws weighted slices as a ring: each slice's share of the summed values becomes an arc, and a
 * centered oval in the list background color covers the middle. addSlice and onSizeChanged
 * recompute every angle, but nothing here redraws after addSlice; fillPieChart calls invalidate
 * itself. Slices without their own color take the resource color at their list index.
 */
package com.tm.apps;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.evnedex.widget.R;

import java.util.ArrayList;
import java.util.Iterator;

public class PieChartView extends View
{
    private RectF                     bounds     = new RectF();

    private ArrayList<PieSlice>       slices     = new ArrayList<PieSlice>();

    /**
     * Sum of all slice values; each slice's angle is its value divided by this, times 360.
     */
    private float                     totalValue = 0.0F;

    private Paint                     slicePaint;
    private Paint                     fillPaint;
    private String                    sliceColors[];

    public PieChartView(Context context)
    {
        super(context);
        init();
    }

    public PieChartView(Context context, AttributeSet as)
    {
        super(context, as);
        init();
    }

    private void init()
    {
        Resources res = getResources();
        // Flag 1 is Paint.ANTI_ALIAS_FLAG.
        fillPaint = new Paint(1);
        fillPaint.setStyle(android.graphics.Paint.Style.FILL);
        fillPaint.setColor(res.getColor(R.color.listview_bgcolor));
        slicePaint = new Paint(1);
        slicePaint.setStyle(android.graphics.Paint.Style.FILL);
        slicePaint.setColor(res.getColor(R.color.evnedex_cyan));
        // In the layout editor, three equal sample slices with fixed colors are shown.
        if(isInEditMode())
        {
            addSlice(new PieSlice(120F));
            addSlice(new PieSlice(120F));
            addSlice(new PieSlice(120F));

            sliceColors = new String[]{"#FFBA00", "#EC9000", "#D45F00"};
        } else
        {
            sliceColors = res.getStringArray(R.array.colors_app_usage_2);
        }
        layoutSlices();
    }

    /**
     * Angles run downward from 450, so the first slice starts at the top and later ones follow
     * clockwise. Each span is value*360/totalValue rounded up to a whole degree; three slices of
     * 120 give 450 to 330, 330 to 210 and 210 to 90.
     */
    private void layoutSlices()
    {
        int start = 450;
        for(Iterator iterator = slices.iterator(); iterator.hasNext();)
        {
            PieSlice slice = (PieSlice)iterator.next();
            slice.setStartAngle(start);
            slice.setEndAngle(start - (int) Math.ceil(Double.valueOf(Float
                    .toString(slice.getValue() * 360F / totalValue))));
            start = slice.getEndAngle();
        }

    }

    /**
     * Resets the values without redrawing; fillPieChart clears, adds and then invalidates.
     */
    public final void clearSlices()
    {
        slices.clear();
        totalValue = 0.0F;
    }

    /**
     * Every add lays out all slices again, since a new value changes totalValue and so every span.
     */
    public final void addSlice(PieSlice slice)
    {
        slices.add(slice);
        totalValue += slice.getValue();
        layoutSlices();
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        for(int i = 0; i < slices.size(); i++)
        {
            PieSlice slice = (PieSlice)slices.get(i);
            if(slice.getColor() != null)
            {
                slicePaint.setColor(((Integer)slice.getColor()).intValue());
            } else
            {
                slicePaint.setColor(Color.parseColor(sliceColors[i]));
            }
            // Converts to Canvas angles, which run clockwise from 3 o'clock: start 450 becomes
            // -90, the 12 o'clock position, and the sweep is start minus end, e.g. 120 degrees.
            canvas.drawArc(bounds, 360 - slice.getStartAngle(), slice.getStartAngle() - slice.getEndAngle(), true, slicePaint);
        }

        RectF inner = new RectF(bounds);
        // The negative 30% factors shrink the copy by 15% on each side, so a 200 px diameter gives
        // a 140 px inner oval and leaves a 30 px ring.
        float width = (inner.right - inner.left) * -0.3F;
        float height = (inner.bottom - inner.top) * -0.3F;
        inner.top = inner.top - height / 2.0F;
        inner.bottom = inner.bottom + height / 2.0F;
        inner.left = inner.left - width / 2.0F;
        inner.right = inner.right + width / 2.0F;
        canvas.drawOval(inner, fillPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int minw = getPaddingLeft() + getPaddingRight() + getSuggestedMinimumWidth();
        int minh = getSuggestedMinimumHeight() + getPaddingBottom() + getPaddingTop();
        // resolveSize uses the parent's exact or at-most size and otherwise falls back to padding
        // plus the suggested minimum.
        int w = resolveSize(minw, widthMeasureSpec);
        int h = resolveSize(minh, heightMeasureSpec);
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        float actWidth = (float)w - (float)(getPaddingLeft() + getPaddingRight());
        float actHeight = (float)h - (float)(getPaddingTop() + getPaddingBottom());
        // The pie is a square the size of the smaller inner side, placed at the top-left padding
        // corner.
        float diameter = Math.min(actWidth, actHeight);
        bounds = new RectF(0.0F, 0.0F, diameter, diameter);
        bounds.offsetTo(getPaddingLeft(), getPaddingTop());
        layoutSlices();
    }
}
