package app.eventengine;

import app.clientip.ClientIpProvider;
import app.reporting.MonitorRegistry;
import app.reporting.SignalListener;
import cell.CellIdentityInfo;
import cell.CellLocationInfo;
import android.content.Context;

import widgetsync.WidgetUpdater;

/**
 * The running session's view of the device: the latest service state, display info and physical
 * channel configs per subscription, kept by caches that the MonitorRegistry feeds.
 */
public class DeviceMonitor {
    private final ServiceStateCache cellTracker = new ServiceStateCache();
    private final DisplayInfoCache appTracker = new DisplayInfoCache();
    private final ChannelConfigCache wifiTracker = new ChannelConfigCache();
    private int pendingUpdates;
    private final ChangeNotifier changeNotifier = new ChangeNotifier();
    private final LocationTracker locationTracker = new LocationTracker();

    public DeviceMonitor(MonitorRegistry registry) {
        registry.addServiceStateListener(this.cellTracker);
        registry.addDisplayInfoListener(this.appTracker);
        registry.addPhoneListener(this.wifiTracker);
        registry.addSignalStrengthListener(this.cellLocationTracker);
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

    // NetworkReportBuilder: the serving cell's location and the client IP of the reports.
    private final CellLocationTracker cellLocationTracker = new CellLocationTracker();
    private ClientIpProvider clientIp;

    /** The latest cell location the signal observer reported, or null before the first one. */
    public CellLocationInfo getCellInfo() {
        return this.cellLocationTracker.cellLocation;
    }

    /**
     * The client IP as the configured remote-IP service last answered it; made on first use for
     * the configuration's URL (none configured: it never asks and lastUpdateTime stays 0).
     */
    public synchronized ClientIpProvider getSnapshot() {
        if (this.clientIp == null) {
            this.clientIp = new ClientIpProvider(Monitor.getFeatureFlags(), Monitor.getConfig().getRemoteIpUrl());
        }
        return this.clientIp;
    }

    /** Keeps the latest cell location of the signal observer. */
    static final class CellLocationTracker implements SignalListener {
        volatile CellLocationInfo cellLocation;

        @Override
        public void onSignalStrength(CellIdentityInfo cellIdentity, int signalStrength) {
        }

        @Override
        public void onCellInfo(CellLocationInfo cellLocation, int callState) {
            this.cellLocation = cellLocation;
        }
    }

    private final kotlinx.coroutines.CoroutineScope scheduler = kotlinx.coroutines.CoroutineScopeKt.CoroutineScope(kotlinx.coroutines.Dispatchers.getDefault());

    // ConnectionSetupWork: the session's coroutine scope, on which the traceroute runs.
    public kotlinx.coroutines.CoroutineScope getScheduler() {
        return this.scheduler;
    }

    // DataUsedPreferenceCompatDialog: after the stored plans changed (the data used), the
    // home-screen widgets redraw their figures.
    public ChangeNotifier getTagContainer() {
        return this.changeNotifier;
    }

    /** Sends the widgets registered with widgetsync.WidgetUpdater the data update broadcast. */
    public static final class ChangeNotifier {
        public void notifyChanged() {
            Context context = Monitor.getAppContext();
            if (context != null) {
                WidgetUpdater.getInstance(context).update();
            }
        }
    }

    // DebugActivity: the session's location trace (started here too once location is granted).
    public LocationTracker getLocationTracker() {
        this.locationTracker.start();
        return this.locationTracker;
    }
}
