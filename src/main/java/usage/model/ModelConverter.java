/*
 * Builds a new DataPlan from a SubscriptionConfiguration by copying the subscription id, the
 * cycle's type, start timestamp and length, the limit's value, and the alarm's count.
 */
package usage.model;

import app.usage.DataPlan;

import com.tm.wizard.SubscriptionConfiguration;

import kotlin.jvm.internal.Intrinsics;

public abstract class ModelConverter {
    public static final DataPlan convert(SubscriptionConfiguration model) {
        Intrinsics.checkNotNullParameter(model, "model");
        DataPlan plan = new DataPlan();
        // The cycle is read once and supplies three of the plan's fields.
        UsageCycle cycle = model.getCycle();
        plan.setSubId(model.getSubscriptionId());
        plan.setPeriodType(cycle.getCycleType());
        plan.setStartTime(cycle.getStartDayTs());
        plan.setNumberOfDays(cycle.getNumberOfDays());
        plan.setLimit(model.getLimit().getValue());
        // The alarm's count becomes the plan's warning percentage.
        plan.setWarnPercent(model.getAlarm().getCount());
        return plan;
    }
}
