package model;

/**
 * The period a usage screen shows. The order is the order of the period spinner (day first) and
 * the ordinal travels in intents, so it must not change.
 */
public enum PeriodType {
    DAY,
    WEEK,
    MONTH,
    BILLING_CYCLE;

    public static PeriodType fromOrdinal(int ordinal) {
        return values()[ordinal];
    }

    /**
     * Position in the period spinner with the day period shown.
     */
    public static PeriodType fromPosition(int position) {
        return values()[position];
    }
}
