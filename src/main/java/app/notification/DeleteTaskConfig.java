/*
 * Describes a deletion request: a type, a name and an id to match, a start and an end timestamp,
 * and an int of states, next to a wrapped BaseTask that answers every TaskConfig method. The
 * delete criteria are read through their own getters, never through the interface, while
 * scheduling, state and stop all go to the BaseTask. Value equality and hashing span all seven
 * fields.
 */
package app.notification;

import org.json.JSONObject;

import kotlin.jvm.internal.Intrinsics;

public final class DeleteTaskConfig implements TaskConfig {
    private final BaseTask config;
    private final long endTsToDelete;
    /**
     * The three criteria Strings are null-checked but not checked for emptiness; an empty string
     * is stored as given.
     */
    private final String idToDelete;
    private final String nameToDelete;
    /**
     * Plain longs with no check that start precedes end, so a reversed range is kept unchanged.
     */
    private final long startTsToDelete;
    /**
     * Stored and compared as a raw int; this class gives it no interpretation.
     */
    private final int statesToDelete;
    private final String typeToDelete;

    /**
     * Start and end are both long, so swapping them compiles without complaint; callers must keep
     * this order.
     */
    public DeleteTaskConfig(String typeToDelete, String nameToDelete, String idToDelete, long startTsToDelete, long endTsToDelete, int statesToDelete, BaseTask config) {
        Intrinsics.checkNotNullParameter(typeToDelete, "typeToDelete");
        Intrinsics.checkNotNullParameter(nameToDelete, "nameToDelete");
        Intrinsics.checkNotNullParameter(idToDelete, "idToDelete");
        Intrinsics.checkNotNullParameter(config, "config");
        this.typeToDelete = typeToDelete;
        this.nameToDelete = nameToDelete;
        this.idToDelete = idToDelete;
        this.startTsToDelete = startTsToDelete;
        this.endTsToDelete = endTsToDelete;
        this.statesToDelete = statesToDelete;
        this.config = config;
    }

    @Override
    public ActionElement getAction() {
        return this.config.getAction();
    }

    public final long getEndTsToDelete() {
        return this.endTsToDelete;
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
    public String getName() {
        // The task's own name from BaseTask, a value separate from nameToDelete.
        return this.config.getName();
    }

    @Override
    public int getState() {
        return this.config.getState();
    }

    @Override
    public void setState(int state) {
        // Changes the wrapped task's state, not any of the delete criteria, which stay fixed.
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
    public boolean isRecurring() {
        return this.config.isRecurring();
    }

    @Override
    public TaskType getTaskType() {
        return this.config.getTaskType();
    }

    public final String getIdToDelete() {
        return this.idToDelete;
    }

    public final String getNameToDelete() {
        return this.nameToDelete;
    }

    public final long getStartTsToDelete() {
        return this.startTsToDelete;
    }

    public final int getStatesToDelete() {
        return this.statesToDelete;
    }

    @Override
    public void stop() {
        this.config.stop();
    }

    public final String getTypeToDelete() {
        return this.typeToDelete;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof DeleteTaskConfig)) {
            return false;
        }
        DeleteTaskConfig other = (DeleteTaskConfig) o;
        // Strings are compared first, then the two timestamps and the states int, and the wrapped
        // task last; the order only changes how soon a mismatch returns.
        if (!Intrinsics.areEqual(typeToDelete, other.typeToDelete)) {
            return false;
        }
        if (!Intrinsics.areEqual(nameToDelete, other.nameToDelete)) {
            return false;
        }
        if (!Intrinsics.areEqual(idToDelete, other.idToDelete)) {
            return false;
        }
        if (startTsToDelete != other.startTsToDelete) {
            return false;
        }
        if (endTsToDelete != other.endTsToDelete) {
            return false;
        }
        if (statesToDelete != other.statesToDelete) {
            return false;
        }
        if (!Intrinsics.areEqual(config, other.config)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Longs fold in through Long.hashCode and the int directly, e.g. statesToDelete 3 adds 3
        // before the final multiply by 31 and the task's hash.
        return (((((typeToDelete.hashCode() * 31 + nameToDelete.hashCode()) * 31 + idToDelete.hashCode()) * 31
                + Long.hashCode(startTsToDelete)) * 31 + Long.hashCode(endTsToDelete)) * 31 + statesToDelete) * 31
                + config.hashCode();
    }

    @Override
    public String toString() {
        return "DeleteTaskConfig(typeToDelete=" + typeToDelete + ", nameToDelete=" + nameToDelete + ", idToDelete="
                + idToDelete + ", startTsToDelete=" + startTsToDelete + ", endTsToDelete=" + endTsToDelete
                + ", statesToDelete=" + statesToDelete + ", config=" + config + ")";
    }
}
