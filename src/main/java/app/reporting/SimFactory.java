package app.reporting;

import platform.services.TelephonyProxy;
import xc.Function1;
import yc.Intrinsics;
import yc.Lambda;

/**
 * Used by createServiceObserver below API 31. invoke casts to TelephonyProxy; other types throw.
 */
final class SimFactory extends Lambda implements Function1 {
    public static final SimFactory INSTANCE = new SimFactory();

    SimFactory() {
        super(1);
    }

    public final ListenerRegistry create(TelephonyProxy telephonyManager) {
        Intrinsics.e(telephonyManager, "telephonyManager");
        return new SignalStrengthObserver(telephonyManager);
    }

    @Override
    public Object invoke(Object obj) {
        return create((TelephonyProxy) obj);
    }
}
