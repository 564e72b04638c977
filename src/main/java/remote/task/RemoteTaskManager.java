/*
 * Decides which received remote tasks are due to run, remembering through StatsDatabase when each
 * task id last ran. A received batch is first merged into the stored list. Stored entries whose
 * age limit has passed and that appear in the batch are then stamped with the current time and
 * returned. The stored list is written back only when something was due.
 */
package remote.task;

import com.lanberio.util.StatsDatabase;

import app.device2.DeviceInfo;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class RemoteTaskManager {
    public static final RemoteTaskManagerFactory factory = new RemoteTaskManagerFactory(null);
    private final StatsDatabase dataHelper;
    /**
     * Loaded once in the constructor and then changed in place by add and remove, so the list the
     * database returns must accept both.
     */
    private List<RemoteTask> storedTasks;

    public RemoteTaskManager(StatsDatabase dataHelper) {
        Intrinsics.checkNotNullParameter(dataHelper, "dataHelper");
        this.dataHelper = dataHelper;
        List<RemoteTask> remoteTaskIds = dataHelper.getRemoteTaskIds();
        Intrinsics.checkNotNullExpressionValue(remoteTaskIds, "getRemoteTaskIds(...)");
        this.storedTasks = remoteTaskIds;
    }

    private final List<RemoteTask> selectDueTasks(List<RemoteTask> tasks, List<RemoteTask> receivedTasks) {
        ArrayList dueTasks = new ArrayList();
        for (RemoteTask remoteTask : tasks) {
            // Due when at least maxAgeSec seconds of wall time have passed since the last run:
            // with maxAgeSec 30 and a last run at 1,000,000 ms, now 1,025,000 is not due but
            // 1,030,000 is. New tasks carry 0 and are due at once.
            if (DeviceInfo.getCurrentTimeMillis() - remoteTask.getLastTimeProcessed() >= remoteTask.getMaxAgeSec() * 1000 && receivedTasks.contains(remoteTask)) {
                dueTasks.add(remoteTask);
            }
        }
        return dueTasks;
    }

    private final void saveTasks(List<RemoteTask> tasks) {
        // Only the persisted copy is cut to tasks processed in the last 50 days; the in-memory
        // list keeps every entry.
        this.dataHelper.saveRemoteTaskIds(filterRecent(tasks, 50));
    }

    /**
     * Holds the instance lock for the whole merge, select and save; processReceivedTasks itself
     * takes no lock.
     */
    public final synchronized List<RemoteTask> receiveTasks(List<RemoteTask> receivedRemoteTasks) {
        Intrinsics.checkNotNullParameter(receivedRemoteTasks, "receivedRemoteTasks");
        return processReceivedTasks(receivedRemoteTasks);
    }

    public final List<RemoteTask> processReceivedTasks(List<RemoteTask> receivedRemoteTaskIds) {
        List<RemoteTask> selectDueTasks;
        Intrinsics.checkNotNullParameter(receivedRemoteTaskIds, "receivedRemoteTaskIds");
        if (!receivedRemoteTaskIds.isEmpty()) {
            mergeTasks(receivedRemoteTaskIds);
            selectDueTasks = selectDueTasks(this.storedTasks, receivedRemoteTaskIds);
            // Stamps the stored objects, not the received ones, because selectDueTasks iterates
            // storedTasks.
            for (RemoteTask remoteTask : selectDueTasks) {
                remoteTask.setLastTimeProcessed(DeviceInfo.getCurrentTimeMillis());
            }
            if (!selectDueTasks.isEmpty()) {
                saveTasks(this.storedTasks);
            }
        } else {
            selectDueTasks = CollectionsKt.emptyList();
        }
        return selectDueTasks;
    }

    private final void mergeTasks(List<RemoteTask> receivedTasks) {
        for (RemoteTask remoteTask : receivedTasks) {
            if (!this.storedTasks.contains(remoteTask)) {
                this.storedTasks.add(remoteTask);
            } else {
                replaceTask(remoteTask);
            }
        }
    }

    /**
     * Keeps tasks processed within the given number of days of now; 50 days span 4,320,000,000 ms.
     */
    public final List<RemoteTask> filterRecent(List<RemoteTask> remoteTasks, int days) {
        Intrinsics.checkNotNullParameter(remoteTasks, "remoteTasks");
        long cutoffMillis = DeviceInfo.getCurrentTimeMillis() - (days * 86400000L);
        ArrayList recentTasks = new ArrayList();
        for (RemoteTask remoteTask : remoteTasks) {
            if (remoteTask.getLastTimeProcessed() >= cutoffMillis) {
                recentTasks.add(remoteTask);
            }
        }
        return recentTasks;
    }

    private final void replaceTask(RemoteTask remoteTask) {
        Object next;
        Iterator<RemoteTask> it = this.storedTasks.iterator();
        while (true) {
            if (!it.hasNext()) {
                next = null;
                break;
            }
            next = it.next();
            if (Intrinsics.areEqual((RemoteTask) next, remoteTask)) {
                break;
            }
        }
        RemoteTask storedTask = (RemoteTask) next;
        if (storedTask != null) {
            this.storedTasks.remove(storedTask);
            // Mask 59 takes every field from the received task except lastTimeProcessed, which
            // keeps the stored value so that resending a task does not reset when it last ran; the
            // entry moves to the end of the list.
            this.storedTasks.add(RemoteTask.copy$default(remoteTask, 0L, 0L, storedTask.getLastTimeProcessed(), null, 0L, null, 59, null));
        }
    }

    public static final class RemoteTaskManagerFactory {
        public RemoteTaskManagerFactory(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        private RemoteTaskManagerFactory() {
        }
    }
}
