/*
 * Keeps one process-wide TelephonyWorkarounds, built on first use through
 * TelephonyWorkaroundsFactory. It also holds a second lazy flag that asks that registry whether to
 * avoid the telephony ANR. Each value is computed once and then reused.
 */
package device.services;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class WorkaroundsHolder {
    public static final WorkaroundsHolder INSTANCE = new WorkaroundsHolder();
    private static final Lazy avoidTelephonyAnrLazy = LazyKt.lazy(AvoidTelephonyAnrLazy.INSTANCE);
    private static final Lazy registryLazy = LazyKt.lazy(TelephonyWorkaroundsFactory.INSTANCE);
    private WorkaroundsHolder() {}
    public static final TelephonyWorkarounds getRegistry(WorkaroundsHolder workaroundsHolder) {
        return workaroundsHolder.getRegistryInstance();
    }
    private final TelephonyWorkarounds getRegistryInstance() {
        return (TelephonyWorkarounds) registryLazy.getValue();
    }
    public final boolean shouldAvoidTelephonyAnr() {
        return ((Boolean) avoidTelephonyAnrLazy.getValue()).booleanValue();
    }
}
