package com.tm.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.evnedex.libs.gui.chart.style.ChartStyler;
import com.evnedex.widget.R;
import com.zalrerix.StyleableAttributes;
import com.tm.util.TimeConstants;
import com.tm.util.TimeFormatter;

import java.util.ArrayList;

/**
 * A bar chart that displays usage data over time
 */
public class UsageBarChart extends BarChart {

    private int textColor;

    private int gridColor;

    public UsageBarChart(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        configure(attrs);
    }

    public UsageBarChart(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        configure(attrs);
    }

    /**
     * Configure the view.
     *
     * @param attrs the attributes from XML definition
     */
    private void configure(final AttributeSet attrs) {

        // Default colors, may be overridden by the XML attributes
        textColor = getResources().getColor(R.color.divider_light);
        gridColor = getResources().getColor(R.color.primary_text_light);

        // attrs may be null; the resource defaults are then kept.
        if (attrs != null) {
            final TypedArray a = getContext().getTheme().obtainStyledAttributes(
                    attrs, StyleableAttributes.UsageBarChart, 0, 0);
            try {
                // Index 0 is the text color and index 1 the grid color, following the order of
                // StyleableAttributes.UsageBarChart.
                textColor = a.getInt(0, textColor);
                gridColor = a.getInt(1, gridColor);
            } finally {
                a.recycle();
            }
        }

        final YAxis yAxis = getAxisLeft();
        yAxis.setEnabled(true);
        yAxis.setDrawGridLines(true);
        yAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        yAxis.setDrawAxisLine(false);
        yAxis.setGridColor(gridColor);
        yAxis.setTextColor(textColor);

        final YAxis yAxisRight = getAxisRight();
        yAxisRight.setEnabled(false);

        final XAxis xAxis = getXAxis();
        xAxis.setTextColor(textColor);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setEnabled(true);
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(true);
        xAxis.setAvoidFirstLastClipping(true);

        // Runs after the axis setup, so any setting it makes replaces the matching one above.
        ChartStyler.applyStyle(this);

        // Remove extra padding
        setTouchEnabled(true);
        setPadding(0, 0, 0, 0);

        getLegend().setEnabled(false);
        setDrawGridBackground(false);
        setDescription("");
        setNoDataText(getResources().getString(R.string.usage_details_unselected_chart));
        // The info paint draws the no-data text, so it gets the text color.
        getPaint(Chart.PAINT_INFO).setColor(textColor);
        setNoDataTextDescription("");
        setDrawBorders(false);
        setBackgroundColor(Color.TRANSPARENT);

        // Bars grow along Y over 300 ms.
        animateY(300, Easing.EasingOption.EaseInOutQuad);
    }

    /**
     * Shows the two usage series as stacked bars
     */
    public void setData(final long[][] usage, final long[][] usageMobile,
                        final int[] colors) {
        if(usage != null && usageMobile != null) {
            final ArrayList<IBarDataSet> dataSets = new ArrayList<>();
            // The bar count follows the shorter series, while the labels follow usage alone.
            final BarDataSet dataSet = createDualDataSet(usage, usageMobile);
            final int[] wifiMobileColors = colors;
            dataSet.setColors(wifiMobileColors);

            dataSets.add(dataSet);

            // Setup the labels
            final ArrayList<String> labels = createLabels(usage);
            int numLabels = labels.size();
            setAxesVisible(numLabels);

            final BarData data = new BarData(labels, dataSets);
            data.setDrawValues(false);
            setData(data);
        }
    }

    /**
     * Shows the usage as bars in the given color
     */
    public void setData(final long[][] usage,
                        final int color) {
        if(usage != null) {
            final ArrayList<IBarDataSet> dataSets = new ArrayList<>();
            final BarDataSet dataSet = createDataSet(usage);
            dataSet.setColor(color);

            dataSets.add(dataSet);

            // Setup the labels
            final ArrayList<String> labels = createLabels(usage);
            int numLabels = labels.size();
            setAxesVisible(numLabels);

            final BarData data = new BarData(labels, dataSets);
            data.setDrawValues(false);
            setData(data);
        }
    }

    /**
     * Sets the axes visible depending on the data
     *
     * @param numLabels the amount of labels in the x Axis
     */
    private void setAxesVisible(final int numLabels) {
        // With no labels, both visible axes are hidden; any other count shows them again.
        if (numLabels <= 0) {
            getAxisLeft().setEnabled(false);
            getXAxis().setEnabled(false);
        } else {
            getAxisLeft().setEnabled(true);
            getXAxis().setEnabled(true);
        }
        // Skipping numLabels - 2 leaves only the first and last label drawn. For example, 10
        // labels skip 8, so index 0 and index 9 are drawn.
        if (numLabels > 3) {
            getXAxis().setLabelsToSkip(numLabels - 2);
        }
    }

    private static BarDataSet createDataSet(final long[][] usage) {
        final int numDataPoints = usage.length;
        final ArrayList<BarEntry> entries = new ArrayList<>();
        for (int i = 0; i < numDataPoints; i++) {
            // Column 1 holds the plotted value. Column 0 is the time and is used only for labels.
            final long val = usage[i][1];
            entries.add(new BarEntry(val, i));
        }
        return new BarDataSet(entries, "");
    }

    /**
     * Create a stacked dataset from two usage series
     *
     * @param usageWifi    first usage series
     * @param usageMobile  second usage series
     * @return a barDataSet that combines both values
     */
    private static BarDataSet createDualDataSet(final long[][] usageWifi, final long[][] usageMobile) {
        final int numDataPoints = Math.min(usageWifi.length, usageMobile.length);
        final ArrayList<BarEntry> entries = new ArrayList<>();
        for (int i = 0; i < numDataPoints; i++) {
            final long valW = usageWifi[i][1];
            final long valM = usageMobile[i][1];
            // Stacked entry: the first series forms the lower segment and the second the upper.
            // Both longs are narrowed to float.
            entries.add(new BarEntry(new float[]{valW, valM}, i));
        }
        return new BarDataSet(entries, "");
    }

    /**
     * Create labels (only the first and the last entries are labeled, the in-between ones are empty)
     *
     * @param usage the usage data. The labels will be the values of the first column formatted as Time
     * @return a list of labels
     */
    private ArrayList<String> createLabels(final long[][] usage) {
        final int labelCount = usage.length;
        final ArrayList<String> labels = new ArrayList<>();
        if (labelCount > 0) {

            final long beginTime = usage[0][0];
            final long endTime = usage[labelCount - 1][0];
            // The span is passed to formatLabel in RANGE_UNIT steps. For example, a span of
            // 86,400,000 with a RANGE_UNIT of 1000 gives 86,400.
            final long timeRangeInSeconds = (endTime - beginTime) / TimeConstants.RANGE_UNIT;
            labels.add(TimeFormatter.formatLabel(getContext(), beginTime, (int) timeRangeInSeconds));

            // The blanks keep the label list as long as the data, so only the ends carry text.
            for (int i = 0; i < labelCount - 2; i++) {
                labels.add("");
            }

            labels.add(TimeFormatter.formatLabel(getContext(), endTime, (int) timeRangeInSeconds));
        }
        return labels;
    }
}
