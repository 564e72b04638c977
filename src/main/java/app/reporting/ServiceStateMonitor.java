/*
 * Gives the TelephonyCallback-based path for service state. One ServiceStateCallback, created in
 * the constructor, is registered on start and removed on stop, and it passes each state it
 * receives to dispatchServiceState. That method wraps the state in one ServiceStateSnapshot shared
 * by all ServiceStateListener instances, and reads the subscription id from the proxy for each
 * listener.
 */
package app.reporting;

import android.telephony.ServiceState;
import android.telephony.TelephonyCallback;
import telephony.ServiceStateSnapshot;
import java.util.Iterator;
import platform.services.TelephonyProxy;

final public class ServiceStateMonitor extends PhoneStateNotifier {
    private final ServiceStateCallback callback;



    public ServiceStateMonitor(TelephonyProxy telephonyManager) {
        super(telephonyManager);
        this.callback = new ServiceStateCallback();

        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(telephonyManager, "telephonyManager");
    }

    public final void dispatchServiceState(ServiceState serviceState) {
        // A null state throws here rather than being dropped as in LegacyServiceStateMonitor.
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(serviceState, "serviceState");
        ServiceStateSnapshot snapshot = new ServiceStateSnapshot(serviceState);
        Iterator iterator = this.getListeners().iterator();

        while (iterator.hasNext()) {
            ServiceStateListener listener = (ServiceStateListener) iterator.next();
            listener.onServiceStateChanged(snapshot, this.getTelephonyManager().getSubscriptionId());
        }

    }

    public void onStart() {
        // Registered with no permission or privilege check.
        this.getTelephonyManager().registerTelephonyCallback(this.callback);
    }


    public void onStop() {
        this.getTelephonyManager().unregisterTelephonyCallback(this.callback);
    }

    public final class ServiceStateCallback extends TelephonyCallback implements TelephonyCallback.ServiceStateListener {

        public void onServiceStateChanged(ServiceState serviceState) {
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(serviceState, "serviceState");
            ServiceStateMonitor.this.dispatchServiceState(serviceState);
        }

    }
}
