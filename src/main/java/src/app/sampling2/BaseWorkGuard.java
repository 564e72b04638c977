package app.sampling2;

import android.content.Context;

import java.util.List;
import java.util.Set;

import app.collections.o_2;
import app.collections.p0_2;

import p1.WorkInfo;
import p1.WorkManager;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * Subclasses query work state through getWorkManager and hasActiveWork.
 */
public abstract class BaseWorkGuard {
    public static final Companion Companion = new Companion(null);

    // Work states that count as still pending.
    private static final Set<WorkInfo.State> activeStates = p0_2.g(WorkInfo.State.ENQUEUED, WorkInfo.State.RUNNING);

    private final WorkManager workManager;

    protected final boolean hasActiveWork(List<WorkInfo> list) {
        Intrinsics.checkNotNullParameter(list, "<this>");
        // An empty list means no active work. Otherwise only the element chosen by o_2.D decides,
        // by whether its state is ENQUEUED or RUNNING.
        return !list.isEmpty() && activeStates.contains(((WorkInfo) o_2.D(list)).a());
    }

    protected final WorkManager getWorkManager() {
        return workManager;
    }

    public BaseWorkGuard(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        // The WorkManager is looked up once, at construction.
        this.workManager = WorkManager.e(context);
    }



    public static final class Companion {
        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        private Companion() {
        }
    }
}
