package platform.services;

/**
 * Interface exposing the subscriber id and SIM slot of a subscription.
 */
public interface SubscriptionInfoProxy {

    String getSubscriberId();

    int getSimSlot();
}
