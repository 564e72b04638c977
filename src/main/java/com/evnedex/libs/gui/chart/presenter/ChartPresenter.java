package com.evnedex.libs.gui.chart.presenter;

import com.github.mikephil.charting.charts.BarChart;

/**
 * Fills a bar chart from a model. Subclasses build the chart data in render(); update() redraws
 * the chart from the current model.
 */
public abstract class ChartPresenter {

    protected BarChart chart;

    public ChartPresenter(BarChart chart) {
        this.chart = chart;
    }

    public abstract void render();

    public void update() {
        if (chart != null) {
            render();
        }
    }

    public BarChart getChart() {
        return chart;
    }
}
