/*
 * Tracks the device's restrict-background status and answers whether the active network is
 * metered, reading both through the connectivity proxy from the service locator. The constructor
 * registers the object as a network-type listener and then reads the status once, so the cached
 * value is filled before any callback arrives. Each later callback refreshes the cached status
 * through onChanged. Every query runs only on SDK 24 or newer, logs any exception and falls back
 * to false, or leaves the cached status as it was.
 */
package app.clientip;

import app.eventengine.Monitor;

import app.reporting.RestrictBackgroundListener;

import device.services.ConnectivityReader.RestrictBackgroundStatus;
import device.services.ServiceLocator;

import platform.services.ConnectivityProxy;

public class CellularStateMonitor implements RestrictBackgroundListener {


    /**
     * Stays UNKNOWN on SDK below 24, when the proxy is null, or when every read has failed.
     */
    private RestrictBackgroundStatus state = RestrictBackgroundStatus.UNKNOWN;

    public CellularStateMonitor() {
        super();
        registerListener();
        this.onChanged();
    }
    private void registerListener() {
        Monitor.getInstance().getActivation().addNetworkTypeListener(this);
    }

    @Override
    public void onChanged() {
        // only supported from API 24
        try {
            if (ServiceLocator.getSdkVersion() >= 24) {
                ConnectivityProxy connService = ServiceLocator.getConnectivity();
                if(connService != null) {
                    // Replaced only on a successful read, so a failed refresh keeps the previous
                    // status.
                    this.state = connService.getLinkState();
                }
            }
        }
        catch (Exception ex) {
            Monitor.logError(ex);
        }
    }
    public int getStateValue() {
        // Reads only the cached status and makes no new query, so the value can lag until
        // onChanged runs again.
        return this.state.getValue();
    }
    public boolean isCellularEnabled() {
        // only supported from API 24
        try {
            if (ServiceLocator.getSdkVersion() >= 24) {
                ConnectivityProxy connMan = ServiceLocator.getConnectivity();
                if(connMan != null) {
                    // Reports the proxy's metered flag for the active network.
                    return connMan.isActiveNetworkMetered();
                }
            }
        }
        catch (Exception ex) {
            Monitor.logError(ex);
        }
        return false;
    }
    public boolean isActive() {
        // only supported from API 24
        try {
            if (ServiceLocator.getSdkVersion() >= 24) {
                ConnectivityProxy connMan = ServiceLocator.getConnectivity();
                // True only when the active network is metered and the cached status is ENABLED.
                return connMan.isActiveNetworkMetered() && this.state == RestrictBackgroundStatus.ENABLED;

            }
        }
        catch (Exception ex) {
            Monitor.logError(ex);
        }
        return false;
    }

}
