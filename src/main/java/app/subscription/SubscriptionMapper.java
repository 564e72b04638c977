package app.subscription;

import subscriptions.SubscriptionInfo;

/**
 * Maps the platform's subscription records to the SDK's SubscriptionInfo.
 */
public final class SubscriptionMapper {
    private SubscriptionMapper() {
    }

    public static SubscriptionInfo fromInfo(android.telephony.SubscriptionInfo info) {
        return new SubscriptionInfo(info.getSubscriptionId(), info.getSimSlotIndex());
    }

    public static SubscriptionInfo fromSlot(int slotIndex, int subscriptionId) {
        return new SubscriptionInfo(subscriptionId, slotIndex);
    }
}
