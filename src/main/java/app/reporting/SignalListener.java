/*
 * Receives signal-strength readings for a cell, and cell-location updates paired with the call
 * state.
 */
package app.reporting;

import cell.CellLocationInfo;
import cell.CellIdentityInfo;

public interface SignalListener {
    public void onSignalStrength(CellIdentityInfo cellIdentity, int signalStrength);
    public void onCellInfo(CellLocationInfo cellLocation, int callState);
}
