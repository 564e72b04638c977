package app.eventengine;

import java.util.LinkedHashMap;
import java.util.Map;

import app.reporting.DisplayInfoListener;

import device.services.ServiceLocator;

import telephony.DisplayInfoReport;

/**
 * Per-subscriber cache for DisplayInfo snapshots.
 * Stores the latest {@link DisplayInfoReport} indexed by subscription ID (subId).
 */
public final class DisplayInfoCache implements DisplayInfoListener {

    private final Map<Integer, DisplayInfoReport> displayInfoBySubId =
            new LinkedHashMap<Integer, DisplayInfoReport>();

    /** Looks up the DisplayInfo for the given subId, falling back to the default (-1) entry. */
    private DisplayInfoReport getDisplayInfoFor(int subId) {
        // Tests containsKey, not null, so a subId stored with a null value returns null instead of
        // the -1 fallback.
        if (!displayInfoBySubId.containsKey(subId)) {
            return displayInfoBySubId.get(-1);
        }
        return displayInfoBySubId.get(subId);
    }

    /** Returns the DisplayInfo for the currently active subscription. */
    public DisplayInfoReport getCurrentDisplayInfo() {
        int currentSubId = ServiceLocator.Companion.getSubscriptionService().getDefaultDataSubscriptionId();
        return getDisplayInfoFor(currentSubId);
    }

    /** Returns the DisplayInfo for the voice subscription. */
    public DisplayInfoReport getSecondaryDisplayInfo() {
        int voiceSubId = ServiceLocator.Companion.getSubscriptionService().getDefaultVoiceSubscriptionId();
        // When the voice subId has no entry, this returns the same -1 entry as
        // getCurrentDisplayInfo.
        return getDisplayInfoFor(voiceSubId);
    }

    @Override
    public void onDisplayInfoChanged(DisplayInfoReport telephonyDisplayInfo, int subscriptionId) {
        // The newest report for a subId replaces the previous one, and nothing is ever removed.
        displayInfoBySubId.put(Integer.valueOf(subscriptionId), telephonyDisplayInfo);
    }
}
