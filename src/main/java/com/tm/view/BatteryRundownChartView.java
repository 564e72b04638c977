/*
 * Draws battery level over time as a filled line chart. setRawData sorts timestamped levels into
 * half-hour buckets that run from the first reading, or from three days back if that is later, up
 * to now. Each bucket with readings yields one point from computeDisplayValue, while every bucket
 * gets an x label so point indexes line up with labels. The child views are bound and the chart is
 * styled in onFinishInflate, so the data setters work only after inflation has finished.
 */
package com.tm.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import battery.BatteryLevel;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evnedex.libs.gui.chart.style.ChartStyler;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.evnedex.libs.gui.chart.charts.SizedChartCard;
import com.evnedex.widget.R;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class BatteryRundownChartView extends RelativeLayout {

    @BindView(R.id.chart)
    LineChart chart;

    @BindView(R.id.batteryRundownLabelLeft)
    TextView left;

    @BindView(R.id.batteryRundownLabelRight)
    TextView right;

    private DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.SHORT);
    private DateFormat dateTimeFormat = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);

    public BatteryRundownChartView(Context context, AttributeSet attrs) {
        super(context, attrs);

        View.inflate(getContext(), R.layout.elem_device_battery_rundown, this);
    }

    /**
     * Picks one y value per bucket by comparing it with its neighbours: a dip (higher before and
     * after) shows the minimum, a peak shows the maximum, a full charge held into the next bucket
     * shows 100, and anything else shows the midpoint of min and max. Example: readings 60, 50, 55
     * with 65 before and 58 after give 50; readings 40, 38 with 42 before and 36 after give 39.
     * The bucket must have entries.
     */
    private float computeDisplayValue(RundownData data, int i) {
        RundownData.RundownBucket bucket = data.getBucket(i);

        if (bucket.getEntryCount() == 1) {
            return bucket.getFirstValue();
        }

        float firstValue = bucket.getFirstValue();
        float lastValue = bucket.getLastValue();
        float min = bucket.getMin();
        float max = bucket.getMax();

        // With no non-empty bucket before it, the bucket's own first value stands in, which rules
        // out both the dip and the peak case.
        float previousValue = firstValue;
        if (i > 0) {
            RundownData.RundownBucket previousBucket = data.getPreviousNonEmpty(i);
            if(previousBucket != null) {
                previousValue = previousBucket.getLastValue();
            }
        }

        float nextValue = lastValue;
        if (i < data.getBucketCount() - 1) {
            RundownData.RundownBucket nextBucket = data.getNextNonEmpty(i);
            if(nextBucket != null) {
                nextValue = nextBucket.getFirstValue();
            }
        }

        if (previousValue > firstValue && lastValue < nextValue)
            return min;
        if (previousValue < firstValue && lastValue > nextValue)
            return max;

        if (lastValue == 100.0f && nextValue == 100.0f)
            return lastValue;

        return (max + min) / 2.0f;
    }

    protected void applyChartStyle() {
        ChartStyler.applyBasicStyle(chart);

        int strokeColor = ContextCompat.getColor(getContext(), R.color.accent);

        chart.setDescription("");
        chart.getPaint(7).setColor(strokeColor);

        XAxis xAxis = chart.getXAxis();
        xAxis.setTextColor(strokeColor);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);

        YAxis yAxis = chart.getAxisLeft();
        // A maximum of 105 leaves room above a level of 100.
        yAxis.setAxisMaxValue(105);
        yAxis.setAxisMinValue(0f);
        ChartStyler.setAxisLeftRange(chart, 10);

        chart.setViewPortOffsets(SizedChartCard.ONE_DP, SizedChartCard.ONE_DP, SizedChartCard.ONE_DP, SizedChartCard.ONE_DP);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        ButterKnife.bind(this, this);

        applyChartStyle();
    }

    public void setData(LineData data) {
        chart.setData(data);
        chart.invalidate();
    }

    public void setRawData(TreeMap<Long, BatteryLevel> data) {
        // firstKey throws NoSuchElementException on an empty map, so callers must pass at least
        // one reading; the key only sets the start, and buckets use each level's own timestamp.
        long baseTs = data.firstKey();

        RundownData rundownData = new RundownData(baseTs);

        // TreeMap iterates in ascending key order, so each bucket keeps its readings in that order
        // and its first and last values follow it.
        for(Map.Entry<Long, BatteryLevel> entry : data.entrySet()) {
            rundownData.addEntry(entry.getValue());
        }

        List<Entry> dataPoints = new ArrayList<>(rundownData.getBucketCount());
        List<String> labels = new ArrayList<>(rundownData.getBucketCount());

        for (int i = 0; i < rundownData.getBucketCount(); i++) {
            RundownData.RundownBucket bucket = rundownData.getBucket(i);

            if (bucket.hasEntries()) {
                float y = computeDisplayValue(rundownData, i);
                // The x value is the bucket index, so buckets without readings leave gaps between
                // points.
                dataPoints.add(new Entry(y, i));
            }

            long ts = rundownData.getBucketTime(i);
            // A label is added for every bucket, including empty ones, which keeps label i at
            // bucket i.
            labels.add("" + dateTimeFormat.format(new Date(ts)));
        }

        left.setText(dateFormat.format(new Date(rundownData.getStartTime())));
        right.setText(dateFormat.format(new Date(rundownData.getNow())));

        LineDataSet dataSet = new LineDataSet(dataPoints, "entries");

        dataSet.setDrawFilled(true);
        dataSet.setDrawCircles(false);
        dataSet.setDrawValues(false);

        int strokeColor = ContextCompat.getColor(getContext(), R.color.accent);
        dataSet.setFillColor(strokeColor);
        // An alpha of 127 out of 255 draws the fill at about half opacity.
        dataSet.setFillAlpha(127);
        dataSet.setCircleColor(strokeColor);

        dataSet.setColor(strokeColor);

        LineData chartData = new LineData(labels, dataSet);

        setData(chartData);
    }

    private static class RundownData {
        /**
         * 48 half-hour buckets make one day, and PERIOD_MS caps the covered span at three days.
         */
        private static final long BUCKET_DURATION_MS = 30 * 60 * 1000;
        private static final long BUCKETS_PER_DAY = 48;
        private static final long PERIOD_MS = 3 * 24 * 60 * 60 * 1000L;

        private final long createdAt;
        private final long startTime;
        private List<RundownBucket> buckets;

        RundownData(long baseTime) {
            createdAt = System.currentTimeMillis();
            // The chart starts at the first reading unless that reading is more than three days
            // old.
            startTime = Math.max(baseTime, createdAt - PERIOD_MS);

            double dayFraction = (createdAt - startTime) * 1.0 / (24 * 60 * 60 * 1000L);

            // Enough buckets to reach now: a start 5 hours ago gives 48 × 5/24 = 10 buckets, and a
            // start capped at three days gives 144; the ceiling can make the last bucket end after
            // now.
            long count = (long) Math.ceil(BUCKETS_PER_DAY * dayFraction);

            buckets = new ArrayList<>((int) count);

            for (int i = 0; i < count; ++i) {
                buckets.add(new RundownBucket());
            }
        }

        long getStartTime() {
            return startTime;
        }

        long getNow() {
            return createdAt;
        }

        long getBucketTime(int i) {
            return startTime + i * BUCKET_DURATION_MS;
        }

        int getBucketCount() {
            return buckets.size();
        }

        private int bucketIndex(long ts) {
            // Integer division maps a time to its half-hour slot: 45 minutes after the start gives
            // index 1.
            return (int) ((ts - startTime) / BUCKET_DURATION_MS);
        }

        void addEntry(BatteryLevel entry) {
            final int i = bucketIndex(entry.getTimestamp());

            // Readings outside the buckets are dropped.
            if (i >= 0 && i < buckets.size()) {
                buckets.get(i).addEntry(entry);
            }
        }

        /**
         * Walks backward from i - 1 to the nearest bucket with readings; returns null when there
         * is none, when i is 0, or when i is out of range.
         */
        RundownBucket getPreviousNonEmpty(int i) {

            RundownBucket result = null;

            if(i > 0 && i < getBucketCount()) {

                for (int cursor = i - 1; cursor >= 0; --cursor) {

                    RundownBucket bucket = buckets.get(cursor);
                    if (bucket.hasEntries()) {
                        result = bucket;
                        break;
                    }
                }
            }

            return result;
        }

        /**
         * Mirrors getPreviousNonEmpty but walks forward; returns null for the last index or when
         * no later bucket has readings.
         */
        RundownBucket getNextNonEmpty(int i) {
            RundownBucket result = null;

            if(i >= 0 && i < getBucketCount() - 1) {
                for (int cursor = i + 1; cursor < getBucketCount(); ++cursor) {
                    RundownBucket bucket = buckets.get(cursor);
                    if (bucket.hasEntries()) {
                        result = bucket;
                        break;
                    }
                }
            }

            return result;
        }

        RundownBucket getBucket(int i) {
            return buckets.get(i);
        }

        static class RundownBucket {
            private List<BatteryLevel> entries = new ArrayList<>();

            void addEntry(BatteryLevel entry) {
                entries.add(entry);
            }

            int getEntryCount() {
                return entries.size();
            }

            /**
             * Throws IndexOutOfBoundsException on an empty bucket, so callers check hasEntries or
             * the entry count first.
             */
            float getFirstValue() {
                return entries.get(0).getLevel();
            }

            float getLastValue() {
                return entries.get(entries.size() - 1).getLevel();
            }

            float getMin() {
                // An empty bucket returns the start value 110 unchanged; getMax likewise returns
                // -1.
                float value = 110;
                for (BatteryLevel entry : entries) {
                    value = Math.min(value, entry.getLevel());
                }

                return value;
            }

            float getMax() {
                float value = -1;
                for (BatteryLevel entry : entries) {
                    value = Math.max(value, entry.getLevel());
                }

                return value;
            }

            boolean hasEntries() {
                return entries.size() > 0;
            }
        }
    }
}
