package app.reporting;

import platform.services.TelephonyProxy;
import xc.Function1;
import yc.Intrinsics;
import yc.Lambda;

/**
 * Used by createSimObserver on API 31 and above. invoke casts to TelephonyProxy; other types
 * throw.
 */
final class CarrierFactory extends Lambda implements Function1 {
    public static final CarrierFactory INSTANCE = new CarrierFactory();

    CarrierFactory() {
        super(1);
    }

    public final ListenerRegistry create(TelephonyProxy telephonyManager) {
        Intrinsics.e(telephonyManager, "telephonyManager");
        return new DataConnectionMonitor(telephonyManager);
    }

    @Override
    public Object invoke(Object obj) {
        return create((TelephonyProxy) obj);
    }
}
