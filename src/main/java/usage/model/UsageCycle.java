/*
 * Mutable value class for a usage period: its type, start and end timestamps, start day and length
 * in days. equals and hashCode both use all five fields, so two cycles with equal fields are
 * interchangeable. Any setter changes the hash, so a cycle should not be mutated while it is held
 * in a hash-based collection.
 */
package usage.model;

import app.usage.Plan.PeriodType;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class UsageCycle {
    private PeriodType cycleType;
    private int numberOfDays;
    private long endDayTs;
    private int startDay;
    private long startDayTs;

    public UsageCycle(PeriodType cycleType, long startDayTs, long endDayTs, int startDay, int numberOfDays) {
        // The constructor and setCycleType both reject null, so cycleType is never null and
        // hashCode can call it directly.
        Intrinsics.checkNotNullParameter(cycleType, "cycleType");
        this.cycleType = cycleType;
        this.startDayTs = startDayTs;
        this.endDayTs = endDayTs;
        this.startDay = startDay;
        this.numberOfDays = numberOfDays;
    }

    public final PeriodType getCycleType() {
        return this.cycleType;
    }

    public final long getEndDayTs() {
        return this.endDayTs;
    }

    public final int getNumberOfDays() {
        return this.numberOfDays;
    }

    public final int getStartDay() {
        return this.startDay;
    }

    public final long getStartDayTs() {
        return this.startDayTs;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof UsageCycle)) {
            return false;
        } else {
            UsageCycle cycle = (UsageCycle)other;
            // PeriodType is compared by reference, which works for enum constants.
            if (this.cycleType != cycle.cycleType) {
                return false;
            } else if (this.startDayTs != cycle.startDayTs) {
                return false;
            } else if (this.endDayTs != cycle.endDayTs) {
                return false;
            } else if (this.startDay != cycle.startDay) {
                return false;
            } else {
                return this.numberOfDays == cycle.numberOfDays;
            }
        }
    }

    public final void setCycleType(PeriodType cycleType) {
        // The "<set-?>" label is the parameter name that appears in the exception message.
        Intrinsics.checkNotNullParameter(cycleType, "<set-?>");
        this.cycleType = cycleType;
    }

    public final void setNumberOfDays(int numberOfDays) {
        this.numberOfDays = numberOfDays;
    }

    public final void setEndDayTs(long endDayTs) {
        this.endDayTs = endDayTs;
    }

    @Override
    public int hashCode() {
        // Combines fields in equals order with multiplier 31; for example, with every numeric
        // field 0 the result is cycleType.hashCode() * 31^4.
        return (((this.cycleType.hashCode() * 31 + Long.hashCode(this.startDayTs)) * 31 + Long.hashCode(this.endDayTs)) * 31 + this.startDay) * 31 + this.numberOfDays;
    }

    public final void setStartDay(int startDay) {
        this.startDay = startDay;
    }

    public final void setStartDayTs(long startDayTs) {
        this.startDayTs = startDayTs;
    }

    @Override
    public String toString() {
        PeriodType cycleType = this.cycleType;
        long startDayTs = this.startDayTs;
        long endDayTs = this.endDayTs;
        int startDay = this.startDay;
        int numberOfDays = this.numberOfDays;
        // The text begins with "Cycle(" and lists the five fields in declaration order.
        return "Cycle(cycleType=" + cycleType + ", startDayTs=" + startDayTs + ", endDayTs=" + endDayTs + ", startDay=" + startDay + ", numberOfDays=" + numberOfDays + ")";
    }

    // Uses the default value for every argument whose bit is set in mask.
    public UsageCycle(PeriodType cycleType, long startDayTs, long endDayTs, int startDay, int numberOfDays, int mask, DefaultConstructorMarker marker) {
        // Mask 31 (1+2+4+8+16) yields a MONTH cycle with zero timestamps, start day 0 and 0 days.
        this((mask & 1) != 0 ? PeriodType.MONTH : cycleType, (mask & 2) != 0 ? 0L : startDayTs, (mask & 4) != 0 ? 0L : endDayTs, (mask & 8) != 0 ? 0 : startDay, (mask & 16) != 0 ? 0 : numberOfDays);
    }
}
