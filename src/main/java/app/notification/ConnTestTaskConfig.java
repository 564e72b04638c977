/*
 * Connection-test variant of TaskConfig: it keeps an interval and a GPS flag of its own and
 * forwards every interface method to a wrapped BaseTask, including setState and stop, so task
 * state lives in that shared object. hasConnTestInterval turns the interval into a yes/no check
 * for callers. equals and hashCode combine the two local fields with the wrapped task.
 */
package app.notification;

import org.json.JSONObject;

import kotlin.jvm.internal.Intrinsics;

public final class ConnTestTaskConfig implements TaskConfig {
    private final BaseTask config;
    /**
     * Stored without any range check; its unit is not fixed by this class, and only positive
     * values count as set.
     */
    private final long connTestInterval;
    private final boolean isConnTestGpsLocationEnabled;

    public ConnTestTaskConfig(long connTestInterval, boolean isConnTestGpsLocationEnabled, BaseTask config) {
        // The interval and flag are primitives, so the wrapped task is the only argument that can
        // be null and the only one checked.
        Intrinsics.checkNotNullParameter(config, "config");
        this.connTestInterval = connTestInterval;
        this.isConnTestGpsLocationEnabled = isConnTestGpsLocationEnabled;
        this.config = config;
    }

    @Override
    public ActionElement getAction() {
        return this.config.getAction();
    }

    public final long getConnTestInterval() {
        return this.connTestInterval;
    }

    @Override
    public ConnectionType getNetworkType() {
        return this.config.getNetworkType();
    }

    @Override
    public int getNumOfEvents() {
        return this.config.getNumOfEvents();
    }

    @Override
    public JSONObject getJson() {
        return this.config.getJson();
    }

    @Override
    public long getStartTime() {
        return this.config.getStartTime();
    }

    @Override
    public long getEndTime() {
        return this.config.getEndTime();
    }

    @Override
    public GeoFencingElement getGeoFencing() {
        return this.config.getGeoFencing();
    }

    @Override
    public int getState() {
        return this.config.getState();
    }

    @Override
    public void setState(int state) {
        // Writes through to the shared BaseTask, so the new state is visible to every holder of
        // that task.
        this.config.setState(state);
    }

    @Override
    public boolean isExecuting() {
        return this.config.isExecuting();
    }

    @Override
    public boolean isPending() {
        return this.config.isPending();
    }

    @Override
    public boolean isEnabled() {
        return this.config.isEnabled();
    }

    @Override
    public String getTaskId() {
        return this.config.getTaskId();
    }

    @Override
    public boolean isSilent() {
        return this.config.isSilent();
    }

    @Override
    public boolean isEventTask() {
        return this.config.isEventTask();
    }

    public final boolean isConnTestGpsLocationEnabled() {
        return this.isConnTestGpsLocationEnabled;
    }

    @Override
    public RuleElement getRule() {
        return this.config.getRule();
    }

    @Override
    public String getName() {
        return this.config.getName();
    }

    @Override
    public boolean isRecurring() {
        return this.config.isRecurring();
    }

    @Override
    public TaskType getTaskType() {
        return this.config.getTaskType();
    }

    public final boolean hasConnTestInterval() {
        // Strictly positive: 0 and any negative value, e.g. -1, return false, so a zero interval
        // means no interval is configured.
        return this.connTestInterval > 0;
    }

    @Override
    public void stop() {
        this.config.stop();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ConnTestTaskConfig)) {
            return false;
        }
        ConnTestTaskConfig other = (ConnTestTaskConfig) o;
        // The two local fields are compared first; the wrapped task is compared last through its
        // own equals.
        if (connTestInterval != other.connTestInterval) {
            return false;
        }
        if (isConnTestGpsLocationEnabled != other.isConnTestGpsLocationEnabled) {
            return false;
        }
        if (!Intrinsics.areEqual(config, other.config)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // E.g. interval 60 and flag false: Long.hashCode(60) is 60 and Boolean.hashCode(false) is
        // 1237, so (60*31+1237)*31 = 96007, to which the task's hash is added.
        return (Long.hashCode(connTestInterval) * 31 + Boolean.hashCode(isConnTestGpsLocationEnabled)) * 31 + config.hashCode();
    }

    @Override
    public String toString() {
        return "ConnTestTaskConfig(connTestInterval=" + connTestInterval + ", isConnTestGpsLocationEnabled="
                + isConnTestGpsLocationEnabled + ", config=" + config + ")";
    }
}
