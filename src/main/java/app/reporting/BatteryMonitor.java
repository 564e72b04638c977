/*
 * Turns battery broadcasts, screen-on events and start calls into permission-gated notifications
 * to PowerStateListener observers. On API level M and above, the constructor registers a
 * battery-changed receiver and adds itself as a listener on its own ScreenStateMonitor. Each
 * battery broadcast runs updateState at most once per throttle window, and only while the power
 * source is ACTIVE. onStart, and screen-on while required permissions are missing, schedule a
 * delayed updateState five seconds later if the device is interactive. Screen-off, onStop, or
 * updateState finding the required permissions granted cancel that task through the shared
 * pendingTask handle.
 */
package app.reporting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import app.device2.DeviceInfo;
import app.eventengine.Monitor;
import app.permission2.PersonalizationHost;
import device.services.ServiceLocator;
import power.PowerSource;
import power.PowerState;
import ixnebex.work.Schedulers;
import ixnebex.work.TaskHandle;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class BatteryMonitor extends ObservableMonitor implements ScreenStateListener {
    private Context context;
    private PowerSource powerManager;
    private final BatteryReceiver batteryReceiver = new BatteryReceiver();
    private final ScreenStateMonitor screenMonitor;
    /**
     * Handle of the most recent delayed updateState; scheduleCheck overwrites it and cancelPending
     * reads it.
     */
    private TaskHandle pendingTask;

    BatteryMonitor(Context context, PowerSource powerManager) {
        this.context = context;
        this.screenMonitor = new ScreenStateMonitor(context);
        this.powerManager = powerManager;

        // Below M neither the battery receiver nor the screen listener is set up, so only the
        // delayed check from onStart can reach updateState.
        if (ServiceLocator.isAtLeast(Build.VERSION_CODES.M)) {
            registerBatteryReceiver();
            addScreenListener();
        }
    }

    /**
     * The null check covers a stop or screen-off that arrives before any check was ever scheduled.
     */
    private void cancelPending() {

        if (this.pendingTask != null) {
            this.pendingTask.cancel();
        }
    }

    /**
     * The three checks are independent, so one call may fire several notifications. Once the
     * required permissions are granted, any pending delayed check is cancelled.
     */
    private void updateState() {
        // A null checker skips all three notifications, so no listener hears anything from this
        // call.
        PersonalizationHost permissionState = Monitor.getPermissionChecker();

        if (permissionState != null) {

            if (permissionState.hasRequiredPermissions()) {
                notifyCharging();
                cancelPending();
            }

            if (permissionState.hasBackgroundLocationAccess()) {
                notifyPowerSave();
            }

            if (permissionState.isPhoneStateGranted()) {
                notifyIdle();
            }
        }
    }

    private void notifyPowerSave() {
        // The cast assumes every registered listener is a PowerStateListener; any other type
        // throws ClassCastException during the loop.
        for (PowerStateListener next : (List<PowerStateListener>) getListeners()) {
            next.onPowerSaveChanged();
        }
    }

    private void notifyCharging() {
        for (PowerStateListener next : (List<PowerStateListener>) getListeners()) {
            next.onPowerConnected();
        }
    }

    private void notifyIdle() {
        for (PowerStateListener next : (List<PowerStateListener>) getListeners()) {
            next.onPowerDisconnected();
        }
    }

    private void registerBatteryReceiver() {
        IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        context.registerReceiver(this.batteryReceiver, filter);
    }

    private void addScreenListener() {
        this.screenMonitor.addListener(this);
    }

    /**
     * Nothing is scheduled unless the device is interactive. pendingTask is replaced without
     * cancelling an earlier task, so cancelPending reaches only the latest one.
     */
    private void scheduleCheck() {
        if (ServiceLocator.getPowerManager().isInteractive()) {
            // The delayed task runs updateState on the background scheduler; if permissions are
            // granted by then, updateState notifies and then cancels this same handle.
            this.pendingTask = Schedulers.getBackground().schedule(
                    5, TimeUnit.SECONDS, BatteryMonitor.this::updateState);
        }
    }

    @Override
    public void onScreenOn(ScreenStateMonitor.ScreenState mode) {
        // A delayed check is scheduled only while required permissions are still missing.
        if (!Monitor.getPermissionChecker().hasRequiredPermissions()) {
            scheduleCheck();
        }
    }

    @Override
    public void onScreenOff(ScreenStateMonitor.ScreenState mode) {
        // Dropping the pending check on screen-off means no delayed notification fires while the
        // screen is off.
        cancelPending();
    }

    @Override
    public void onStart() {
        scheduleCheck();
    }

    @Override
    public void onStop() {
        cancelPending();
    }

    final class BatteryReceiver extends BroadcastReceiver {
        /**
         * Elapsed-realtime milliseconds of the last accepted update; it starts at 0, so the first
         * broadcast passes once realtime exceeds the window.
         */
        long lastUpdate;

        // runs the state update at most once per interval (never more often than every 2 seconds)
        private void updateThrottled(long interval) {
            // Clamps the window to at least 2000 ms: an interval of 20000 stays 20000, and an
            // interval of 500 becomes 2000.
            long minInterval = interval < 2000 ? 2000 : interval;
            long now = DeviceInfo.getElapsedRealtime();

            // The comparison is strict. With lastUpdate 100000 and a 20000 window, now 120000 is
            // skipped and 120001 runs updateState. abs also lets a timestamp that moved backwards
            // count as elapsed time.
            if (Math.abs(now - this.lastUpdate) > minInterval) {
                this.lastUpdate = now;
                updateState();
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {

            try {
                String action = intent.getAction();

                // Broadcasts are ignored unless the power source reports ACTIVE and the action
                // really is battery-changed; each accepted one asks for a 20-second window.
                if (powerManager.getState() == PowerState.ACTIVE && action != null && action.equals(Intent.ACTION_BATTERY_CHANGED)) {
                    updateThrottled(20000);
                }

            } catch (Exception e) {
                // Exceptions, including a ClassCastException from the listener casts in
                // updateState, are logged here instead of escaping onReceive.
                Monitor.logError(e);
            }
        }
    }
}
