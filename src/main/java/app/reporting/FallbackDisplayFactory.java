package app.reporting;

import platform.services.TelephonyProxy;
import xc.Function1;
import yc.Intrinsics;
import yc.Lambda;

/**
 * Used by createDisplayObserver below API 31. invoke casts its argument to TelephonyProxy; other
 * types throw.
 */
final class FallbackDisplayFactory extends Lambda implements Function1 {
    public static final FallbackDisplayFactory INSTANCE = new FallbackDisplayFactory();

    FallbackDisplayFactory() {
        super(1);
    }

    public final ListenerRegistry create(TelephonyProxy telephonyManager) {
        Intrinsics.e(telephonyManager, "telephonyManager");
        return new DataActivityObserver(telephonyManager);
    }

    @Override
    public Object invoke(Object obj) {
        return create((TelephonyProxy) obj);
    }
}
