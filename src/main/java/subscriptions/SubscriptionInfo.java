package subscriptions;

/**
 * One active subscription as the SDK tracks it: its id and the SIM slot (-1 when unknown).
 */
public final class SubscriptionInfo {
    private final int subscriptionId;
    private final int slotIndex;

    public SubscriptionInfo(int subscriptionId, int slotIndex) {
        this.subscriptionId = subscriptionId;
        this.slotIndex = slotIndex;
    }

    public int getSubscriptionId() {
        return this.subscriptionId;
    }

    public int getSlotIndex() {
        return this.slotIndex;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof SubscriptionInfo
                && ((SubscriptionInfo) other).subscriptionId == this.subscriptionId
                && ((SubscriptionInfo) other).slotIndex == this.slotIndex;
    }

    @Override
    public int hashCode() {
        return 31 * this.subscriptionId + this.slotIndex;
    }

    @Override
    public String toString() {
        return "SubscriptionInfo(subscriptionId=" + this.subscriptionId + ", slotIndex=" + this.slotIndex + ")";
    }
}
