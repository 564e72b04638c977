package app.reporting;

import platform.services.TelephonyProxy;
import xc.Function1;
import yc.Intrinsics;
import yc.Lambda;

/**
 * Used by createCarrierObserver below API 31. invoke casts to TelephonyProxy; other types throw.
 */
final class FallbackRadioFactory extends Lambda implements Function1 {
    public static final FallbackRadioFactory INSTANCE = new FallbackRadioFactory();

    FallbackRadioFactory() {
        super(1);
    }

    public final ListenerRegistry create(TelephonyProxy telephonyManager) {
        Intrinsics.e(telephonyManager, "telephonyManager");
        return new FallbackRadioMonitor(telephonyManager);
    }

    @Override
    public Object invoke(Object obj) {
        return create((TelephonyProxy) obj);
    }
}
