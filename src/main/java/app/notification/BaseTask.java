package app.notification;

import org.json.JSONObject;

import kotlin.jvm.internal.Intrinsics;

/**
 * The common part of every task configuration: what it is (name, id, type, the JSON it came
 * from), when and where it applies (time range, network type, geofence), what it does (rule and
 * action) and its state. The typed configs (ConnTestTaskConfig, AutoTestTaskConfig,
 * DeleteTaskConfig) wrap one and forward to it.
 * States: 0 pending (not started yet), 1 active, 2 stopped.
 */
public final class BaseTask implements TaskConfig {
    public static final int STATE_PENDING = 0;
    public static final int STATE_ACTIVE = 1;
    public static final int STATE_STOPPED = 2;

    private final String name;
    private final String taskId;
    private final TaskType taskType;
    private final ConnectionType networkType;
    private final long startTime;
    private final long endTime;
    private final GeoFencingElement geoFencing;
    private final RuleElement rule;
    private final ActionElement action;
    private final int numOfEvents;
    private final boolean recurring;
    private final boolean silent;
    private final boolean enabled;
    private final JSONObject json;
    private int state;

    /**
     * name, taskId, taskType, networkType, geoFencing and json must be non-null; rule and action
     * may be null (a task without them).
     */
    public BaseTask(String name, String taskId, TaskType taskType, ConnectionType networkType, long startTime, long endTime, GeoFencingElement geoFencing, RuleElement rule, ActionElement action, int numOfEvents, boolean recurring, boolean silent, boolean enabled, JSONObject json, int state) {
        Intrinsics.checkNotNullParameter(name, "name");
        Intrinsics.checkNotNullParameter(taskId, "taskId");
        Intrinsics.checkNotNullParameter(taskType, "taskType");
        Intrinsics.checkNotNullParameter(networkType, "networkType");
        Intrinsics.checkNotNullParameter(geoFencing, "geoFencing");
        Intrinsics.checkNotNullParameter(json, "json");
        this.name = name;
        this.taskId = taskId;
        this.taskType = taskType;
        this.networkType = networkType;
        this.startTime = startTime;
        this.endTime = endTime;
        this.geoFencing = geoFencing;
        this.rule = rule;
        this.action = action;
        this.numOfEvents = numOfEvents;
        this.recurring = recurring;
        this.silent = silent;
        this.enabled = enabled;
        this.json = json;
        this.state = state;
    }

    @Override
    public ConnectionType getNetworkType() {
        return this.networkType;
    }

    @Override
    public long getStartTime() {
        return this.startTime;
    }

    @Override
    public long getEndTime() {
        return this.endTime;
    }

    @Override
    public GeoFencingElement getGeoFencing() {
        return this.geoFencing;
    }

    @Override
    public ActionElement getAction() {
        return this.action;
    }

    @Override
    public JSONObject getJson() {
        return this.json;
    }

    @Override
    public RuleElement getRule() {
        return this.rule;
    }

    @Override
    public int getNumOfEvents() {
        return this.numOfEvents;
    }

    @Override
    public synchronized int getState() {
        return this.state;
    }

    @Override
    public synchronized void setState(int state) {
        this.state = state;
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public TaskType getTaskType() {
        return this.taskType;
    }

    @Override
    public boolean isExecuting() {
        return getState() == STATE_ACTIVE;
    }

    @Override
    public boolean isPending() {
        return getState() == STATE_PENDING;
    }

    @Override
    public String getTaskId() {
        return this.taskId;
    }

    @Override
    public boolean isRecurring() {
        return this.recurring;
    }

    @Override
    public boolean isSilent() {
        return this.silent;
    }

    @Override
    public boolean isEnabled() {
        return this.enabled;
    }

    @Override
    public boolean isEventTask() {
        return this.taskType == TaskType.EventTask;
    }

    /** A stopped task stays in its list but is no longer picked. */
    @Override
    public void stop() {
        setState(STATE_STOPPED);
    }

    @Override
    public String toString() {
        return "BaseTask(name=" + this.name + ", taskId=" + this.taskId + ", taskType=" + this.taskType + ", networkType=" + this.networkType + ", startTime=" + this.startTime + ", endTime=" + this.endTime + ", geoFencing=" + this.geoFencing + ", state=" + getState() + ")";
    }
}
