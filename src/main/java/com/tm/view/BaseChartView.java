/*
 * A frame layout that stacks a bar chart with a centred progress spinner and switches between the
 * two with showChart and showProgress. The constructor reads colours and a min/max value range
 * from styled attributes. onFinishInflate then calls setupChart, which scales both Y axes and
 * builds the SignalStrengthChart that serves as both controller and decorator. Subclasses feed
 * samples through getDecorator and call showData, which reveals the chart and asks the controller
 * to update. Until inflation finishes, controller and decorator are null.
 */
package com.tm.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.evnedex.libs.gui.chart.charts.BackgroundBarChart;
import com.evnedex.widget.R;
import com.lanberio.util.DimensionUtils;

import com.evnedex.libs.gui.chart.presenter.ChartPresenter;

import ui.widget.SignalStrengthChart;

import app.chart2.GradientBarRenderer;
import com.evnedex.libs.gui.chart.style.ChartStyler;
import app.device.ResourceIds;

public abstract class BaseChartView extends FrameLayout {
	protected ChartPresenter controller;
	protected BackgroundBarChart chart;
	private MaterialProgressBar progressBar;
	private SignalStrengthChart decorator;
	private int backgroundColor;
	private int textColor;
	private int gridColor;
	private int minValue;
	private int maxValue;

	public BaseChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		progressBar = new MaterialProgressBar(context, attrs, R.style.MaterialProgressBar);
		progressBar.setVisibility(GONE);
		chart = new BackgroundBarChart(context, attrs);
		
		// Theme colours are loaded first and passed in as the defaults, so each attribute index
		// overrides its colour only when it is set.
		TypedArray array = context.getTheme().obtainStyledAttributes(attrs, ResourceIds.signalChart, 0, 0);
		backgroundColor = getResources().getColor(R.color.primary_background_light);
		textColor = getResources().getColor(R.color.primary_text_light);
		gridColor = getResources().getColor(R.color.divider_light);

		try {
			// Index 3 gives the maximum, which defaults to 70, and index 4 gives the minimum,
			// which defaults to 0.
			maxValue = array.getInt(3, 70);
			minValue = array.getInt(4, 0);

			backgroundColor = array.getInt(0, backgroundColor);
			textColor = array.getInt(1, textColor);
			gridColor = array.getInt(2, gridColor);
		} finally {
			// Recycling in finally releases the TypedArray even if a read throws, and the array
			// must not be used after this.
			array.recycle();
	}
		
		int dp32 = (int) DimensionUtils.dipToPx(getContext(), 32.0f);
		LayoutParams progressBarParams = new LayoutParams(dp32, dp32);
		progressBarParams.gravity = Gravity.CENTER;
		progressBar.setLayoutParams(progressBarParams);

		// FrameLayout draws later children on top, so the spinner sits above the chart.
		addView(chart);
		addView(progressBar);
	}

	/**
	 * Call this only after onFinishInflate, because controller stays null until setupChart has
	 * run.
	 */
	protected final void showData() {
		showChart();
		controller.update();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		// setupChart can be overridden, and whatever presenter it returns becomes the controller
		// that showData updates.
		controller = setupChart(chart);
		ChartStyler.applyBasicStyle(chart);
		chart.getPaint(Chart.PAINT_INFO).setColor(textColor);
		chart.setBackgroundColor(backgroundColor);
		chart.setBackgroundRectanglePadding(DimensionUtils.dipToPx(getContext(), 3.0f));
		chart.setData(new BarData());
	}

	protected ChartPresenter setupChart(BarChart barChart) {
		Context context = barChart.getContext();
		barChart.setRenderer(new GradientBarRenderer(barChart, barChart.getAnimator(), barChart.getViewPortHandler()));

		YAxis axisLeft = barChart.getAxisLeft();
		axisLeft.setEnabled(false);
		// The axis spans max minus min from zero. With the defaults 70 and 0 it runs from 0 to 70,
		// and a min of -100 with a max of -30 also gives 0 to 70.
		axisLeft.setAxisMaxValue(maxValue - minValue);
		axisLeft.setAxisMinValue(0);

		YAxis axisRight = barChart.getAxisRight();
		axisRight.setEnabled(false);
		axisRight.setAxisMaxValue(maxValue - minValue);
		axisRight.setAxisMinValue(0);
		axisRight.setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART);

		ChartStyler.setBorder(barChart, gridColor);

		float dp8 = DimensionUtils.dipToPx(context, 8.0f);
		// Adds 8 dp of padding at the top and bottom and none at the sides.
		barChart.setViewPortOffsets(0, dp8, 0, dp8);
		barChart.invalidate();

		// The same object is stored as the decorator and returned as the controller.
		decorator = new SignalStrengthChart(barChart, maxValue, minValue, textColor);
		return decorator;
	}

	protected void showChart() {
		if(progressBar == null) {
            return;
		}
		chart.setVisibility(View.VISIBLE);
		progressBar.setVisibility(GONE);
		}

	protected void showProgress() {
		if(progressBar == null) {
            return;
		}
		progressBar.setVisibility(View.VISIBLE);
		chart.setVisibility(GONE);
	}

	public SignalStrengthChart getDecorator() {
		return decorator;
	}
}
