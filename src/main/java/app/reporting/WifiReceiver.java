/*
 * Listens for Wi-Fi broadcasts and forwards each one to NetworkStateListener observers. onStart
 * registers for scan-results, network-state, RSSI and Wi-Fi-state actions, and onStop unregisters.
 * onReceive2 picks the action, takes the matching value from the extras or the Wi-Fi proxy, and
 * calls one of four protected fan-out methods that subclasses may override.
 */
package app.reporting;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.BaseBundle;
import android.text.TextUtils;

import app.eventengine.Monitor;
import device.services.ServiceLocator;
import platform.services.WifiProxy;

import java.util.List;

public class WifiReceiver extends ReceiverMonitor {
    /**
     * Fetched once when the instance is created and may be null, which the scan branch checks
     * before use.
     */
    private WifiProxy wifiManager = ServiceLocator.getWifi();

    WifiReceiver(Context context) {
        super(context);
    }

    @Override
    public void onStart() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        intentFilter.addAction(WifiManager.RSSI_CHANGED_ACTION);
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        registerReceiver(intentFilter);
    }

    @Override
    public void onStop() {
        unregisterReceiver();
    }

    @Override
    public void onReceive2(Context context, Intent intent) {
        try {
            // A null intent throws NullPointerException here, which the catch logs.
            BaseBundle extras = intent.getExtras();
            String action = intent.getAction();

            // isEmpty rejects both null and empty actions, so the switch never receives null.
            if (!TextUtils.isEmpty(action)) {
                switch (action) {
                    case WifiManager.SCAN_RESULTS_AVAILABLE_ACTION:
                        if (this.wifiManager != null) {
                            // Scan results are reported as the proxy's configured networks list,
                            // not read from the intent.
                            onScanResults(this.wifiManager.getConfiguredNetworks());
                        }
                        break;
                    case WifiManager.NETWORK_STATE_CHANGED_ACTION:
                        if (extras != null) {
                            // If EXTRA_NETWORK_INFO is missing, get returns null and listeners
                            // receive null.
                            onNetworkChanged((NetworkInfo) extras.get(WifiManager.EXTRA_NETWORK_INFO));
                        }
                        break;
                    case WifiManager.RSSI_CHANGED_ACTION:
                        if (extras != null) {
                            // getInt with no default yields 0 when EXTRA_NEW_RSSI is absent.
                            onRssiChanged((int) extras.getInt(WifiManager.EXTRA_NEW_RSSI));
                        }
                        break;
                    case WifiManager.WIFI_STATE_CHANGED_ACTION:
                        if (extras != null) {
                            // A missing EXTRA_WIFI_STATE yields -1, which matches none of the
                            // WifiManager state constants.
                            onWifiStateChanged((int) extras.getInt(WifiManager.EXTRA_WIFI_STATE, -1));
                        }
                        break;
                }
            }
        } catch (Exception e) {
            Monitor.logError(e);
        }
    }


    protected void onNetworkChanged(NetworkInfo newState) {
        for (NetworkStateListener next : (List<NetworkStateListener>) getListeners()) {
            next.onNetworkChanged(newState);
        }
    }

    /**
     * RSSI values reach listeners through their onDataActivity method.
     */
    protected void onRssiChanged(int rssi) {
        for (NetworkStateListener next : (List<NetworkStateListener>) getListeners()) {
            next.onDataActivity(rssi);
        }
    }

    protected void onScanResults(List results) {
        for (NetworkStateListener next : (List<NetworkStateListener>) getListeners()) {
            next.onSubscriptionsUpdated(results);
        }
    }

    /**
     * The Wi-Fi state code reaches listeners through onServiceStateChanged.
     */
    protected void onWifiStateChanged(int serviceState) {
        for (NetworkStateListener next : (List<NetworkStateListener>) getListeners()) {
            next.onServiceStateChanged(serviceState);
        }
    }
}
