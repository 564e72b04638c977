/*
 * Detects network-type changes by reading the traffic tracker's network type again whenever a
 * signal-strength, battery-broadcast or screen-on event arrives. It notifies NetworkTypeListener
 * instances only when the value differs from the last one seen. When the first listener arrives,
 * onStart seeds the stored type and subscribes this object to three monitors on the activation
 * MonitorRegistry; onStop removes those subscriptions.
 */
package app.reporting;

import android.content.Intent;
import app.eventengine.Monitor;
import cell.CellLocationInfo;
import app.network.NetworkInfo;
import cell.CellIdentityInfo;
import java.util.Iterator;

public class NetworkTypeMonitor extends ObservableMonitor implements SignalListener, PackageIntentListener, ScreenStateListener {
    /**
     * Starts at UNKNOWN and is overwritten in onStart without notifying, so only later differences
     * reach listeners: if onStart reads type A, a refresh reading A sends nothing and one reading
     * B sends B once.
     */
    private NetworkInfo.NetworkType networkType = NetworkInfo.NetworkType.UNKNOWN;

    NetworkTypeMonitor() {
    }

    private void refreshNetworkType() {
        try {
            NetworkInfo.NetworkType newType = Monitor.getInstance().getTrafficTracker().getNetworkType();
            // Any exception from the tracker is logged and leaves the stored type unchanged.
            if (this.networkType != newType) {
                this.networkType = newType;
                this.notifyNetworkType(newType);
            }
        } catch(Exception ex) {
            Monitor.logError(ex);
        }
    }

    public void onSignalStrength(CellIdentityInfo cellIdentity, int level) {
        this.refreshNetworkType();
    }

    public void onIntent(Intent intent) {
        this.refreshNetworkType();
    }

    /**
     * Cell-info events are ignored; only signal-strength updates trigger a refresh.
     */
    public void onCellInfo(CellLocationInfo cellLocation, int callState) {
    }

    public void onScreenOn(ScreenStateMonitor.ScreenState state) {
        this.refreshNetworkType();
    }

    public void onStart() {
        this.networkType = Monitor.getInstance().getTrafficTracker().getNetworkType();
        // If getActivation returns null, no subscriptions are made and nothing later calls
        // refreshNetworkType, though the seed value is still read.
        MonitorRegistry registry = Monitor.getInstance().getActivation();
        if (registry != null) {
            registry.addSignalStrengthListener(this);
            registry.addBatteryListener(this);
            registry.addNetworkTypeChangeListener(this);
        }
    }

    public void onStop() {
        MonitorRegistry registry = Monitor.getInstance().getActivation();
        if (registry != null) {
            registry.removeSignalStrengthListener(this);
            registry.removeBatteryListener(this);
            registry.removeNetworkTypeListener(this);
        }
    }

    /**
     * Screen-off events are ignored; only screen-on triggers a refresh.
     */
    public void onScreenOff(ScreenStateMonitor.ScreenState state) {
    }

    protected void notifyNetworkType(NetworkInfo.NetworkType networkType) {
        Iterator iterator = this.getListeners().iterator();
        while(iterator.hasNext()) {
            NetworkTypeListener listener = (NetworkTypeListener) iterator.next();
            listener.onNetworkTypeChanged(networkType);
        }
    }

}
