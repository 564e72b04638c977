/*
 * Common interface for tasks: accessors for timing, network, geofence, action, rule, state and
 * identity, plus setState and stop. TaskConfigHelper supplies derived checks over any
 * implementation, and its activate method is the only helper that changes state, after which it
 * hands the task to the scheduler. ConnectionType and TaskType map short keys from task data to
 * enum entries, falling back to UNKNOWN or Unknown for anything unrecognised.
 */
package app.notification;

import app.eventengine.Monitor;

import org.json.JSONObject;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public interface TaskConfig {

    /**
     * Static methods take the task as an explicit $this argument, so they work on any TaskConfig
     * without needing default methods.
     */
    abstract class TaskConfigHelper {
        public static boolean hasAction(TaskConfig $this) {
            return $this.getAction() != null;
        }

        public static boolean hasGeoFencing(TaskConfig $this) {
            // Calls isValid directly, so a task whose getGeoFencing returns null throws
            // NullPointerException instead of returning false.
            return $this.getGeoFencing().isValid();
        }

        public static boolean hasRule(TaskConfig $this) {
            return $this.getRule() != null;
        }

        public static boolean hasEvents(TaskConfig $this) {
            return $this.getNumOfEvents() > 0;
        }

        public static boolean isActive(TaskConfig $this) {
            // State 1 is the value activate writes; every other value counts as inactive.
            return $this.getState() == 1;
        }

        public static boolean hasValidTimeRange(TaskConfig $this) {
            // Both bounds must be strictly positive; a zero or negative value fails, and start is
            // not compared with end.
            return $this.getStartTime() > 0 && $this.getEndTime() > 0;
        }

        public static void activate(TaskConfig $this) {
            // The state is set before the scheduler update, so the scheduler receives the task
            // already marked 1.
            $this.setState(1);
            Monitor.getInstance().getScheduler().update($this);
        }
    }

    public enum ConnectionType {
        MOBILE,
        WIFI,
        UNKNOWN;

        private static final EnumEntries<ConnectionType> lookup = EnumEntriesKt.enumEntries(values());
        public static final Companion Companion = new Companion((DefaultConstructorMarker) null);

        public static final class Companion {
            public Companion(DefaultConstructorMarker marker) {
                this();
            }

            public final ConnectionType fromKey(String key) {
                Intrinsics.checkNotNullParameter(key, "key");
                // Exact, case-sensitive match: "M" or "mobile" both give UNKNOWN.
                if (Intrinsics.areEqual(key, "m")) {
                    return ConnectionType.MOBILE;
                }
                if (Intrinsics.areEqual(key, "w")) {
                    return ConnectionType.WIFI;
                }
                return ConnectionType.UNKNOWN;
            }

            private Companion() {}
        }
    }

    public enum TaskType {
        Unknown(""),
        DeleteTask("delete_tasks"),
        EventTask("event_task"),
        AutoTestTask("autotest_task"),
        ConnectionTestTask("conn_test");

        private static final EnumEntries<TaskType> lookup = EnumEntriesKt.enumEntries(values());
        public static final Companion Companion = new Companion((DefaultConstructorMarker) null);
        private final String key;

        private TaskType(String key) {
            this.key = key;
        }

        @Override
        public String toString() {
            // Returns the key, e.g. DeleteTask prints "delete_tasks", so
            // fromValue(type.toString()) gives back the same entry; Unknown's empty key falls to
            // the default branch and maps back to Unknown.
            return this.key;
        }

        public static final class Companion {
            public Companion(DefaultConstructorMarker marker) {
                this();
            }

            public final TaskType fromValue(String value) {
                Intrinsics.checkNotNullParameter(value, "value");
                // The value is already null-checked above, so the string switch cannot throw;
                // unmatched values break out to Unknown.
                switch (value) {
                    case "conn_test":
                        return TaskType.ConnectionTestTask;
                    case "delete_tasks":
                        return TaskType.DeleteTask;
                    case "autotest_task":
                        return TaskType.AutoTestTask;
                    case "event_task":
                        return TaskType.EventTask;
                    default:
                        break;
                }
                return TaskType.Unknown;
            }

            private Companion() {}
        }
    }

    ConnectionType getNetworkType();

    long getStartTime();

    GeoFencingElement getGeoFencing();

    ActionElement getAction();

    JSONObject getJson();

    RuleElement getRule();

    int getNumOfEvents();

    int getState();

    String getName();

    TaskType getTaskType();

    long getEndTime();

    boolean isExecuting();

    String getTaskId();

    boolean isRecurring();

    boolean isSilent();

    boolean isEnabled();

    boolean isEventTask();

    boolean isPending();

    void setState(int state);

    void stop();
}
