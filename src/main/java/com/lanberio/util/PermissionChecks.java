package com.lanberio.util;

import app.eventengine.Monitor;
import device.services.ServiceLocator;
import platform.services.PowerManagerProxy;

public abstract class PermissionChecks {
    // Available from API level 23
    public static boolean isDeviceIdle() {
        try {
            // The value from ServiceLocator.getSdkVersion() is compared with the threshold
            // first, so the service call is skipped below it; any exception is logged and reads as
            // false.
            return ServiceLocator.getSdkVersion() >= 23 && ServiceLocator.getPowerManager().isDeviceIdle();
        } catch (Exception e) {
            Monitor.logError(e);
            return false;
        }
    }

    // Available from API level 23; needs a non-empty id
    public static boolean isIgnoringBatteryOptimizations() {
        // This check sits outside the try, so an exception from it is not caught here.
        if (ServiceLocator.getSdkVersion() < 23) {
            return false;
        }
        try {
            String networkId = Monitor.getNetworkId();
            // A null or empty network id returns false without asking the service.
            return networkId != null && networkId.length() > 0 && ServiceLocator.getPowerManager().isIgnoringBatteryOptimizations(networkId);
        } catch (Exception e) {
            Monitor.logError(e);
            return false;
        }
    }

    // Uses the newer check from API level 20, the older one below
    public static boolean isInteractive() {
        try {
            PowerManagerProxy powerManagerProxy = ServiceLocator.getPowerManager();
            // Below 20 the older isScreenOn() is used in place of isInteractive().
            return (ServiceLocator.getSdkVersion() >= 20) ? powerManagerProxy.isInteractive() : powerManagerProxy.isScreenOn();
        } catch (Exception e) {
            Monitor.logError(e);
            return false;
        }
    }

    // Available from API level 24
    public static boolean isLightDeviceIdle() {
        try {
            return ServiceLocator.getSdkVersion() >= 24 && ServiceLocator.getPowerManager().isPowerSaveEnabled();
        } catch (Exception e) {
            Monitor.logError(e);
            return false;
        }
    }

    // Available from API level 21
    public static boolean isPowerSaveMode() {
        try {
            return ServiceLocator.getSdkVersion() >= 21 && ServiceLocator.getPowerManager().isBatterySaver();
        } catch (Exception e) {
            Monitor.logError(e);
            return false;
        }
    }
}
