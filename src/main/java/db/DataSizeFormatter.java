package db;

import java.util.Calendar;

import app.usage.Plan;
import usage.model.UsageCycle;

/**
 * The billing periods the setup offers, in the order of the period spinner, and how each is held
 * in a UsageCycle.
 */
public final class DataSizeFormatter {
    private static final int FOUR_WEEK_DAYS = 28;

    private DataSizeFormatter() {
    }

    public enum BillingPeriod {
        MONTH,
        WEEK,
        FOUR_WEEKS,
        CUSTOM
    }

    public static BillingPeriod periodForPosition(int position) {
        return BillingPeriod.values()[position];
    }

    /**
     * A cycle of 28 days counts as four weeks; any other number of days is a custom period.
     */
    public static BillingPeriod periodFor(Plan.PeriodType type, int numberOfDays) {
        if (type == Plan.PeriodType.MONTH) {
            return BillingPeriod.MONTH;
        }
        if (type == Plan.PeriodType.WEEK) {
            return BillingPeriod.WEEK;
        }
        return numberOfDays == FOUR_WEEK_DAYS ? BillingPeriod.FOUR_WEEKS : BillingPeriod.CUSTOM;
    }

    public static void applyPeriod(UsageCycle cycle, BillingPeriod period) {
        switch (period) {
            case MONTH:
                cycle.setCycleType(Plan.PeriodType.MONTH);
                break;
            case WEEK:
                cycle.setCycleType(Plan.PeriodType.WEEK);
                break;
            case FOUR_WEEKS:
                cycle.setCycleType(Plan.PeriodType.NUMBER_OF_DAYS);
                cycle.setNumberOfDays(FOUR_WEEK_DAYS);
                break;
            default:
                cycle.setCycleType(Plan.PeriodType.NUMBER_OF_DAYS);
                break;
        }
    }

    /**
     * The latest start of day, today or before, that falls on this day of the month (monthly
     * cycles; a day past the month's end means its last day) or this day of the week (weekly
     * cycles, 1 for Sunday). Other cycles keep their start.
     */
    public static long startDayToTs(UsageCycle cycle, int day) {
        Calendar today = Calendar.getInstance();
        Calendar start = Calendar.getInstance();
        start.set(Calendar.HOUR_OF_DAY, 0);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);
        if (cycle.getCycleType() == Plan.PeriodType.MONTH) {
            start.set(Calendar.DAY_OF_MONTH, Math.min(day, start.getActualMaximum(Calendar.DAY_OF_MONTH)));
            if (start.after(today)) {
                start.set(Calendar.DAY_OF_MONTH, 1);
                start.add(Calendar.MONTH, -1);
                start.set(Calendar.DAY_OF_MONTH, Math.min(day, start.getActualMaximum(Calendar.DAY_OF_MONTH)));
            }
        } else if (cycle.getCycleType() == Plan.PeriodType.WEEK) {
            int back = (start.get(Calendar.DAY_OF_WEEK) - day + 7) % 7;
            start.add(Calendar.DAY_OF_YEAR, -back);
        } else {
            return cycle.getStartDayTs();
        }
        return start.getTimeInMillis();
    }
}
