/*
 * Forwards service-state changes from the PhoneStateNotifier service-state flag to
 * ServiceStateListener instances. Each change is wrapped in a ServiceStateSnapshot and paired with
 * the proxy's subscription id. onStart subscribes the flag and onStop unsubscribes it.
 */
package app.reporting;

import android.telephony.ServiceState;
import telephony.ServiceStateSnapshot;
import java.util.Iterator;
import platform.services.TelephonyProxy;

final public class LegacyServiceStateMonitor extends PhoneStateNotifier {

    public LegacyServiceStateMonitor(TelephonyProxy telephonyManager) {
        super(telephonyManager);
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(telephonyManager, "telephonyManager");
    }

    private final void dispatchServiceState(ServiceStateSnapshot serviceState) {
        Iterator iterator = this.getListeners().iterator();

        while (iterator.hasNext()) {
            ServiceStateListener listener = (ServiceStateListener) iterator.next();
            listener.onServiceStateChanged(serviceState, this.getTelephonyManager().getSubscriptionId());
        }

    }



    public void onServiceState(ServiceState serviceState) {
       // A null state is dropped without notifying anyone, whereas ServiceStateMonitor throws on
       // null.
       if (serviceState == null) {
            return;
       }

       // One snapshot is built per change and shared by every listener.
       this.dispatchServiceState(new ServiceStateSnapshot(serviceState));
    }

    public void onStart() {
        this.subscribe(1); // PhoneStateListener.LISTEN_SERVICE_STATE
    }

    public void onStop() {
        this.unsubscribe(1); // PhoneStateListener.LISTEN_SERVICE_STATE
    }
}
