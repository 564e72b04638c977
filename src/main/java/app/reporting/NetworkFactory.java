package app.reporting;

import platform.services.TelephonyProxy;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * Used by createCallObserver on API 31 and above. invoke casts to TelephonyProxy; other types
 * throw.
 */
final class NetworkFactory extends Lambda implements Function1 {
    public static final NetworkFactory INSTANCE = new NetworkFactory();

    NetworkFactory() {
        super(1);
    }

    public final ListenerRegistry create(TelephonyProxy telephonyManager) {
        Intrinsics.checkNotNullParameter(telephonyManager, "telephonyManager");
        return new DisplayInfoObserver(telephonyManager);
    }

    @Override
    public Object invoke(Object telephonyManager) {
        return create((TelephonyProxy) telephonyManager);
    }
}
