package model;

import java.util.List;

import app.usage.DataPlan;
import app.usage.Plan;
import datausage.UsageManager;

/**
 * The data plans the usage screens apply: the roaming plans on the roaming screen, the others
 * elsewhere.
 */
public final class RoamingOption {
    private final boolean roaming;

    public RoamingOption(boolean roaming) {
        this.roaming = roaming;
    }

    private List plans() {
        final List[] plans = new List[1];
        UsageManager.withInstance(manager -> plans[0] = roaming ? manager.getRoamingList() : manager.getNonRoamingList());
        return plans[0];
    }

    /**
     * The stored plan of this subscription, else the first stored plan, else null.
     */
    private DataPlan findPlan(int subId) {
        List plans = plans();
        for (Object plan : plans) {
            if (((Plan) plan).getSubId() == subId) {
                return (DataPlan) plan;
            }
        }
        return plans.isEmpty() ? null : (DataPlan) plans.get(0);
    }

    /**
     * The plan that applies to this subscription; the default plan when none is stored.
     */
    public DataPlan getDataPlan(int subId) {
        DataPlan plan = findPlan(subId);
        return plan != null ? plan : getCurrentPlan();
    }

    /**
     * The first stored plan, or the default plan when none is stored.
     */
    public DataPlan getCurrentPlan() {
        final DataPlan[] plan = new DataPlan[1];
        UsageManager.withInstance(manager -> plan[0] = roaming ? manager.getRoamingEntry() : manager.getNonRoamingEntry());
        return plan[0];
    }

    /**
     * True when a stored plan with a data limit applies to this subscription.
     */
    public boolean isLimitConfigured(int subId) {
        DataPlan plan = findPlan(subId);
        return plan != null && plan.getLimit() > 0;
    }
}
