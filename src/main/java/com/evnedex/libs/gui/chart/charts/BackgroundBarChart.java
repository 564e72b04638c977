/*
 * Bar chart whose right-axis renderer is swapped for a LabelBackgroundRenderer during init. The
 * background color and padding methods then act on that renderer rather than on the view. Each of
 * these methods checks the renderer type first. With any other renderer, the getter returns 0 and
 * the setters do nothing.
 */
package com.evnedex.libs.gui.chart.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.charts.BarChart;

import app.chart2.LabelBackgroundRenderer;

public class BackgroundBarChart extends BarChart {


    public BackgroundBarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getBackgroundColor() {
        if (mAxisRendererRight instanceof LabelBackgroundRenderer) {
            LabelBackgroundRenderer renderer = (LabelBackgroundRenderer) mAxisRendererRight;
            return renderer.getBackgroundColor();
        } else return 0;
    }

    public void setBackgroundRectanglePadding(float rectanglePadding) {
        if (mAxisRendererRight instanceof LabelBackgroundRenderer) {
            LabelBackgroundRenderer renderer = (LabelBackgroundRenderer) mAxisRendererRight;
            renderer.setPadding(rectanglePadding);
        }
    }

    /**
     * This does not call super, so the view's own background is never changed here; only the axis
     * renderer's color is.
     */
    @Override
    public void setBackgroundColor(int backgroundColor) {
        if (mAxisRendererRight instanceof LabelBackgroundRenderer) {
            LabelBackgroundRenderer renderer = (LabelBackgroundRenderer) mAxisRendererRight;
            renderer.setBackgroundColor(backgroundColor);
        }
    }

    @Override
    protected void init() {
        super.init();
        // Assigned after super.init() so the casts above find a LabelBackgroundRenderer.
        mAxisRendererRight = new LabelBackgroundRenderer(mViewPortHandler, mAxisRight, mRightAxisTransformer);
    }

}
