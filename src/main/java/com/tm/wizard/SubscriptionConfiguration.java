/*
 * Groups one subscription's usage cycle, data limit and alarm state with its subscription id, with
 * value equality over all four. The companion builds an instance either from a stored DataPlan
 * through fromContainer or as an all-default value through defaultFor. The three nested objects
 * are never replaced but are mutable, and the setup form fills a defaultFor instance through the
 * getters.
 */
package com.tm.wizard;

import usage.model.CounterState;
import usage.model.NonNegativeLong;
import usage.model.UsageCycle;

import app.usage.notification.AlarmStateStore;

import app.usage.DataPlan;
import app.usage.Plan;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class SubscriptionConfiguration {

    public static final Companion Companion = new Companion(null);

    private final UsageCycle cycle;

    private final NonNegativeLong limit;

    private final CounterState alarm;
    private final int subscriptionId;

    public SubscriptionConfiguration(UsageCycle cycle, NonNegativeLong limit,
                                     CounterState alarm, int subscriptionId) {
        super();
        Intrinsics.checkNotNullParameter(cycle, "cycle");
        Intrinsics.checkNotNullParameter(limit, "limit");
        Intrinsics.checkNotNullParameter(alarm, "alarm");
        this.cycle = cycle;
        this.limit = limit;
        this.alarm = alarm;
        this.subscriptionId = subscriptionId;
    }

    public final UsageCycle getCycle() {
        return this.cycle;
    }

    public final NonNegativeLong getLimit() {
        return this.limit;
    }

    public final CounterState getAlarm() {
        return this.alarm;
    }

    public final int getSubscriptionId() {
        return this.subscriptionId;
    }

    /**
     * Nested objects are compared with Intrinsics.areEqual, so equality relies on their own
     * equals; the id is compared last.
     */
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (!(obj instanceof SubscriptionConfiguration)) {
            return false;
        } else {
            SubscriptionConfiguration that = (SubscriptionConfiguration) obj;
            if (!Intrinsics.areEqual(this.cycle, that.cycle)) {
                return false;
            } else if (!Intrinsics.areEqual(this.limit, that.limit)) {
                return false;
            } else if (!Intrinsics.areEqual(this.alarm, that.alarm)) {
                return false;
            } else {
                return subscriptionId == that.subscriptionId;
            }
        }
    }

    /**
     * The hash follows the contents of the nested objects, so it changes when those objects are
     * modified through the getters after construction, which matters for a configuration held in a
     * hash-based collection.
     */
    public int hashCode() {
        return ((this.cycle.hashCode() * 31 + this.limit.hashCode()) * 31
                + this.alarm.hashCode()) * 31 + subscriptionId;
    }

    public String toString() {
        UsageCycle currentCycle = this.cycle;
        NonNegativeLong currentLimit = this.limit;
        CounterState currentAlarm = this.alarm;
        int currentSubscriptionId = this.subscriptionId;
        StringBuilder builder = new StringBuilder();
        builder.append("SubscriptionConfiguration(cycle=").append(currentCycle)
                .append(", limit=").append(currentLimit).append(", alarm=")
                .append(currentAlarm).append(", subscriptionId=").append(currentSubscriptionId).append(")");
        return builder.toString();
    }

    public static final class Companion {

        private Companion() {
        }

        /**
         * Each field is read from the DataPlan, except that the end time comes from computeEndTime
         * rather than a stored value.
         */
        public final SubscriptionConfiguration fromContainer(DataPlan container, int subscriptionId) {
            Intrinsics.checkNotNullParameter(container, "container");

            Plan.PeriodType periodType = container.getPeriodType();
            Intrinsics.checkNotNullExpressionValue(periodType, "getPeriodType(...)");

            long startTime = container.getStartTime();
            long endTime = container.computeEndTime();
            int dayOfPeriod = container.getDayOfPeriod();
            int daysElapsed = container.getDaysElapsed();

            UsageCycle cycle = new UsageCycle(periodType, startTime, endTime, dayOfPeriod, daysElapsed);
            long limitValue = container.getLimit();
            NonNegativeLong limit = new NonNegativeLong(limitValue);

            // enabled comes from whether a warn percent exists and count from that percent, while
            // active comes from AlarmStateStore keyed by the plan's id; for example, a plan with
            // no warn percent but a set alarm yields enabled false and active true, which the form
            // shows as the alarm switch on and the tone switch off.
            boolean enabled = container.hasWarnPercent();
            int count = container.getWarnPercent();
            boolean active = AlarmStateStore.isAlarmSet(container.getId());

            return new SubscriptionConfiguration(cycle, limit, new CounterState(enabled, count, active), subscriptionId);
        }

        /**
         * Every nested object starts at its default, so a caller such as getModel must fill the
         * cycle, limit and alarm before using the result.
         */
        public final SubscriptionConfiguration defaultFor(int subscriptionId) {
            // default-argument constructors; the masks select every default value
            return new SubscriptionConfiguration(
                    new UsageCycle(null, 0L, 0L, 0, 0, 31, null),
                    new NonNegativeLong(0L, 1, null),
                    new CounterState(false, 0, false, 7, null),
                    subscriptionId
            );
        }

        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }
}
