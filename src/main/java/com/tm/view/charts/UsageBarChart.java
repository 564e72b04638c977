/*
 * Shows usage totals per key as a bar chart whose bars have rounded caps. showUsage merges a list
 * of maps by their Long keys into a sorted TreeMap. It builds one bar entry per key between an
 * empty leading entry and an empty trailing entry, takes the axis labels and marker dates from a
 * generator for the period type, then sets bar spacing and colours and installs the data.
 * Construction reads the colours from resources and attributes before it styles the axes and
 * installs EdgeSafeHighlighter, UsageBarRenderer and the marker. setHighlightColors must be called
 * before showUsage, and both colour lists need at least one colour per map passed in.
 */
package com.tm.view.charts;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.BarChart;

import app.chart.UsageMarkerView;
import app.chart.LabelGenerator;
import app.chart.LabelGeneratorFactory;

import app.device.ResourceIds;

import app.usage4.UsageRecord;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import model.PeriodType;

public class UsageBarChart extends BarChart {

    private int xAxisColor;
    private int textColor;
    /**
     * One colour per map passed to showUsage. The default is a single accent colour, so showing
     * more than one map needs setColors first.
     */
    private List colors;
    /**
     * Null until setHighlightColors is called, and showUsage needs it set.
     */
    private List highlightColors;
    private UsageMarkerView markerView;

