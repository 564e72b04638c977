package app.usage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The limit and warning figures a data plan gives, also after the plan was stored and read back.
 */
@RunWith(RobolectricTestRunner.class)
public class DataPlanTest {
    private static DataPlan plan(long limit, long used, int warnPercent) {
        Calendar start = Calendar.getInstance();
        start.set(2026, Calendar.MARCH, 15, 0, 0, 0);
        DataPlan plan = new DataPlan();
        plan.setPeriodType(Plan.PeriodType.MONTH);
        plan.setStartTime(start.getTimeInMillis());
        plan.setSubId(3);
        plan.setLimit(limit);
        plan.setOffset(used);
        plan.setWarnPercent(warnPercent);
        return plan;
    }

    @Test
    public void storedPlanKeepsItsLimitWarningAndCycle() {
        UsageJsonMapper mapper = new UsageJsonMapper();
        DataPlan stored = plan(5_000_000_000L, 1_200_000_000L, 80);

        DataPlan read = mapper.parseData(mapper.serializeData(stored));

        assertEquals(5_000_000_000L, read.getLimit());
        assertEquals(3_800_000_000L, read.getRemaining());
        assertEquals(80, read.getWarnPercent());
        assertTrue(read.hasWarnPercent());
        assertEquals(3, read.getSubId());
        assertEquals(Plan.PeriodType.MONTH, read.getPeriodType());
        assertEquals(stored.getStartTime(), read.getStartTime());
        assertEquals(stored.computeEndTime(), read.computeEndTime());
        assertEquals(15, read.getDayOfPeriod());
    }

    @Test
    public void noLimitAndNoWarningGiveNothingToReach() throws Exception {
        DataPlan plan = plan(-1, 300, -1);
        assertEquals(0, plan.getRemaining());
        assertFalse(plan.hasWarnPercent());
        assertFalse(plan.hasZeroLimit());

        // A record written without a limit reads back as "no limit".
        JSONObject record = new UsageJsonMapper().serializeData(plan(1000, 0, 50));
        record.remove("lim");
        assertEquals(-1, new UsageJsonMapper().parseData(record).getLimit());
    }
}
