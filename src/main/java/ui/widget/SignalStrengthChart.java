/*
 * Charts recent signal levels as bars. addSample accepts only samples with a negative id, reading
 * the id as the level and the title as the network type. It records the current, minimum and
 * maximum levels for the RangeChangeListener, picks thresholds for that network type and keeps
 * only the newest 12 samples. render turns that window into one bar data set in which each bar's
 * height is the level's distance from rssiLow, scales the right axis from 0 to rssiHigh - rssiLow
 * and marks the newest bar.
 */
package ui.widget;

import android.content.Context;

import com.evnedex.libs.gui.chart.presenter.ChartPresenter;

import com.github.mikephil.charting.components.YAxis;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

import com.github.mikephil.charting.charts.BarChart;

import appdata.IdTitlePair;

import app.chart2.GradientBarRenderer;

import formatter.SignalLevelFormatter;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

public class SignalStrengthChart extends ChartPresenter {
    private int currentLevel = 0; // latest recorded signal level
    /**
     * These start at the extremes so that the first recorded level becomes both the minimum and
     * the maximum.
     */
    private int minLevel     = Integer.MAX_VALUE;
    private int maxLevel     = Integer.MIN_VALUE;

    private int rssiHigh = 0; // upper threshold of the bar scale
    private int rssiMid  = 0; // middle threshold of the bar scale
    private int rssiLow  = 0; // lower threshold, also the base of the bar scale
    private int barColor;

    private ArrayDeque<IdTitlePair> samples;

    public interface RangeChangeListener {
        void onRangeChanged(int currentLevel, int minLevel, int maxLevel);
    }

    private RangeChangeListener rangeListener;

    public SignalStrengthChart(BarChart barChart, int rssiHigh, int rssiLow, int barColorId) {
        super(barChart);
        // 12 is only the starting capacity; trimSamples enforces the limit.
        samples = new ArrayDeque(12);

        // The constructor sets no middle threshold, so rssiMid stays 0 until a sample whose
        // network type is not wifi arrives.
        this.rssiHigh = rssiHigh;
        this.rssiLow  = rssiLow;
        this.barColor = barColorId;
    }

    private boolean isIgnored(IdTitlePair netInfo) {
        // Only negative ids pass, so null samples and levels of 0 or above never reach the window
        // or the range tracking.
        return netInfo == null || netInfo.getId() >= 0;
    }

    private void trimSamples() {
        while(samples.size() > 12) {
            samples.removeFirst();
        }
    }

    private BarDataSet buildDataSet(IdTitlePair[] samples) {
        BarEntry   entry;
        List       points    = new ArrayList();
        BarDataSet barDataSet = null;

        for (int i = 0, l = samples.length; i < l; i++) {
            IdTitlePair sample = samples[i];

            if (sample != null) {
                int level    = sample.getId();
                // The x index is the array slot, so a null slot leaves no bar and the oldest
                // sample sits at 0.
                entry        = new BarEntry(toBarLevel(level), i);
                points.add(entry);
            }
        }

        barDataSet = new BarDataSet(points, "");

        return barDataSet;
    }

    private void updateThresholds(String networkType) {
        // A null or unrecognised network type falls into the last branch because the literal is
        // the receiver of equalsIgnoreCase; wifi keeps whatever thresholds were set before.
        if ("lte".equalsIgnoreCase(networkType)) {
            this.rssiHigh = -50;
            this.rssiMid  = -109;
            this.rssiLow  = -130;
        } else if ("wifi".equalsIgnoreCase(networkType)) {
            // Keep current thresholds
        } else {
            this.rssiHigh = -50;
            this.rssiMid  = -97;
            this.rssiLow  = -120;
        }

        // Only a GradientBarRenderer receives the new range; any other renderer keeps drawing as
        // before.
        if (chart != null && chart.getRenderer() instanceof GradientBarRenderer) {
            ((GradientBarRenderer) chart.getRenderer()).setGradientRange(this.rssiHigh, this.rssiMid, this.rssiLow);
        }
    }

    private void recordLevel(int level) {
        currentLevel = level;
        // The minimum and maximum cover every accepted sample since creation, not just the 12 on
        // screen.
        minLevel     = Math.min(minLevel, currentLevel);
        maxLevel     = Math.max(maxLevel, currentLevel);

        if (rangeListener != null) {
            rangeListener.onRangeChanged(currentLevel, minLevel, maxLevel);
        }
    }

    public void addSample(IdTitlePair sample) {
        if (samples != null && !isIgnored(sample)) {
            recordLevel(sample.getId());
            updateThresholds(sample.getTitle());
            samples.addLast(sample);
            // Trimming after the add keeps at most 12 samples and drops the oldest first.
            trimSamples();
        }
    }

    /*
    @return the bar level to represent in the chart.
     */
    public float toBarLevel(int originLevel) {
        // Gives the distance above the base: with rssiLow -120, level -85 gives 35 on an axis that
        // tops out at -50 - (-120) = 70.
        return originLevel == 0
               ? rssiLow
               : Math.abs(rssiLow - originLevel);
    }

    @Override
    public final void render() {
        Context            context = chart.getContext();

        // With at most 12 samples, toArray fills the 12-slot array from the oldest sample and
        // leaves the rest null, so the chart always has 12 x positions.
        chart.setData(createChartData(samples.toArray(new IdTitlePair[12])));

        YAxis yAxis      = chart.getAxisRight();

        yAxis.setEnabled(true);
        yAxis.setAxisMaxValue(rssiHigh - rssiLow);
        yAxis.setAxisMinValue(0f);
        yAxis.setTextSize(12f);
        yAxis.setDrawGridLines(false);
        yAxis.setDrawLabels(true);
        yAxis.setTextColor(barColor);
        yAxis.setDrawAxisLine(false);
        // The labels are derived from rssiLow, and setLabelCount(2, true) forces exactly two of
        // them.
        yAxis.setValueFormatter(new SignalLevelFormatter(rssiLow, context));
        yAxis.setLabelCount(2, true);

        chart.invalidate();
    }

    protected final BarData createChartData(IdTitlePair[] samples) {
        // This is the newest sample's array slot; with no samples it is -1, so no bar gets a
        // marker.
        final int     lastIndex  = this.samples.size() - 1;

        List    xVals   = new ArrayList();

        for (int i = 0, l = samples.length; i < l; i++) {
            xVals.add(Integer.toString(i));
        }

        List dataSets = new ArrayList();

        dataSets.add(buildDataSet(samples));

        BarData chartData = new BarData(xVals, dataSets);

        // marks the newest sample's bar
        chartData.setValueFormatter((value, entry, dataSetIdx, viewPort) -> {
            // Only the newest bar with a positive height gets the marker glyph, and every other
            // value prints nothing.
            if (entry.getXIndex() == lastIndex && value > 0) {
                return "\u25BC";
            } else {
                return "";
            }
        });

        chartData.setValueTextColor(barColor);
        chartData.setValueTextSize(10f);
        chartData.setDrawValues(true);

        return chartData;
    }

    public void setRangeListener(RangeChangeListener listener) {
        rangeListener = listener;
    }
}