    public UsageBarChart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UsageBarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // setupDefaults must run first because configureChart copies textColor and xAxisColor into
        // the axes, and later changes to those fields do not restyle the chart.
        setupDefaults(attrs);
        configureChart();
    }

    /**
     * For n keys the entry x indices run from 0 to n+1: padding at 0, the keys at 1..n in TreeMap
     * order, and padding at n+1. With two keys the entries sit at 0, 1, 2 and 3.
     */
    private static BarDataWithLabels buildBarData(Map groupedUsage) {
        List entries = new ArrayList<>();
        // leading empty entry, keeps the first x slot free
        entries.add(new BarEntry(0, 0));
        int x = 1;
        for (List group : (Collection<List>) groupedUsage.values()) {
            BarEntry entry;
            // A group is never empty, because groupByDay creates a list only when it adds a
            // record. One record gives a plain bar; more give a stack whose segment k is the k-th
            // map in usageDays that holds that key.
            if (group.size() <= 1) {
                UsageRecord usageRecord = (UsageRecord) group.get(0);
                entry = new BarEntry(usageRecord.getMobileBytes() + usageRecord.getWifiBytes(), x);
            } else {
                entry = new BarEntry(getBarValues(group), x);
            }
            entries.add(entry);
            x++;
        }
        // trailing empty entry after the last bar
        entries.add(new BarEntry(0, entries.size()));
        return new BarDataWithLabels(entries, "");
    }

    /**
     * The TreeMap sorts the keys in ascending order. Each list keeps its records in the order the
     * maps appear, and a map without the key adds nothing to that key's list.
     */
    private static Map groupByDay(List usageDays) {
        Map groupedUsage = new TreeMap<>();
        for (Map usageDay : (List<Map>) usageDays) {
            for (Map.Entry entry : (Set<Map.Entry>) usageDay.entrySet()) {
                Long key = (Long) entry.getKey();
                if (!groupedUsage.containsKey(key)) {
                    groupedUsage.put(key, new ArrayList());
                }
                List usageRecords = (List) groupedUsage.get(key);
                usageRecords.add(entry.getValue());
            }
        }
        return groupedUsage;
    }

    /**
     * Wraps the single data set, replaces any earlier chart data, and replays a 300 ms vertical
     * grow-in animation on every call.
     */
    private void applyDataSet(BarDataSet dataSet, List labels) {
        List dataSets = new ArrayList<>();
        dataSets.add(dataSet);
        BarData data = new BarData(labels, dataSets);
        data.setDrawValues(false);
        setData(data);
        animateY(300, Easing.EasingOption.EaseInOutQuad);
    }

    private void configureChart() {
        YAxis yAxisRight = getAxisRight();
        yAxisRight.setEnabled(true);
        yAxisRight.setDrawAxisLine(false);
        yAxisRight.setGridColor(xAxisColor);
        yAxisRight.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        yAxisRight.setDrawGridLines(true);
        yAxisRight.setTextColor(textColor);
        yAxisRight.setTextSize(12f);
        // The Y axis starts at zero and leaves 14 percent headroom above the tallest bar.
        yAxisRight.setAxisMinValue(0f);
        yAxisRight.setSpaceTop(14f);
        yAxisRight.setSpaceBottom(0f);
        yAxisRight.setXOffset(10f);
        yAxisRight.setValueFormatter(new app.chart.UsageAxisFormatter(getContext()));

        YAxis yAxisLeft = getAxisLeft();
        yAxisLeft.setEnabled(false);
        yAxisLeft.setDrawGridLines(false);
        yAxisLeft.setDrawLabels(false);
        yAxisLeft.setDrawAxisLine(false);

        XAxis xAxis = getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setEnabled(true);
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(true);
        xAxis.setAxisLineWidth(2f);
        xAxis.setAxisLineColor(getResources().getColor(com.evnedex.widget.R.color.colorChartX));
        xAxis.setAvoidFirstLastClipping(true);
        xAxis.setSpaceBetweenLabels(1);
        xAxis.setTextSize(12f);
        xAxis.setTextColor(textColor);
        xAxis.mLabelRotationAngle = 0;
        xAxis.setLabelsToSkip(0);

        setExtraOffsets(28f, 48f, 0f, 4f);
        setVisibleXRangeMinimum(-2f);

        getLegend().setEnabled(false);
        setDrawGridBackground(false);

        setDescription("");
        setNoDataText(getResources().getString(com.evnedex.widget.R.string.usage_details_unselected_chart));

        getPaint(PAINT_INFO).setColor(textColor);

        // Keeps taps on the padding entries from being highlighted.
        setHighlighter(new EdgeSafeHighlighter(this));

        setScaleEnabled(false);
        setPinchZoom(false);
        setBackgroundColor(0x00000000);

        markerView = new UsageMarkerView(getContext());
        setMarkerView(markerView);

        // Draws the bars from UsageBarBuffer with rounded caps and per-segment colours.
        setRenderer(new UsageBarRenderer(this, getAnimator(), getViewPortHandler()));
    }

    /**
     * Removes only the current highlight; the bars stay until the next applyDataSet replaces them.
     */
    public void clearData() {
        highlightValues(null);
    }

    private void showPeriod(PeriodType periodType, BarDataWithLabels dataSet, List labels, int resultCount) {
        configureBarSet(dataSet, periodType, resultCount);
        applyDataSet(dataSet, labels);
    }

    /**
     * The bar-space percentage is the gap left in each slot, so MONTH bars are the widest and DAY
     * bars the narrowest. Any other period type keeps the data set's current spacing.
     */
    private void configureBarSet(BarDataWithLabels dataSet, PeriodType periodType, int resultCount) {
        switch (periodType) {
            case MONTH:
                dataSet.setBarSpacePercent(25f);
                break;
            case WEEK:
                dataSet.setBarSpacePercent(35f);
                break;
            case DAY:
                dataSet.setBarSpacePercent(45f);
                break;
        }

        // resultCount is the number of maps in usageDays, which is also the most segments a stack
        // can have. subList throws IndexOutOfBoundsException when either colour list is shorter
        // than that.
        dataSet.setColors(colors.subList(0, resultCount));
        dataSet.setAxisDependency(YAxis.AxisDependency.RIGHT);
        dataSet.setHighlightColors(highlightColors.subList(0, resultCount));
    }

    /**
     * Segment values follow the group's order, and each is the record's mobile bytes plus its
     * Wi-Fi bytes, stored as a float.
     */
    private static float[] getBarValues(List group) {
        float[] usage = new float[group.size()];
        for (int j = 0; j < group.size(); j++) {
            UsageRecord record = (UsageRecord) group.get(j);
            usage[j] = record.getMobileBytes() + record.getWifiBytes();
        }
        return usage;
    }

    /**
     * Resource colours are the defaults. A styled attribute set overrides the text colour from
     * index 1 and the axis colour from index 0, and the finally block recycles the TypedArray even
     * if a read fails.
     */
    private void setupDefaults(AttributeSet attrs) {
        textColor = getResources().getColor(com.evnedex.widget.R.color.colorChartText);
        xAxisColor = getResources().getColor(com.evnedex.widget.R.color.colorChartX);
        colors = Collections.singletonList(getResources().getColor(com.evnedex.widget.R.color.accent));
        if (attrs != null) {
            TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs, ResourceIds.usageBarChartAttrs, 0, 0);
            try {
                textColor = a.getInt(1, textColor);
                xAxisColor = a.getInt(0, xAxisColor);
            } finally {
                a.recycle();
            }
        }
    }

    /**
     * A null list leaves the chart unchanged. An empty list still runs and produces only the two
     * zero-valued padding entries.
     */
    public void showUsage(List usageDays, PeriodType periodType) {
        if (usageDays == null) {
            return;
        }
        clearData();
        Map groupedUsage = groupByDay(usageDays);
        BarDataWithLabels dataSet = buildBarData(groupedUsage);
        LabelGenerator labelGenerator = LabelGeneratorFactory.create(periodType);
        // The marker view and the x-axis labels use the same generator instance.
        markerView.setDateLabelGenerator(labelGenerator);
        showPeriod(periodType, dataSet, labelGenerator.createLabels(getContext(), groupedUsage.keySet()), usageDays.size());
    }

    public void setColors(List<Integer> colors) {
        // Takes effect on the next showUsage.
        this.colors = colors;
    }

    public void setHighlightColors(List<Integer> highlightColors) {
        // The marker receives the list at once; the data set picks it up only on the next
        // showUsage.
        markerView.setColors(highlightColors);
        this.highlightColors = highlightColors;
    }

}
