package app.sampling2;

import android.content.Context;

import java.time.Duration;
import java.util.List;
import java.util.Set;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * Subclasses query work state through getWorkManager and hasActiveWork.
 */
public abstract class BaseWorkGuard {
    public static final Companion Companion = new Companion(null);

    // Work states that count as still pending.
    private static final Set<WorkInfo.State> activeStates = SetsKt.setOf(WorkInfo.State.ENQUEUED, WorkInfo.State.RUNNING);

    private final WorkManager workManager;

    protected final boolean hasActiveWork(List<WorkInfo> list) {
        Intrinsics.checkNotNullParameter(list, "<this>");
        // An empty list means no active work. Otherwise only the first element decides,
        // by whether its state is ENQUEUED or RUNNING.
        return !list.isEmpty() && activeStates.contains(CollectionsKt.first(list).getState());
    }

    protected final WorkManager getWorkManager() {
        return workManager;
    }

    /**
     * How often the guarded periodic work runs.
     */
    public abstract Duration getInterval();

    public BaseWorkGuard(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        // The WorkManager is looked up once, at construction.
        this.workManager = WorkManager.getInstance(context);
    }



    public static final class Companion {
        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        private Companion() {
        }
    }
}
