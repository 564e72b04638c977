/*
 * Reports precise data-connection changes and network registration failures to DataStateListener
 * instances. The constructor builds a single PreciseDataCallback, which is registered with the
 * telephony proxy on start and removed on stop. Its two methods turn each platform event into a
 * listener call that also carries the call state read from the proxy when the event is handled.
 */
package app.reporting;

import android.telephony.CellIdentity;
import android.telephony.PreciseDataConnectionState;
import android.telephony.TelephonyCallback;
import cell.CellInfo2;
import platform.services.TelephonyProxy;

final public class DataConnectionMonitor extends ObservableMonitor
{
    private final PreciseDataCallback callback;
    /**
     * Kept so the inner callback can reach the proxy through getTelephony and read the call state
     * for each dispatch.
     */
    private final TelephonyProxy telephony;



    public DataConnectionMonitor(TelephonyProxy telephonyManager) {
        super();
        this.callback = new PreciseDataCallback();

        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(telephonyManager, "telephonyManager");
        this.telephony = telephonyManager;
    }

    /**
     * The callback is registered only when hasCarrierPrivileges() is true; onStop unregisters it either
     * way.
     */
    public void onStart() {
        if (this.telephony.hasCarrierPrivileges()) {
            this.telephony.registerTelephonyCallback(this.callback);
        }
    }

    public void onStop() {
        this.telephony.unregisterTelephonyCallback(this.callback);
    }

    public final TelephonyProxy getTelephony() {
        return this.telephony;
    }

    public final class PreciseDataCallback extends TelephonyCallback
            implements TelephonyCallback.PreciseDataConnectionStateListener, TelephonyCallback.RegistrationFailedListener
    {

        public void onPreciseDataConnectionStateChanged(PreciseDataConnectionState dataConnectionState) {
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(dataConnectionState, "state");
            Iterable iterable = DataConnectionMonitor.this.getListeners();
            DataConnectionMonitor monitor = DataConnectionMonitor.this;

            for (DataStateListener listener : (Iterable<DataStateListener>) iterable) {
                listener.onDataConnectionChanged(dataConnectionState, monitor.getTelephony().getCallState());
            }

        }

        public void onRegistrationFailed(CellIdentity cellIdentity, String chosenPlmn, int domain, int causeCode, int additionalCauseCode) {
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(cellIdentity, "cellIdentity");
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(chosenPlmn, "chosenPlmn");

            // The cell identity is converted once per event, and the same CellInfo2 object goes to
            // every listener.
            CellInfo2 cellInfo = CellInfo2.buildFromCellIdentity(cellIdentity);

            Iterable iterable = DataConnectionMonitor.this.getListeners();
            DataConnectionMonitor monitor = DataConnectionMonitor.this;

            for (DataStateListener listener : (Iterable<DataStateListener>) iterable) {
                // The null check sits inside the loop, so a null conversion result throws only
                // when at least one listener is registered, and then before any listener is
                // called.
                kotlin.jvm.internal.Intrinsics.checkNotNull(cellInfo);
                listener.onRegistrationFailed(cellInfo, chosenPlmn, domain, causeCode, additionalCauseCode,
                        monitor.getTelephony().getCallState());
            }

        }

    }
}
