package app.reporting;

import platform.services.TelephonyProxy;
import xc.Function1;
import yc.Intrinsics;
import yc.Lambda;

/**
 * Used by createSubscriptionObserver, only on API 31 and above. invoke casts to TelephonyProxy;
 * other types throw.
 */
final class SubscriptionFactory extends Lambda implements Function1 {
    public static final SubscriptionFactory INSTANCE = new SubscriptionFactory();

    SubscriptionFactory() {
        super(1);
    }

    public final ListenerRegistry create(TelephonyProxy telephonyManager) {
        Intrinsics.e(telephonyManager, "telephonyManager");
        return new PhysicalChannelMonitor(telephonyManager);
    }

    @Override
    public Object invoke(Object obj) {
        return create((TelephonyProxy) obj);
    }
}
