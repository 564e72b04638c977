package com.evnedex.libs.gui.chart.charts;

import chartutil.ChartUnits;

public abstract class SizedChartCard extends LabeledChartLayout {

    /**
     * One density-independent pixel in screen pixels, computed once when the class loads.
     */
    public final static float ONE_DP = ChartUnits.dpToPx(1.0f);

    protected SizedChartCard() {
        super(null, null);
    }
}
