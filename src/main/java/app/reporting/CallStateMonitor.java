/*
 * Delivers call-state and disconnect-cause events to CallDisconnectListener instances through the
 * TelephonyCallback API. The constructor creates two inner callbacks once and they are reused.
 * CallStateCallback is registered in onStart only when the call-log permission check passes.
 * DisconnectCauseCallback is registered only when the proxy reports carrier privileges. Each
 * callback walks a snapshot of the outer monitor's listeners and attaches the call state read from
 * the proxy at dispatch time.
 */
package app.reporting;

import android.telephony.TelephonyCallback;
import android.telephony.ims.ImsReasonInfo;
import app.eventengine.Monitor;
import java.util.Iterator;
import platform.services.TelephonyProxy;

final public class CallStateMonitor extends PhoneStateNotifier
{
    private final CallStateCallback callStateCallback;
    private final DisconnectCauseCallback disconnectCallback;

    public CallStateMonitor(TelephonyProxy telephonyManager) {
        super(telephonyManager);
        this.callStateCallback = new CallStateCallback();
        this.disconnectCallback = new DisconnectCauseCallback();

        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(telephonyManager, "telephonyManager");
    }


    public void onStart() {
        // Without the call-log permission only disconnect-cause events can arrive, and those only
        // when carrier privileges are present.
        if (Monitor.getPermissionChecker().isCallLogGranted()) {
            this.getTelephonyManager().registerTelephonyCallback(this.callStateCallback);
        }

        if (this.getTelephonyManager().hasCarrierPrivileges()) {
            this.getTelephonyManager().registerTelephonyCallback(this.disconnectCallback);
        }
    }

    public void onStop() {
        // Both callbacks are unregistered regardless of which gates passed in onStart.
        this.getTelephonyManager().unregisterTelephonyCallback(this.callStateCallback);
        this.getTelephonyManager().unregisterTelephonyCallback(this.disconnectCallback);
    }

    /**
     * Sends plain disconnect causes to onCallDisconnectCause and IMS reasons to
     * onImsDisconnectCause, each with the call state read per listener.
     */
    public final class DisconnectCauseCallback extends TelephonyCallback
            implements TelephonyCallback.CallDisconnectCauseListener, TelephonyCallback.ImsCallDisconnectCauseListener
    {


        public void onCallDisconnectCauseChanged(int disconnectCause, int preciseDisconnectCause) {
            Iterable iterable = CallStateMonitor.this.getListeners();
            CallStateMonitor monitor = CallStateMonitor.this;

            for(CallDisconnectListener listener: (Iterable<CallDisconnectListener>) iterable) {
                listener.onCallDisconnectCause(disconnectCause,preciseDisconnectCause,monitor.getTelephonyManager().getCallState());
            }
        }

        public void onImsCallDisconnectCauseChanged(ImsReasonInfo imsReasonInfo) {
            // A null ImsReasonInfo throws here, before any listener runs.
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(imsReasonInfo, "imsReasonInfo");
            Iterable iterable = CallStateMonitor.this.getListeners();
            CallStateMonitor monitor = CallStateMonitor.this;
            Iterator iterator = iterable.iterator();

            while(iterator.hasNext()) {
                CallDisconnectListener listener = (CallDisconnectListener) iterator.next();
                listener.onImsDisconnectCause(imsReasonInfo, monitor.getTelephonyManager().getCallState());
            }

        }

    }
    /**
     * Gets only the new state from the platform, so the number argument passed to onCallState is
     * always null on this path.
     */
    public final class CallStateCallback extends TelephonyCallback implements TelephonyCallback.CallStateListener
    {


        public void onCallStateChanged(int state) {
            Iterable iterable = CallStateMonitor.this.getListeners();
            CallStateMonitor monitor = CallStateMonitor.this;

            for(CallDisconnectListener listener:(Iterable<CallDisconnectListener>)iterable) {
                // state is the value the callback received, while the third argument is read again
                // from the proxy and may differ if the state has changed since.
                listener.onCallState(state, null, monitor.getTelephonyManager().getCallState());
            }
        }

    }
}
