/*
 * Receives data-connection state changes and network registration failures; each callback also
 * carries the call state at dispatch time.
 */
package app.reporting;

import android.telephony.PreciseDataConnectionState;
import cell.CellInfo2;

public interface DataStateListener {

    public void onDataConnectionChanged(PreciseDataConnectionState dataState, int callState);
    public void onRegistrationFailed(CellInfo2 cellInfo, String plmn, int domain, int causeCode, int additionalCauseCode, int callState);
}
