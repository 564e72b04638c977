package datausage;

import java.util.Calendar;

import app.usage.DataPlan;
import app.usage.Plan;

/**
 * The plan a subscription has before the user sets one up: a monthly cycle from the first day of
 * the current month, no limit and no warning.
 */
public final class UsageDefaults {
    private UsageDefaults() {
    }

    public static DataPlan getDefaultLimitData() {
        DataPlan plan = new DataPlan();
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        plan.setPeriodType(Plan.PeriodType.MONTH);
        plan.setStartTime(calendar.getTimeInMillis());
        return plan;
    }
}
