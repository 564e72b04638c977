/*
 * Picks the label generator for a chart period and returns a new instance on every call, so the
 * slot list each generator holds is never shared between charts.
 */
package app.chart;

import model.PeriodType;
import kotlin.jvm.internal.Intrinsics;

public abstract class LabelGeneratorFactory {
    public static final LabelGenerator create(PeriodType period) {
        Intrinsics.checkNotNullParameter(period, "period");
        switch (period) {
            case DAY:
                return new DayLabelGenerator();
            case WEEK:
                return new WeekdayLabelGenerator();
            // MONTH and BILLING_CYCLE both get the generator that labels only the first and last
            // date.
            case MONTH:
                return new BillingCycleLabelGenerator();
            case BILLING_CYCLE:
                return new BillingCycleLabelGenerator();
            default:
                throw new kotlin.NoWhenBranchMatchedException();
        }
    }
}
