/*
 * Keeps the latest service-state snapshot for each subscription ID as listener callbacks arrive,
 * and answers lookups for the default data and default voice subscriptions. A lookup falls back to
 * the entry stored under -1 when the requested ID has none.
 */
package app.eventengine;

import java.util.LinkedHashMap;
import java.util.Map;

import app.reporting.ServiceStateListener;

import device.services.ServiceLocator;

import telephony.ServiceStateSnapshot;

/**
 * Per-subscriber cache for ServiceState snapshots.
 * Stores the latest {@link ServiceStateSnapshot} indexed by subscription ID (subId).
 */
public final class ServiceStateCache implements ServiceStateListener {

    private final Map<Integer, ServiceStateSnapshot> serviceStateBySubId =
            new LinkedHashMap<Integer, ServiceStateSnapshot>();

    private ServiceStateSnapshot getServiceStateFor(int subId) {
        // Uses containsKey, not a null check, so an ID stored with a null snapshot returns null
        // rather than the -1 entry; with neither key present the result is null.
        if (!serviceStateBySubId.containsKey(subId)) {
            return serviceStateBySubId.get(-1);
        }
        return serviceStateBySubId.get(subId);
    }

    public ServiceStateSnapshot getCurrentServiceState() {
        int currentSubId = ServiceLocator.Companion.getSubscriptionService().getDefaultDataSubscriptionId();
        return getServiceStateFor(currentSubId);
    }

    public ServiceStateSnapshot getSecondaryServiceState() {
        int voiceSubId = ServiceLocator.Companion.getSubscriptionService().getDefaultVoiceSubscriptionId();
        return getServiceStateFor(voiceSubId);
    }

    @Override
    public void onServiceStateChanged(ServiceStateSnapshot serviceState, int subscriptionId) {
        // A later callback for the same ID replaces the earlier snapshot; a callback with ID -1
        // sets the fallback that both getters use.
        serviceStateBySubId.put(subscriptionId, serviceState);
    }
}
