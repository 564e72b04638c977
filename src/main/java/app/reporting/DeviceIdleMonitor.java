/*
 * Watches device idle, light idle and power-save broadcasts, plus thermal status on newer
 * platforms, and reports them to PowerStateListener2 instances. onStart registers one receiver for
 * the three actions and, from API 29, a thermal listener on the power-manager proxy; onStop undoes
 * both. A broadcast's extras are never read: onReceive2 matches the action, and the matching
 * dispatch method asks the proxy for the current state and sends ACTIVE or INACTIVE to every
 * listener.
 */
package app.reporting;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.PowerManager;
import app.battery.DozeMode;
import app.battery.PowerSaveMode;
import app.battery.ThermalStatus;
import app.eventengine.Monitor;
import device.services.ServiceLocator;
import java.util.Iterator;
import platform.services.PowerManagerProxy;

public class DeviceIdleMonitor extends ReceiverMonitor {
    /**
     * These three broadcast action strings are used both to build the filter in onStart and to
     * choose the dispatch method in onReceive2.
     */
    private final String idleAction = "android.os.action.DEVICE_IDLE_MODE_CHANGED";
    private final String lightIdleAction = "android.os.action.LIGHT_DEVICE_IDLE_MODE_CHANGED";
    private final String powerSaveAction = "android.os.action.POWER_SAVE_MODE_CHANGED";
    /**
     * Kept so that onStop removes the exact listener instance that onStart added.
     */
    private PowerManager.OnThermalStatusChangedListener thermalListener;
    /**
     * Obtained from ServiceLocator at construction; the broadcast dispatch methods send nothing
     * while it is null.
     */
    private PowerManagerProxy powerManager = ServiceLocator.getPowerManager();

    DeviceIdleMonitor(Context context) {
        super(context);
    }

    private void dispatchIdleMode() {
        // Sends nothing when powerManager is null or getSdkVersion() is below 23; otherwise
        // sends exactly one of ACTIVE or INACTIVE.
        if (this.powerManager != null) {
            if (ServiceLocator.getSdkVersion() >= 23) {
                if (this.powerManager.isDeviceIdle()) {
                    this.notifyIdleState(DozeMode.ACTIVE);
                    return;
                }

                this.notifyIdleState(DozeMode.INACTIVE);
            }
        }
    }

    /**
     * Gated at 24. ACTIVE or INACTIVE follows isPowerSaveEnabled() and goes out as a DozeMode
     * through notifyIdleState, the same path full idle uses, so listeners receive no indication of
     * which broadcast caused it.
     */
    private void dispatchLightIdleMode() {
        if (this.powerManager != null) {
            if (ServiceLocator.getSdkVersion() >= 24) {
                if (this.powerManager.isPowerSaveEnabled()) {
                    this.notifyIdleState(DozeMode.ACTIVE);
                    return;
                }

                this.notifyIdleState(DozeMode.INACTIVE);
            }
        }
    }

    private void dispatchPowerSaveMode() {
        if (this.powerManager != null) {
            // The gate here is 21; ACTIVE or INACTIVE follows isBatterySaver().
            if (ServiceLocator.getSdkVersion() >= 21) {
                if (this.powerManager.isBatterySaver()) {
                    this.notifyPowerSaveState(PowerSaveMode.ACTIVE);
                    return;
                }

                this.notifyPowerSaveState(PowerSaveMode.INACTIVE);
            }
        }
    }

    /**
     * Receives values already converted by the lambda built in onStart.
     */
    private void dispatchThermalStatus(ThermalStatus status) {
        Iterator iterator = this.getListeners().iterator();

        while (iterator.hasNext()) {
            PowerStateListener2 listener = (PowerStateListener2) iterator.next();
            listener.onThermalStatusChanged(status);
        }

    }

    @Override
    public void onStart() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(this.idleAction);
        filter.addAction(this.lightIdleAction);
        filter.addAction(this.powerSaveAction);

        this.registerReceiver(filter);

        // This gate reads Build.VERSION.SDK_INT directly, while the broadcast dispatch methods use
        // ServiceLocator.getSdkVersion().
        if (Build.VERSION.SDK_INT >= 29) {
            // Each onStart stores a new lambda before adding it, so onStop removes the latest one;
            // the platform's int status is mapped with ThermalStatus.fromValue.
            this.thermalListener = (thermalState) -> {
                this.dispatchThermalStatus(ThermalStatus.fromValue(thermalState));
            };

            this.powerManager.addThermalListener(this.thermalListener);
        }

    }

    @Override
    public void onStop() {
        this.unregisterReceiver();
        if (Build.VERSION.SDK_INT >= 29) {
            if (this.thermalListener != null) {
                this.powerManager.removeThermalListener(this.thermalListener);
            }
        }

    }

    @Override
    public void onReceive2(Context context, Intent intent) {
        try {
            if (intent != null) {
                // The three checks compare against distinct action strings, so at most one
                // dispatch runs per broadcast; a null action throws inside the try and is only
                // logged.
                if (intent.getAction().equals(this.idleAction)) {
                    this.dispatchIdleMode();
                }

                if (intent.getAction().equals(this.lightIdleAction)) {
                    this.dispatchLightIdleMode();
                }

                if (intent.getAction().equals(this.powerSaveAction)) {
                    this.dispatchPowerSaveMode();
                }
            }

        } catch (Exception ex) {
            Monitor.logError(ex);
        }
    }

    /**
     * Sends one DozeMode value to the listener snapshot; full-idle and light-idle dispatches both
     * end here.
     */
    protected void notifyIdleState(DozeMode idleMode) {
        Iterator iterator = this.getListeners().iterator();

        while (iterator.hasNext()) {
            PowerStateListener2 listener = (PowerStateListener2) iterator.next();
            listener.onDeviceIdleChanged(idleMode);
        }

    }

    protected void notifyPowerSaveState(PowerSaveMode powerState) {
        Iterator iterator = this.getListeners().iterator();

        while (iterator.hasNext()) {
            PowerStateListener2 listener = (PowerStateListener2) iterator.next();
            listener.onPowerSaveChanged(powerState);
        }

    }

}
