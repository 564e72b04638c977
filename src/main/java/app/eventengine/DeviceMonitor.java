package app.eventengine;

import app.reporting.MonitorRegistry;

/**
 * The running session's view of the device: the latest service state, display info and physical
 * channel configs per subscription, kept by caches that the MonitorRegistry feeds.
 */
public class DeviceMonitor {
    private final ServiceStateCache cellTracker = new ServiceStateCache();
    private final DisplayInfoCache appTracker = new DisplayInfoCache();
    private final ChannelConfigCache wifiTracker = new ChannelConfigCache();
    private int pendingUpdates;
    private final LocationTracker locationTracker = new LocationTracker();

    public DeviceMonitor(MonitorRegistry registry) {
        registry.addServiceStateListener(this.cellTracker);
        registry.addDisplayInfoListener(this.appTracker);
        registry.addPhoneListener(this.wifiTracker);
        this.locationTracker.start();
    }

    public ServiceStateCache getCellTracker() {
        return this.cellTracker;
    }

    public DisplayInfoCache getAppTracker() {
        return this.appTracker;
    }

    public ChannelConfigCache getWifiTracker() {
        return this.wifiTracker;
    }

    /** Counts a change of the stored call statistics; the next report picks them up. */
    public synchronized void processPending() {
        this.pendingUpdates++;
    }

    public synchronized int getPendingUpdates() {
        return this.pendingUpdates;
    }

    /** Writes the session's current state (for a bug report). */
    public void dumpState(StringBuilder sb) {
        Object serviceState = this.cellTracker.getCurrentServiceState();
        Object displayInfo = this.appTracker.getCurrentDisplayInfo();
        sb.append("ss{").append(serviceState != null ? serviceState : "").append("}");
        sb.append("di{").append(displayInfo != null ? displayInfo : "").append("}");
        sb.append("pcc{").append(this.wifiTracker.getCurrentChannelConfigs()).append("}");
    }

    private final kotlinx.coroutines.CoroutineScope scheduler = kotlinx.coroutines.CoroutineScopeKt.CoroutineScope(kotlinx.coroutines.Dispatchers.getDefault());

    // ConnectionSetupWork: the session's coroutine scope, on which the traceroute runs.
    public kotlinx.coroutines.CoroutineScope getScheduler() {
        return this.scheduler;
    }

    // DebugActivity: the session's location trace (started here too once location is granted).
    public LocationTracker getLocationTracker() {
        this.locationTracker.start();
        return this.locationTracker;
    }
}
