package app.scheduling;

import android.location.Location;

import java.util.ArrayList;
import java.util.List;

import app.eventengine.Monitor;
import app.notification.TaskConfig;

/**
 * The task configurations the SDK holds, and which of them apply at a moment: a task applies
 * while it is enabled and not stopped, its time range (when it has one) holds the moment
 * (start <= ts < end), and its geofence (when it has one) holds the last known location.
 * getTask picks the connection test task for Wi-Fi, findTask the one for mobile; a task of
 * UNKNOWN network type serves both.
 */
public final class TaskSource {
    private final List<TaskConfig> tasks = new ArrayList<>();

    /** Adds the task, or replaces the one with the same task id. */
    public synchronized void update(TaskConfig task) {
        for (int i = 0; i < this.tasks.size(); i++) {
            if (this.tasks.get(i).getTaskId().equals(task.getTaskId())) {
                this.tasks.set(i, task);
                return;
            }
        }
        this.tasks.add(task);
    }

    public synchronized void clear() {
        this.tasks.clear();
    }

    private static boolean applies(TaskConfig task, long timestamp, Location location) {
        if (!task.isEnabled() || task.getState() == 2) {
            return false;
        }
        if (TaskConfig.TaskConfigHelper.hasValidTimeRange(task)
                && (timestamp < task.getStartTime() || timestamp >= task.getEndTime())) {
            return false;
        }
        if (TaskConfig.TaskConfigHelper.hasGeoFencing(task)) {
            return location != null && task.getGeoFencing().toGeoBounds().contains(location.getLatitude(), location.getLongitude());
        }
        return true;
    }

    /** The tasks that apply at the given time, in the order they were added. */
    public synchronized List getTasks(long timestamp) {
        Location location = Monitor.getLocation();
        List<TaskConfig> current = new ArrayList<>();
        for (TaskConfig task : this.tasks) {
            if (applies(task, timestamp, location)) {
                current.add(task);
            }
        }
        return current;
    }

    private TaskConfig connectionTestTask(long timestamp, TaskConfig.ConnectionType networkType) {
        for (Object item : getTasks(timestamp)) {
            TaskConfig task = (TaskConfig) item;
            if (task.getTaskType() == TaskConfig.TaskType.ConnectionTestTask
                    && (task.getNetworkType() == networkType || task.getNetworkType() == TaskConfig.ConnectionType.UNKNOWN)) {
                return task;
            }
        }
        return null;
    }

    /** The connection test task for Wi-Fi at the given time, or null. */
    public Object getTask(long timestamp) {
        return connectionTestTask(timestamp, TaskConfig.ConnectionType.WIFI);
    }

    /** The connection test task for mobile at the given time, or null. */
    public Object findTask(long timestamp) {
        return connectionTestTask(timestamp, TaskConfig.ConnectionType.MOBILE);
    }
}
