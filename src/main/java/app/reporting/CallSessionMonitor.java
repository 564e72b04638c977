/*
 * Tracks calls through PhoneStateNotifier subscription flags and forwards the events to
 * CallDisconnectListener instances. onStart subscribes the call-state flag, and it also subscribes
 * the two disconnect-cause flags when the SDK and carrier-privilege check passes. onStop
 * unsubscribes the same set. onCallState and onCallDisconnectCause send each event to the listener
 * snapshot, together with the call state the telephony proxy reports at that moment.
 */
package app.reporting;

import device.services.ServiceLocator;
import java.util.Iterator;
import platform.services.TelephonyProxy;

final public class CallSessionMonitor extends PhoneStateNotifier
{

    public CallSessionMonitor(TelephonyProxy telephonyManager) {
        super(telephonyManager);
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(telephonyManager, "telephonyManager");
    }

    private final void dispatchCallState(int state, String number) {
        Iterator iterator = this.getListeners().iterator();

        while(iterator.hasNext()) {
            CallDisconnectListener listener = (CallDisconnectListener) iterator.next();
            // getCallState() is queried again for each listener, so listeners can see different
            // values if the state changes during the loop.
            listener.onCallState(state, number, this.getTelephonyManager().getCallState());
        }

    }

    public void onStart() {
        this.subscribe(32); // PhoneStateListener.LISTEN_CALL_STATE

        // The disconnect-cause flags need SDK 30 or later and hasCarrierPrivileges().
        if (ServiceLocator.Companion.getSdkVersion() >= 30 && this.getTelephonyManager().hasCarrierPrivileges()) {
            this.subscribe(0x02000000); // LISTEN_CALL_DISCONNECT_CAUSES
            this.subscribe(0x08000000); // LISTEN_IMS_CALL_DISCONNECT_CAUSES

        }

    }

    public void onStop() {
        this.unsubscribe(32); // PhoneStateListener.LISTEN_CALL_STATE

        // The condition is evaluated again here rather than stored by onStart, so the
        // disconnect-cause flags are unsubscribed only if it still holds at stop time.
        if (ServiceLocator.Companion.getSdkVersion() >= 30 && this.getTelephonyManager().hasCarrierPrivileges()) {
            this.unsubscribe(0x02000000); // LISTEN_CALL_DISCONNECT_CAUSES
            this.unsubscribe(0x08000000); // LISTEN_IMS_CALL_DISCONNECT_CAUSES
        }

    }

    public void onCallDisconnectCause(int disconnectCause, int preciseDisconnectCause) {
        Iterator iterator = this.getListeners().iterator();

        while(iterator.hasNext()) {
            CallDisconnectListener listener = (CallDisconnectListener) iterator.next();
            listener.onCallDisconnectCause(disconnectCause,preciseDisconnectCause,this.getTelephonyManager().getCallState());
        }

    }

    /**
     * The incoming number is passed through unchanged, null included.
     */
    public void onCallState(int state, String incomingNumber) {
        this.dispatchCallState(state, incomingNumber);
    }


}
