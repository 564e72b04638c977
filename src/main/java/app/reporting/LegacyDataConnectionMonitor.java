/*
 * Gives the PhoneStateNotifier-based path for precise data-connection state and registration
 * failures, forwarding both to DataStateListener instances with the current call state. onStart
 * subscribes the two flags through updateCellFlags, and onStop unsubscribes them under the same
 * SDK and carrier-privilege check. onPreciseDataConnection and onRegistrationFailed2 are the entry
 * points that send events to the listener snapshot.
 */
package app.reporting;

import android.telephony.CellIdentity;
import android.telephony.PreciseDataConnectionState;
import cell.CellInfo2;
import device.services.ServiceLocator;
import java.util.Iterator;
import platform.services.TelephonyProxy;

final public class LegacyDataConnectionMonitor extends PhoneStateNotifier
{

    public LegacyDataConnectionMonitor(TelephonyProxy telephonyManager) {
        super(telephonyManager);
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(telephonyManager, "telephonyManager");
    }

    private final void updateCellFlags() {
        // Both flags need SDK 30 or later and hasCarrierPrivileges(); otherwise nothing is subscribed.
        if (ServiceLocator.Companion.getSdkVersion() >= 30 && this.getTelephonyManager().hasCarrierPrivileges()) {
            this.subscribe(0x40000000); // LISTEN_REGISTRATION_FAILED
            this.subscribe(4096); // LISTEN_PRECISE_DATA_CONNECTION_STATE
        }

    }

    public void onPreciseDataConnection(PreciseDataConnectionState dataState) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(dataState, "state");
        Iterator iterator = this.getListeners().iterator();

        while(iterator.hasNext()) {
            DataStateListener listener = (DataStateListener) iterator.next();
            // The call state is read from the proxy again for each listener.
            listener.onDataConnectionChanged(dataState, this.getTelephonyManager().getCallState());
        }

    }

    public void onRegistrationFailed2(CellIdentity cellIdentity, String plmn, int domain, int causeCode, int additionalCauseCode) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(cellIdentity, "cellIdentity");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(plmn, "chosenPlmn");

        Iterator iterator = this.getListeners().iterator();

        while(iterator.hasNext()) {
            DataStateListener listener = (DataStateListener) iterator.next();
            // Conversion happens inside the loop, so each listener gets its own CellInfo2 and
            // nothing is converted when no listener is registered; a null result throws before
            // that listener is called.
            CellInfo2 cellInfo = CellInfo2.buildFromCellIdentity(cellIdentity);
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(cellInfo, "buildFromCellIdentity(...)");
            listener.onRegistrationFailed(cellInfo, plmn, domain, causeCode, additionalCauseCode, this.getTelephonyManager().getCallState());
        }

    }

    public void onStart() {
        this.updateCellFlags();
    }

    public void onStop() {
        // The condition is checked again at stop time rather than remembered from onStart, so the
        // flags are unsubscribed only if it still holds.
        if (ServiceLocator.Companion.getSdkVersion() >= 30 && this.getTelephonyManager().hasCarrierPrivileges()) {
            this.unsubscribe(0x40000000); // LISTEN_REGISTRATION_FAILED
            this.unsubscribe(4096); // LISTEN_PRECISE_DATA_CONNECTION_STATE
        }

    }

}
