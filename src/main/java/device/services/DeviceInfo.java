package device.services;

import android.os.Build;

import platform.services.SubscriptionInfoProxy;

/**
 * Default device info. getManufacturer returns the manufacturer and getSdkVersion returns the SDK
 * level.
 */
public final class DeviceInfo implements SubscriptionInfoProxy {
    /**
     * Captured once per instance when it is constructed.
     */
    private final String manufacturer = Build.MANUFACTURER;

    @Override
    public String getManufacturer() {
        return this.manufacturer;
    }

    @Override
    public int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }
}
