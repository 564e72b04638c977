/*
 * Receives a DisplayInfoReport built once per change, plus the call state read when the event was
 * delivered.
 */
package app.reporting;

import telephony.DisplayInfoReport;

public interface DisplayInfoListener {
    void onDisplayInfoChanged(DisplayInfoReport displayInfoReport, int callState);
}
