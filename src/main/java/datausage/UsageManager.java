package datausage;

import java.util.ArrayList;
import java.util.List;

import app.usage.DataPlan;
import app.usage.Plan;
import app.usage.UsageMonitor;

/**
 * The stored data plans of the user (one per SIM, non-roaming and roaming), loaded once from the
 * preferences. Callers reach it through withInstance.
 */
public final class UsageManager {
    private static UsageManager instance;

    private final UsageMonitor monitor = new UsageMonitor();
    /**
     * Set when the plans were synced and the usage screens should give the data a moment before
     * they reload.
     */
    private volatile boolean enabled;

    private UsageManager() {
        monitor.load();
    }

    public interface Callback {
        void onInstance(UsageManager manager);
    }

    /**
     * Hands the instance to the callback at once, loading the plans on the first call.
     */
    public static void withInstance(Callback callback) {
        UsageManager manager;
        synchronized (UsageManager.class) {
            if (instance == null) {
                instance = new UsageManager();
            }
            manager = instance;
        }
        callback.onInstance(manager);
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * All stored data plans.
     */
    public List getLimitsData() {
        return new ArrayList(monitor.getDataPlans());
    }

    public List getNonRoamingList() {
        return plansOf(Plan.RoamingType.NON_ROAMING);
    }

    public List getRoamingList() {
        return plansOf(Plan.RoamingType.ROAMING);
    }

    /**
     * The first non-roaming plan, or the default plan when none is stored.
     */
    public DataPlan getNonRoamingEntry() {
        return firstOr(getNonRoamingList(), Plan.RoamingType.NON_ROAMING);
    }

    public DataPlan getRoamingEntry() {
        return firstOr(getRoamingList(), Plan.RoamingType.ROAMING);
    }

    /**
     * Replaces the stored data plans and checks them against the usage at once.
     */
    public void saveUsages(List plans) {
        monitor.updatePlans(plans);
    }

    /**
     * Checks the stored plans against the usage now (warning and limit notifications).
     */
    public void checkPlans() {
        monitor.checkDataPlans();
    }

    private List plansOf(Plan.RoamingType roaming) {
        List plans = new ArrayList();
        for (Object plan : monitor.getDataPlans()) {
            if (((Plan) plan).getRoaming() == roaming) {
                plans.add(plan);
            }
        }
        return plans;
    }

    private static DataPlan firstOr(List plans, Plan.RoamingType roaming) {
        if (!plans.isEmpty()) {
            return (DataPlan) plans.get(0);
        }
        DataPlan plan = UsageDefaults.getDefaultLimitData();
        plan.setRoaming(roaming);
        return plan;
    }
}
