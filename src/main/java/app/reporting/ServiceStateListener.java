package app.reporting;

import telephony.ServiceStateSnapshot;

/**
 * Receives a ServiceStateSnapshot plus the call state read at delivery.
 */
public interface ServiceStateListener {
    public void onServiceStateChanged(ServiceStateSnapshot serviceState, int callState);
}
