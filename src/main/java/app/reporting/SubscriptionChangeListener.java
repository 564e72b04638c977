package app.reporting;

/**
 * Told when the active subscriptions changed.
 */
public interface SubscriptionChangeListener {
    void onSubscriptionsChanged();
}
