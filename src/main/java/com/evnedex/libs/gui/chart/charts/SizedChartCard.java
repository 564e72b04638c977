/*
 * Base for chart cards that exposes one dp in pixels as a shared constant, computed once when the
 * class loads.
 */
package com.evnedex.libs.gui.chart.charts;

import android.content.Context;
import android.util.AttributeSet;

import chartutil.ChartUnits;

public abstract class SizedChartCard extends LabeledChartLayout {

    public final static float ONE_DP = ChartUnits.dpToPx(1.0f);

    protected SizedChartCard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
