/*
 * Function object that wraps a per-subscription TelephonyProxy in a CallSessionMonitor. Below API
 * 31, ObserverFactories.createSignalObserver passes INSTANCE as its factory.
 */
package app.reporting;

import platform.services.TelephonyProxy;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class FallbackServiceStateFactory extends Lambda implements Function1 {
    public static final FallbackServiceStateFactory INSTANCE = new FallbackServiceStateFactory();

    FallbackServiceStateFactory() {
        super(1);
    }

    public final ListenerRegistry create(TelephonyProxy telephonyManager) {
        Intrinsics.checkNotNullParameter(telephonyManager, "telephonyManager");
        return new CallSessionMonitor(telephonyManager);
    }

    @Override
    public Object invoke(Object telephonyManager) {
        // Untyped Function1 entry point. A non-TelephonyProxy argument fails the cast, and null is
        // rejected in create.
        return create((TelephonyProxy) telephonyManager);
    }
}
