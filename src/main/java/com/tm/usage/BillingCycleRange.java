/*
 * Turns a plan's start date, period unit and cycle length into the start and end timestamps of one
 * billing cycle. setOffset() picks how many whole cycles before the anchor to use. Both getters
 * rebuild the start from the anchor on each call, so they reflect the latest offset.
 */
package com.tm.usage;

import app.usage.Plan;

import com.lanberio.util.DateFormatUtils;

import java.util.Calendar;

public class BillingCycleRange {
    private Calendar anchor;
    private Plan.PeriodType cycleUnit;
    private int cycleLength;
    /**
     * Number of cycles stepped back from the anchor; it stays 0 until setOffset() is called.
     */
    private int offset;

    BillingCycleRange(Calendar calendar, Plan.PeriodType periodType, int cycleLength) {
        this.anchor = calendar;
        this.cycleUnit = periodType;
        this.cycleLength = cycleLength;
    }

    public static BillingCycleRange from(Plan plan) {
        return new BillingCycleRange(DateFormatUtils.getCalendar(plan.getStartTime()), plan.getPeriodType(), plan.getDaysElapsed());
    }

    /**
     * Example: a NUMBER_OF_DAYS cycle of 10 with offset 2 starts 20 days before the anchor.
     * Unknown units ignore the offset.
     */
    private Calendar computeStart() {
        Calendar calendar = DateFormatUtils.getCalendar(this.anchor.getTimeInMillis());
        switch (this.cycleUnit) {
            case MONTH:
                calendar.add(Calendar.MONTH, -this.offset);
                break;
            case WEEK:
                calendar.add(Calendar.WEEK_OF_YEAR, -this.offset);
                break;
            case NUMBER_OF_DAYS:
                calendar.add(Calendar.DAY_OF_YEAR, (-this.offset) * this.cycleLength);
                break;
            default:
                break;
        }
        return calendar;
    }

    long getEndMillis() {
        Calendar computeStart = computeStart();
        Plan.PeriodType periodType = this.cycleUnit;
        int daysToEnd;
        // A monthly cycle ends one month after its start, minus one day; for example, a start on
        // March 15 ends on April 14.
        if (periodType == Plan.PeriodType.MONTH) {
            computeStart.add(Calendar.MONTH, 1);
            daysToEnd = -1;
        } else if (periodType == Plan.PeriodType.WEEK) {
            daysToEnd = 6;
        } else {
            // Other units add days instead: 6 for a week and cycleLength - 1 otherwise, so a
            // length of 10 ends nine days after the start.
            daysToEnd = this.cycleLength - 1;
        }
        computeStart.add(Calendar.DAY_OF_YEAR, daysToEnd);
        DateFormatUtils.setEndOfDay(computeStart);
        return computeStart.getTimeInMillis();
    }

    int getCycleLength() {
        return this.cycleLength;
    }

    long getStartMillis() {
        return computeStart().getTimeInMillis();
    }

    void setOffset(int offset) {
        this.offset = offset;
    }
}
