/*
 * Draws a single horizontal bar split into segments, one per UsageElement, each in its element's
 * colour and as wide as its share of the total value. Segments fill the full height, run left to
 * right and are separated by a 1dp gap. setAppUsageElements replaces the list and schedules a
 * redraw.
 */
package com.tm.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.tm.util.SetupWizardClickListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class HorizontalUsageBarChart extends View {
    private final Paint paint = new Paint();
    private final Rect bounds = new Rect();
    /**
     * Raw list whose entries onDraw casts to UsageElement.
     */
    private List appUsageElements = new ArrayList(6);

    public HorizontalUsageBarChart(Context context) {
        super(context);
    }

    public HorizontalUsageBarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HorizontalUsageBarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private float getBarGap() {
        return SetupWizardClickListener.dpToPx(getContext(), 1.0F);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int i = 0;
        UsageElement usageelement;
        // The drawRect in the loop update paints each segment after the body has set its bounds.
        for (Iterator iterator = appUsageElements.iterator(); iterator.hasNext(); canvas.drawRect(bounds, paint)) {
            usageelement = (UsageElement) iterator.next();
            paint.setColor(usageelement.color);
            paint.setStyle(android.graphics.Paint.Style.FILL);
            bounds.left = i;
            Rect rect = bounds;
            float f = 0.0F;
            // The total is recomputed for every segment; if all values are zero, the share becomes
            // NaN.
            for (Iterator iterator1 = appUsageElements.iterator(); iterator1.hasNext();) {
                UsageElement usageelement1 = (UsageElement) iterator1.next();
                f += usageelement1.value;
            }

            // Width left for segments is the view width minus one gap per boundary. For example,
            // width 300px, gap 3px and values 1 and 2 leave 297px: the first segment ends at
            // round(99) = 99, the next starts at 102 and ends at 102 + 198 = 300.
            rect.right = i + Math.round((usageelement.value / f) * (float) (getWidth() - (-1 + appUsageElements.size()) * getBarGap()));
            bounds.bottom = getHeight();
            bounds.top = 0;
            // Rounding can push the last edge past the width; this is only logged, not clipped.
            if (bounds.right > getWidth()) {
                android.util.Log.w(HorizontalUsageBarChart.class.getSimpleName(), "Rectangle is bigger than available area: " + (bounds.right - getWidth()) + " px overdraw");
            }
            i = bounds.right + Math.round(getBarGap());
        }

    }

    public void setAppUsageElements(List list) {
        android.util.Log.d("HorizontalUsageBarChart", "setAppUsageElements mElements.size: " + list.size());
        // Copies the list, so later changes to the caller's list do not affect drawing.
        appUsageElements = new ArrayList(list);
        invalidate();
    }
}
