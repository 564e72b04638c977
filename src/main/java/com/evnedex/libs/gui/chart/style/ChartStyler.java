package com.evnedex.libs.gui.chart.style;

import com.github.mikephil.charting.charts.BarChart;

/**
 * The common look of the bar charts: no description, legend, grid background or zoom, and the x
 * axis at the bottom without vertical grid lines.
 */
public final class ChartStyler {

    private ChartStyler() {
    }

    public static void applyStyle(BarChart chart) {
        chart.setDescription("");
        chart.getLegend().setEnabled(false);
        chart.setDrawGridBackground(false);
        chart.setScaleEnabled(false);
        chart.setPinchZoom(false);
        chart.getXAxis().setDrawGridLines(false);
    }
}
