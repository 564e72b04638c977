package app.reporting;

import platform.services.TelephonyProxy;
import xc.Function1;
import yc.Intrinsics;
import yc.Lambda;

/**
 * Used by createDataObserver on API 31 and above. invoke casts to TelephonyProxy; other types
 * throw.
 */
final class CellFactory extends Lambda implements Function1 {
    public static final CellFactory INSTANCE = new CellFactory();

    CellFactory() {
        super(1);
    }

    public final ListenerRegistry create(TelephonyProxy telephonyManager) {
        Intrinsics.e(telephonyManager, "telephonyManager");
        return new CellInfoMonitor(telephonyManager);
    }

    @Override
    public Object invoke(Object obj) {
        return create((TelephonyProxy) obj);
    }
}
