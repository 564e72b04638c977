package app.eventengine;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.reporting.PhysicalChannelListener;

import device.services.ServiceLocator;

/**
 * Per-subscriber cache for physical channel configurations.
 * Stores the latest list of configurations indexed by subId.
 */
public final class ChannelConfigCache implements PhysicalChannelListener {

    private final Map<Integer, List> channelConfigsBySubId =
            new LinkedHashMap<Integer, List>();

    private List getConfigsFor(int subId) {
        // A subId with no entry falls back to the -1 entry. That entry may be absent too, which
        // gives null.
        if (!channelConfigsBySubId.containsKey(subId)) {
            return channelConfigsBySubId.get(-1);
        }
        return channelConfigsBySubId.get(subId);
    }

    /** Returns the channel configs for the currently active subscription. */
    public List getCurrentChannelConfigs() {
        int currentSubId = ServiceLocator.Companion.getSubscriptionService().getDefaultDataSubscriptionId();
        return getConfigsFor(currentSubId);
    }

    @Override
    public void onChannelConfigs(List channelConfigs, int subscriptionId) {
        // The newest list replaces any earlier one for this subId.
        channelConfigsBySubId.put(Integer.valueOf(subscriptionId), channelConfigs);
    }
}
