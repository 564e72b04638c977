package com.evnedex.libs.gui.chart.style;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.BarLineChartBase;

/**
 * The common look of the bar charts: no description, legend, grid background or zoom, and no
 * vertical grid lines; the basic style also hides the x axis.
 */
public final class ChartStyler {

    private ChartStyler() {
    }

    public static void applyStyle(BarLineChartBase<?> chart) {
        chart.setDescription("");
        chart.getLegend().setEnabled(false);
        chart.setDrawGridBackground(false);
        chart.setScaleEnabled(false);
        chart.setPinchZoom(false);
        chart.getXAxis().setDrawGridLines(false);
    }

    /** The common style without x axis labels, for charts whose values speak alone. */
    public static void applyBasicStyle(BarLineChartBase<?> chart) {
        applyStyle(chart);
        chart.getXAxis().setEnabled(false);
    }

    /** Draws a frame around the chart's content in the given colour. */
    public static void setBorder(BarChart chart, int color) {
        chart.setDrawBorders(true);
        chart.setBorderColor(color);
    }

    /** The chart ignores touches: no highlighting, no zoom. */
    public static void disableInteraction(BarLineChartBase<?> chart) {
        chart.setTouchEnabled(false);
        chart.setScaleEnabled(false);
        chart.setPinchZoom(false);
    }

    /** The left axis runs from 0 to max, or to the top already set for it when that is higher. */
    public static void setAxisLeftRange(BarLineChartBase<?> chart, float max) {
        float top = chart.getAxisLeft().getAxisMaxValue();
        chart.getAxisLeft().setAxisMinValue(0f);
        chart.getAxisLeft().setAxisMaxValue(Float.isNaN(top) ? max : Math.max(top, max));
    }
}
