package com.tm.usage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lanberio.util.TimeSpan;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.usage.DataPlan;
import app.usage.Plan;
import model.PeriodType;

/**
 * A plan's billing cycle and the day, week, month and cycle spans the usage screens step through.
 */
@RunWith(RobolectricTestRunner.class)
public class UsagePeriodTest {
    private TimeZone zone;
    private Locale locale;

    @Before
    public void setUp() {
        zone = TimeZone.getDefault();
        locale = Locale.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        Locale.setDefault(Locale.US);
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
        Locale.setDefault(locale);
    }

    private static long at(int year, int month, int day, int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, day, hour, minute);
        return calendar.getTimeInMillis();
    }

    private static long endOf(int year, int month, int day) {
        return at(year, month, day, 23, 59) + 59_999L;
    }

    private static DataPlan plan(Plan.PeriodType type, long start, int days) {
        DataPlan plan = new DataPlan();
        plan.setPeriodType(type);
        plan.setNumberOfDays(days);
        plan.setStartTime(start);
        return plan;
    }

    private static void assertSpan(long start, long end, TimeSpan span) {
        assertEquals(start, span.getStartTs());
        assertEquals(end, span.getEndTs());
    }

    @Test
    public void spansOfEachPeriodAroundAMonthlyCycleStartingOnThe15th() {
        UsagePeriod period = new UsagePeriod(BillingCycleRange.from(plan(Plan.PeriodType.MONTH, at(2026, 3, 15, 0, 0), 0)), UsagePeriod.HistorySizeMode.USAGE_BUCKETS);
        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(at(2026, 3, 20, 10, 30)); // a Friday

        assertSpan(at(2026, 3, 15, 0, 0), endOf(2026, 4, 14), period.spanOf(now));
        period.setPeriod(PeriodType.DAY);
        assertSpan(at(2026, 3, 20, 0, 0), endOf(2026, 3, 20), period.spanOf(now));
        period.setPeriod(PeriodType.WEEK);
        assertSpan(at(2026, 3, 15, 0, 0), endOf(2026, 3, 21), period.spanOf(now));
        period.setPeriod(PeriodType.MONTH);
        assertSpan(at(2026, 3, 1, 0, 0), endOf(2026, 3, 31), period.spanOf(now));
    }

    @Test
    public void nextStepsBackInTimeAndPreviousReturnsTowardsThePresent() {
        UsagePeriod period = new UsagePeriod(BillingCycleRange.from(plan(Plan.PeriodType.MONTH, at(2026, 3, 15, 0, 0), 0)), UsagePeriod.HistorySizeMode.USAGE_BUCKETS);
        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(at(2026, 3, 20, 10, 30));

        assertFalse(period.hasPrevious());
        period.next();
        assertSpan(at(2026, 2, 15, 0, 0), endOf(2026, 3, 14), period.spanOf(now));
        assertFalse(period.isCurrent());
        period.setPeriod(PeriodType.DAY);
        assertTrue(period.isCurrent());
        period.next();
        assertSpan(at(2026, 3, 19, 0, 0), endOf(2026, 3, 19), period.spanOf(now));
        period.previous();
        assertSpan(at(2026, 3, 20, 0, 0), endOf(2026, 3, 20), period.spanOf(now));
    }

    @Test
    public void aCycleOfTenDaysAndTheHistoryItAllows() {
        UsagePeriod period = new UsagePeriod(BillingCycleRange.from(plan(Plan.PeriodType.NUMBER_OF_DAYS, at(2026, 3, 15, 0, 0), 10)), UsagePeriod.HistorySizeMode.LIMITED);
        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(at(2026, 3, 20, 10, 30));

        assertSpan(at(2026, 3, 15, 0, 0), endOf(2026, 3, 24), period.spanOf(now));
        // 30 days of history hold three cycles of ten days.
        assertEquals(3, period.historySize());
        for (int i = 0; i < 5; i++) {
            period.next();
        }
        assertFalse(period.hasNext());
        assertSpan(at(2026, 2, 13, 0, 0), endOf(2026, 2, 22), period.spanOf(now));
    }
}
