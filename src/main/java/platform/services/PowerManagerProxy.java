/*
 * Interface over power state: interactive and screen status, charging, device idle, battery saver
 * and low-power flags, and thermal status and level with add and remove listeners. It also answers
 * whether a package is exempt from battery optimization and creates wake locks.
 */
package platform.services;

import android.os.PowerManager;

import app.battery.ThermalStatus;

public interface PowerManagerProxy {

    void addThermalListener(PowerManager.OnThermalStatusChangedListener onThermalStatusChangedListener);

    boolean isBatterySaver();

    boolean isInteractive();

    void removeThermalListener(PowerManager.OnThermalStatusChangedListener onThermalStatusChangedListener);

    ThermalStatus getThermalState();

    boolean isDeviceIdle();

    int getThermalLevel();

    boolean isIgnoringBatteryOptimizations(String packageName);

    boolean isScreenOn();

    boolean isLowPowerMode();

    boolean isCharging();

    PowerManager.WakeLock newWakeLock(int levelAndFlags, String tag);

    boolean isPowerSaveEnabled();
}
