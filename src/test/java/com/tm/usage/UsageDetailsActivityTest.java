package com.tm.usage;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.evnedex.widget.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.netusage.FakeNetworkStats;
import model.PeriodType;

@RunWith(RobolectricTestRunner.class)
public class UsageDetailsActivityTest {
    @Test
    public void detailsChartTheCycleStepThroughPeriodsAndSwitchSubscriptionAndPeriodType() throws Exception {
        UsageFixture fixture = new UsageFixture();
        long day = 86_400_000L;
        fixture.stats.add(FakeNetworkStats.MOBILE, 10010, fixture.now, 600_000_000, 150_000_000);
        fixture.stats.add(FakeNetworkStats.MOBILE, 10010, fixture.now - 40 * day, 3_000_000, 0);
        fixture.stats.add(FakeNetworkStats.WIFI, 10010, fixture.now, 7_000_000, 1_000_000);
        UsageDetailsActivity activity = Robolectric.buildActivity(UsageDetailsActivity.class,
                UsageDetailsActivity.Companion.createIntent(fixture.app, UsageFixture.SUB_ID, PeriodType.BILLING_CYCLE, false)).setup().get();
        View total = activity.getTotalUsage();
        UsageFixture.await(() -> UsageFixture.text(total, R.id.text).equals("750 MB"));
        assertEquals("750 MB", UsageFixture.text(total, R.id.text));
        assertEquals("Carrier A", activity.getSubscriptionSpinner().getSelectedItem().toString());
        // One bar per day of the cycle, between an empty slot at each end.
        assertEquals(java.util.Calendar.getInstance().getActualMaximum(java.util.Calendar.DAY_OF_MONTH) + 2,
                activity.getUsageBarChart().getData().getXValCount());

        // Back one cycle: the earlier bucket; the next arrow appears.
        activity.findViewById(R.id.iv_previous_period).performClick();
        UsageFixture.await(() -> UsageFixture.text(total, R.id.text).equals("3 MB"));
        assertEquals("3 MB", UsageFixture.text(total, R.id.text));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_next_period).getVisibility());
        activity.findViewById(R.id.iv_next_period).performClick();
        UsageFixture.await(() -> UsageFixture.text(total, R.id.text).equals("750 MB"));
        assertEquals("750 MB", UsageFixture.text(total, R.id.text));

        // Mobile and Wi-Fi together, Wi-Fi alone, then today in two-hour bars.
        activity.getSubscriptionSpinner().setSelection(0);
        UsageFixture.await(() -> UsageFixture.text(total, R.id.text).equals("758 MB"));
        assertEquals("758 MB", UsageFixture.text(total, R.id.text));
        activity.getSubscriptionSpinner().setSelection(1);
        UsageFixture.await(() -> UsageFixture.text(total, R.id.text).equals("8 MB"));
        assertEquals("8 MB", UsageFixture.text(total, R.id.text));
        activity.getPeriodSelector().<android.widget.Spinner>findViewById(R.id.period_spinner).setSelection(0);
        UsageFixture.await(() -> activity.getUsageBarChart().getData().getXValCount() == 12 + 2);
        assertEquals(12 + 2, activity.getUsageBarChart().getData().getXValCount());
        assertEquals("8 MB", UsageFixture.text(total, R.id.text));
    }

    @Test
    public void aBarOfOneRecordLeavesTheSegmentColoursOfTheStacksAfterIt() throws Exception {
        UsageDetailsActivity activity = Robolectric.buildActivity(UsageDetailsActivity.class,
                UsageDetailsActivity.Companion.createIntent(new UsageFixture().app, UsageFixture.SUB_ID, PeriodType.MONTH, false)).setup().get();
        com.tm.view.charts.UsageBarChart chart = activity.getUsageBarChart();
        long day1 = 1_700_000_000_000L, day2 = day1 + 86_400_000L;
        // Day 1 has a record in the first map only, day 2 in both: a single bar, then a stack.
        chart.showUsage(List.of(java.util.Map.of(day1, record(day1, 4_000_000), day2, record(day2, 3_000_000)),
                java.util.Map.of(day2, record(day2, 2_000_000))), PeriodType.MONTH);
        org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        List<Float> lefts = new java.util.ArrayList<>();
        List<Integer> colours = new java.util.ArrayList<>();
        chart.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), android.graphics.Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawRect(float left, float top, float right, float bottom, android.graphics.Paint paint) {
                if (top != bottom) {
                    lefts.add(left);
                    colours.add(paint.getColor());
                }
            }
        });

        // The single bar, then the stack's lower segment (the first map's) and its upper one.
        assertEquals(3, colours.size());
        assertEquals(lefts.get(1), lefts.get(2));
        com.github.mikephil.charting.interfaces.datasets.IBarDataSet bars = chart.getData().getDataSetByIndex(0);
        assertEquals(List.of(bars.getColor(0), bars.getColor(0), bars.getColor(1)), colours);
    }

    private static app.usage4.UsageRecord record(long day, long bytes) {
        return new app.usage4.UsageRecord(1, day, day + 86_400_000L, bytes, 0);
    }
}
