package app.reporting;

import platform.services.TelephonyProxy;
import xc.Function1;
import yc.Intrinsics;
import yc.Lambda;

/**
 * Used by createNetworkObserver on API 31 and above. invoke casts to TelephonyProxy; other types
 * throw.
 */
final class ConnectivityFactory extends Lambda implements Function1 {
    public static final ConnectivityFactory INSTANCE = new ConnectivityFactory();

    ConnectivityFactory() {
        super(1);
    }

    public final ListenerRegistry create(TelephonyProxy telephonyManager) {
        Intrinsics.e(telephonyManager, "telephonyManager");
        return new ServiceStateMonitor(telephonyManager);
    }

    @Override
    public Object invoke(Object obj) {
        return create((TelephonyProxy) obj);
    }
}
