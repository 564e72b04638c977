/*
 * Receives idle, power-save and thermal status changes from DeviceIdleMonitor.
 */
package app.reporting;

import app.battery.DozeMode;
import app.battery.PowerSaveMode;
import app.battery.ThermalStatus;

public interface PowerStateListener2 {
    public void onDeviceIdleChanged(DozeMode mode);
    public void onThermalStatusChanged(ThermalStatus status);
    public void onPowerSaveChanged(PowerSaveMode mode);
}
