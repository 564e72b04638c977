/*
 * Wraps a BaseTask and adds an optional TestConfig. Every TaskConfig method forwards to the
 * wrapped task, so name, timing, rule and state all live in that BaseTask. setState and stop also
 * pass through, which means any other holder of the same BaseTask sees their effects. Equality and
 * hashing cover both the TestConfig and the BaseTask.
 */
package app.notification;

import app.calltask.TestConfig;

import org.json.JSONObject;

import kotlin.jvm.internal.Intrinsics;

public final class AutoTestTaskConfig implements TaskConfig {
    /**
     * Not null-checked in the constructor, so it may be null; hashCode maps null to 0 and equals
     * compares it null-safely.
     */
    private final TestConfig autoTestConfig;
    private final BaseTask config;

    public AutoTestTaskConfig(TestConfig autoTestConfig, BaseTask config) {
        // Only the wrapped task is required, because every delegating method dereferences it.
        Intrinsics.checkNotNullParameter(config, "config");
        this.autoTestConfig = autoTestConfig;
        this.config = config;
    }

    @Override
    public ActionElement getAction() {
        return this.config.getAction();
    }

    public final TestConfig getAutoTestConfig() {
        return this.autoTestConfig;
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
        // Mutates the shared BaseTask rather than this wrapper, whose own fields are all final.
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

    @Override
    public void stop() {
        // Stopping is left entirely to the wrapped task; the TestConfig is not touched.
        this.config.stop();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof AutoTestTaskConfig)) {
            return false;
        }
        AutoTestTaskConfig other = (AutoTestTaskConfig) o;
        if (!Intrinsics.areEqual(autoTestConfig, other.autoTestConfig)) {
            return false;
        }
        // Whether two wrapped tasks count as equal is decided by BaseTask's own equals.
        if (!Intrinsics.areEqual(config, other.config)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        TestConfig testConfig = this.autoTestConfig;
        // E.g. a null TestConfig and a BaseTask hashing to 5 give 0*31+5 = 5.
        return (testConfig == null ? 0 : testConfig.hashCode()) * 31 + config.hashCode();
    }

    @Override
    public String toString() {
        return "AutoTestTaskConfig(autoTestConfig=" + autoTestConfig + ", config=" + config + ")";
    }
}
