package app.reporting;

import platform.services.TelephonyProxy;
import xc.Function1;
import yc.Intrinsics;
import yc.Lambda;

/**
 * Used by createSignalObserver below API 31. invoke casts its argument to TelephonyProxy, so any
 * other type throws.
 */
final class FallbackServiceStateFactory extends Lambda implements Function1 {
    public static final FallbackServiceStateFactory INSTANCE = new FallbackServiceStateFactory();

    FallbackServiceStateFactory() {
        super(1);
    }

    public final ListenerRegistry create(TelephonyProxy telephonyManager) {
        Intrinsics.e(telephonyManager, "telephonyManager");
        return new CallSessionMonitor(telephonyManager);
    }

    @Override
    public Object invoke(Object obj) {
        return create((TelephonyProxy) obj);
    }
}
