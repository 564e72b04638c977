package app.reporting;

import telephony.ServiceStateSnapshot;

/**
 * Receives a ServiceStateSnapshot plus the id of the subscription it belongs to.
 */
public interface ServiceStateListener {
    public void onServiceStateChanged(ServiceStateSnapshot serviceState, int subscriptionId);
}
