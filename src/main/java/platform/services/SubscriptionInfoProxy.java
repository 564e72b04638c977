package platform.services;

/**
 * Source of the device manufacturer and of getSimSlot, which ServiceLocator reads as the SDK level.
 */
public interface SubscriptionInfoProxy {

    String getManufacturer();

    int getSimSlot();
}
