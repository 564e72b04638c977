/*
 * Bar chart whose right-axis renderer is replaced with a LabelBackgroundRenderer during init, with
 * background color and padding calls passed on to that renderer.
 */
package com.evnedex.libs.gui.chart.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.charts.BarChart;
import app.chart2.LabelBackgroundRenderer;

/**
 * This {@link BarChart BarChart} uses a custom renderer for the right axis
 */
public class BarChartBackgroundLabel extends BarChart {

    public BarChartBackgroundLabel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BarChartBackgroundLabel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarChartBackgroundLabel(Context context) {
        super(context);
    }

    @Override
    protected void init() {
        super.init();

        // The replacement comes after super.init(), so the view-port handler, right axis and
        // transformer it needs already exist.
        mAxisRendererRight = new LabelBackgroundRenderer(mViewPortHandler, mAxisRight, mRightAxisTransformer);
    }

    @Override
    public void setBackgroundColor(int color) {
        // super is not called, so the color goes only to the label renderer and the view's own
        // background stays unchanged.
        if (mAxisRendererRight instanceof LabelBackgroundRenderer)
            ((LabelBackgroundRenderer) mAxisRendererRight).setBackgroundColor(color);
    }

    public void setBackgroundRectanglePadding(float padding) {
        if (mAxisRendererRight instanceof LabelBackgroundRenderer)
            ((LabelBackgroundRenderer) mAxisRendererRight).setPadding(padding);
    }
}
