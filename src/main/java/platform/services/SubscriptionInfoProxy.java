package platform.services;

/**
 * Source of the device manufacturer and of the SDK level that ServiceLocator reads.
 */
public interface SubscriptionInfoProxy {

    String getManufacturer();

    int getSdkVersion();
}
