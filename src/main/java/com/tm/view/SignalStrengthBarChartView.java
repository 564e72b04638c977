/*
 * Base view for a signal-strength bar chart: a BarChartBackgroundLabel chart with a centred
 * progress spinner above it, wired to a SignalStrengthChartAdapter. readAttributes, called by the
 * attribute-taking constructors, creates both children, reads the value range and colours from
 * attributes and adds the children. onFinishInflate then sets the renderer, axes, borders, offsets
 * and styling and creates the adapter. showProgress and showChart switch which child is visible,
 * and showChart also asks the adapter to update. The context-only constructor creates neither
 * child.
 */
package com.tm.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarData;
import com.evnedex.libs.gui.chart.charts.BarChartBackgroundLabel;
import com.evnedex.libs.gui.chart.style.ChartStyler;
import com.evnedex.widget.R;
import com.zalrerix.StyleableAttributes;
import com.tm.util.SetupWizardClickListener;

public abstract class SignalStrengthBarChartView extends FrameLayout
{
    private static final String TAG;
    private int backgroundColor;
    protected BarChartBackgroundLabel backgroundLabel;
    private int borderColor;
    protected com.evnedex.libs.gui.chart.data.ChartUpdater chartRenderer;
    private int maxValue;
    private int minValue;
    private MaterialProgressBar progressBar;
    private int textColor;
    private com.tm.adapter.SignalStrengthChartAdapter adapter;

    public SignalStrengthBarChartView(Context context) {
        super(context);
    }

    public SignalStrengthBarChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public SignalStrengthBarChartView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        // Starts hidden; showProgress reveals it.
        progressBar = new MaterialProgressBar(context, attrs, R.style.MaterialProgressBar);
        progressBar.setVisibility(GONE);
        backgroundLabel = new BarChartBackgroundLabel(context, attrs);
        android.content.res.Resources.Theme theme = context.getTheme();
        TypedArray typedarray = theme.obtainStyledAttributes(attrs, StyleableAttributes.SignalStrengthBarChartView, 0, 0);
        // Colour defaults come from resources first, so the attributes only override what the
        // layout sets.
        backgroundColor = getResources().getColor(R.color.primary_background_light);
        textColor = getResources().getColor(R.color.primary_text_light);
        borderColor = getResources().getColor(R.color.divider_light);
        try
        {
            // Index 0 is the maximum (default 70) and 1 the minimum (default 0); 2 is the
            // background, 3 the border and 4 the text colour, all read as raw ARGB ints.
            maxValue = typedarray.getInt(0, 70);
            minValue = typedarray.getInt(1, 0);
            backgroundColor = typedarray.getInt(2, backgroundColor);
            textColor = typedarray.getInt(4, textColor);
            borderColor = typedarray.getInt(3, borderColor);
        }
        finally
        {
            typedarray.recycle();
        }
        // A 32dp square centred in the view (gravity 17 is Gravity.CENTER); on a density-2 screen
        // that is 64px.
        int size = (int)SetupWizardClickListener.dpToPx(getContext(), 32F);
        android.widget.FrameLayout.LayoutParams layoutParams = new android.widget.FrameLayout.LayoutParams(size, size);
        layoutParams.gravity = 17;
        progressBar.setLayoutParams(layoutParams);
        // The chart is added first, so the progress bar is drawn above it.
        addView(backgroundLabel);
        addView(progressBar);
    }

    protected final void showProgress() {
        // progressBar is null only after the context-only constructor; then nothing is toggled.
        if (progressBar != null) {
            progressBar.setVisibility(VISIBLE);
            backgroundLabel.setVisibility(GONE);
        }
    }

    protected final void showChart() {
        if (progressBar != null) {
            backgroundLabel.setVisibility(VISIBLE);
            progressBar.setVisibility(GONE);
        }
        // Runs whether or not the progress bar exists; chartRenderer is set in onFinishInflate, so
        // this relies on inflation having finished.
        chartRenderer.update();
    }

    @Nullable
    public final com.tm.adapter.SignalStrengthChartAdapter getAdapter() {
        return adapter;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The label view doubles as the BarChart being configured.
        BarChart barchart = backgroundLabel;
        Context context = barchart.getContext();
        barchart.setRenderer(new com.evnedex.libs.gui.chart.renderer.CustomBarChartRenderer(barchart, barchart.getAnimator(), barchart.getViewPortHandler()));
        com.github.mikephil.charting.components.YAxis yaxis = barchart.getAxisLeft();
        yaxis.setEnabled(false);
        // Both axes span 0 to max minus min; for example, max 70 and min 10 give 0 to 60.
        float maxRange = (float)maxValue - (float)minValue;
        yaxis.setAxisMaxValue(maxRange);
        float minRange = 0F;
        yaxis.setAxisMinValue(minRange);
        com.github.mikephil.charting.components.YAxis yaxis1 = barchart.getAxisRight();
        // The right axis is hidden like the left one but gets the same range, with labels placed
        // inside the chart.
        yaxis1.setEnabled(false);
        yaxis1.setAxisMaxValue(maxRange);
        yaxis1.setAxisMinValue(minRange);
        yaxis1.setPosition(com.github.mikephil.charting.components.YAxis.YAxisLabelPosition.INSIDE_CHART);
        int j = borderColor;
        barchart.setDrawBorders(true);
        barchart.setBorderColor(j);
        barchart.setBorderWidth(1.0F);
        float f = SetupWizardClickListener.dpToPx(context, 8F);
        // 8dp offset at top and bottom, none at the sides.
        barchart.setViewPortOffsets(0.0F, f, 0.0F, f);
        barchart.invalidate();
        // The adapter gets the chart, the range and the text colour, and also serves as
        // chartRenderer, which showChart updates.
        adapter = new com.tm.adapter.SignalStrengthChartAdapter(barchart, maxValue, minValue, textColor);
        chartRenderer = adapter;
        // The text paint, background colour and padding are set after applyStyle, so they come
        // after whatever it applied.
        ChartStyler.applyStyle(backgroundLabel);
        backgroundLabel.getPaint(7).setColor(textColor);
        backgroundLabel.setBackgroundColor(backgroundColor);
        backgroundLabel.setBackgroundRectanglePadding(SetupWizardClickListener.dpToPx(getContext(), 3F));
        // The chart starts with empty BarData.
        backgroundLabel.setData(new BarData());
    }

    static
    {
        TAG = SignalStrengthBarChartView.class.getSimpleName();
    }
}
