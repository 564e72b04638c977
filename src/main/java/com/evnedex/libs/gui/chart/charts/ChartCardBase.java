/*
 * Card that inflates the chart_card layout and keeps the BarChart found under id chart. It redraws
 * the chart whenever new data is set, while labels come from the LabeledChartLayout base.
 */
package com.evnedex.libs.gui.chart.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.charts.BarChart;

import com.github.mikephil.charting.data.BarData;

import com.evnedex.widget.R;

public abstract class ChartCardBase extends LabeledChartLayout {

    private BarChart chart;

    public ChartCardBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.chart_card;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The chart field is null until this runs, so setData called before inflation finishes
        // throws a NullPointerException.
        chart = findViewById(R.id.chart);
        chart.invalidate();
    }

    public BarChart getChart() {
        return chart;
    }

    public void setData(BarData data) {
        chart.setData(data);
        chart.invalidate();
    }

}
