/*
 * Builds the ListenerRegistry for each kind of telephony event, choosing one factory on API 31 and
 * above and a fallback factory below. createObserver then decides the scope. When isSupported
 * holds, a CompositeObserver builds one monitor per active subscription and registers itself with
 * roObserver; otherwise a single monitor is built on the default telephony service. Connectivity
 * uses its own API 36 check and takes a Context instead.
 */
package app.reporting;

import android.content.Context;

import device.services.ServiceLocator;
import platform.services.TelephonyProxy;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class ObserverFactories {
    public static final ObserverFactories INSTANCE = new ObserverFactories();

    private ObserverFactories() {
    }

    /**
     * Example: on API 33 with isSupported true, this yields a CompositeObserver holding one
     * CallStateMonitor per active subscription. On API 29 with mobile data off, it yields one
     * CallSessionMonitor on the default service.
     */
    public static final ListenerRegistry createSignalObserver(MonitorRegistry roObserver) {
        Intrinsics.checkNotNullParameter(roObserver, "roObserver");
        if (android.os.Build.VERSION.SDK_INT >= 31) {
            return INSTANCE.createObserver(roObserver, PrimaryServiceStateFactory.INSTANCE);
        }
        return INSTANCE.createObserver(roObserver, FallbackServiceStateFactory.INSTANCE);
    }

    public static final ListenerRegistry createCellObserver(MonitorRegistry roObserver) {
        Intrinsics.checkNotNullParameter(roObserver, "roObserver");
        // This method has no SDK branch; SignalFactory makes its own API 31 choice for each proxy.
        return INSTANCE.createObserver(roObserver, SignalFactory.INSTANCE);
    }

    public static final ListenerRegistry createDataObserver(MonitorRegistry roObserver) {
        Intrinsics.checkNotNullParameter(roObserver, "roObserver");
        if (android.os.Build.VERSION.SDK_INT >= 31) {
            return INSTANCE.createObserver(roObserver, CellFactory.INSTANCE);
        }
        return INSTANCE.createObserver(roObserver, DataFactory.INSTANCE);
    }

    public static final ListenerRegistry createServiceObserver(MonitorRegistry roObserver) {
        Intrinsics.checkNotNullParameter(roObserver, "roObserver");
        if (android.os.Build.VERSION.SDK_INT >= 31) {
            return INSTANCE.createObserver(roObserver, CallFactory.INSTANCE);
        }
        return INSTANCE.createObserver(roObserver, SimFactory.INSTANCE);
    }

    public static final ListenerRegistry createDisplayObserver(MonitorRegistry roObserver) {
        Intrinsics.checkNotNullParameter(roObserver, "roObserver");
        if (android.os.Build.VERSION.SDK_INT >= 31) {
            return INSTANCE.createObserver(roObserver, DisplayInfoFactory.INSTANCE);
        }
        return INSTANCE.createObserver(roObserver, FallbackDisplayFactory.INSTANCE);
    }

    public static final ListenerRegistry createCallObserver(MonitorRegistry roObserver) {
        Intrinsics.checkNotNullParameter(roObserver, "roObserver");
        if (android.os.Build.VERSION.SDK_INT >= 31) {
            return INSTANCE.createObserver(roObserver, NetworkFactory.INSTANCE);
        }
        return INSTANCE.createObserver(roObserver, FallbackNetworkFactory.INSTANCE);
    }

    public static final ListenerRegistry createSimObserver(MonitorRegistry roObserver) {
        Intrinsics.checkNotNullParameter(roObserver, "roObserver");
        if (android.os.Build.VERSION.SDK_INT >= 31) {
            return INSTANCE.createObserver(roObserver, CarrierFactory.INSTANCE);
        }
        return INSTANCE.createObserver(roObserver, FallbackCarrierFactory.INSTANCE);
    }

    public static final ListenerRegistry createSubscriptionObserver(MonitorRegistry roObserver) {
        Intrinsics.checkNotNullParameter(roObserver, "roObserver");
        if (android.os.Build.VERSION.SDK_INT >= 31) {
            return INSTANCE.createObserver(roObserver, SubscriptionFactory.INSTANCE);
        }
        // Below 31, roObserver is only null-checked; no factory runs and no CompositeObserver is
        // built.
        return EmptyCallbackFactory.INSTANCE.createEmpty();
    }

    public static final ListenerRegistry createNetworkObserver(MonitorRegistry roObserver) {
        Intrinsics.checkNotNullParameter(roObserver, "roObserver");
        if (android.os.Build.VERSION.SDK_INT >= 31) {
            return INSTANCE.createObserver(roObserver, ConnectivityFactory.INSTANCE);
        }
        return INSTANCE.createObserver(roObserver, FallbackConnectivityFactory.INSTANCE);
    }

    public static final ListenerRegistry createCarrierObserver(MonitorRegistry roObserver) {
        Intrinsics.checkNotNullParameter(roObserver, "roObserver");
        if (android.os.Build.VERSION.SDK_INT >= 31) {
            return INSTANCE.createObserver(roObserver, RadioFactory.INSTANCE);
        }
        return INSTANCE.createObserver(roObserver, FallbackRadioFactory.INSTANCE);
    }

    public static final ListenerRegistry createConnectivityObserver(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        // The threshold here is 36 rather than 31, and isSupported is never consulted, so
        // connectivity is never split per subscription.
        if (ServiceLocator.Companion.isAtLeast(36)) {
            return new ConnectivityMonitor(context);
        }
        return new WifiReceiver(context);
    }

    private final boolean isSupported() {
        ServiceLocator.Companion companion = ServiceLocator.Companion;
        // The && short-circuits, so below API 22 the telephony service is not queried. When mobile
        // data is off, every telephony observer gets one monitor on the default proxy, even with
        // several SIMs.
        return companion.isAtLeast(22) && companion.getTelephonyService().isDataEnabled();
    }

    private final ListenerRegistry createObserver(MonitorRegistry roObserver, final Function1 factory) {
        if (isSupported()) {
            // The factory is wrapped in an ObserverFactory lambda so CompositeObserver can call it
            // once per subscription. roObserver is used only on this branch.
            return (ListenerRegistry) new CompositeObserver(
                    telephony -> invokeFactory(factory, telephony),
                    roObserver
            );
        }
        // Here the factory runs once, immediately, on the default telephony service, and
        // roObserver is ignored.
        return (ListenerRegistry) factory.invoke(ServiceLocator.Companion.getTelephonyService());
    }

    private static final ListenerRegistry invokeFactory(Function1 factory, TelephonyProxy tm) {
        Intrinsics.checkNotNullParameter(factory, "$tmp0");
        Intrinsics.checkNotNullParameter(tm, "tm");
        // Bridge used by the lambda in createObserver. A null factory or proxy is rejected before
        // invoke.
        return (ListenerRegistry) factory.invoke(tm);
    }
}
