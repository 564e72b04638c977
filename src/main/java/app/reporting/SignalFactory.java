/*
 * Function object that picks the signal monitor for a per-subscription TelephonyProxy. On API 31
 * and up it builds a SignalMonitor, below that a FallbackSignalMonitor.
 * ObserverFactories.createCellObserver uses it at every SDK level.
 */
package app.reporting;

import device.services.ServiceLocator;
import platform.services.TelephonyProxy;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class SignalFactory extends Lambda implements Function1 {
    public static final SignalFactory INSTANCE = new SignalFactory();

    SignalFactory() {
        super(1);
    }

    public final ListenerRegistry create(TelephonyProxy telephonyManager) {
        Intrinsics.checkNotNullParameter(telephonyManager, "telephonyManager");
        if (ServiceLocator.Companion.isAtLeast(31)) {
            return new SignalMonitor(telephonyManager);
        }
        return new FallbackSignalMonitor(telephonyManager);
    }

    @Override
    public Object invoke(Object telephonyManager) {
        // Untyped Function1 entry point. A non-TelephonyProxy argument fails the cast, and null is
        // rejected in create.
        return create((TelephonyProxy) telephonyManager);
    }
}
