/*
 * Forwards Wi-Fi broadcasts to WifiEventListeners. The first listener registers this receiver for
 * scan results, network-state changes and RSSI changes, and removing the last one unregisters it.
 * Each broadcast is routed by action to the matching listener callback: scan results are read from
 * the shared WifiConnectionInfo, and network info is taken from the intent extras. Without a
 * context nothing is registered, so no broadcasts arrive.
 */
package com.tm.observer;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;

import com.tm.wifi.WifiConnectionInfo;
import com.tm.monitoring.AppContextHolder;

import java.util.ArrayList;
import java.util.List;

public class ROWifiObserver extends ROObservable {
	private WifiConnectionInfo wifiScanner; 
	private List listeners;

	private Context context;
	
	public ROWifiObserver(Context context) {
		// Fetched once here, so if it is null, scan-result broadcasts are never forwarded for this
		// object's lifetime.
		this.wifiScanner = AppContextHolder.getWifiConnectionInfo();
		this.context = context;
		tag += this.getClass().getName();
		listeners = new ArrayList();
	}
	
	private int listenerCount() {
		return listeners.size();
	}

	public final void addListener(WifiEventListener listener) {
		synchronized (this) {
			// Registration happens only on the change from no listeners to one, paired with
			// unregistering on the change back to none in removeListener.
			if (listenerCount() == 0) {
				IntentFilter filter = new IntentFilter();
				// register for scan results, basic wifi status changes and signal changes
				filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
				filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
				filter.addAction(WifiManager.RSSI_CHANGED_ACTION);
				if(context != null){
					context.registerReceiver(this, filter);
				}
			}
			if (!listeners.contains(listener)) {
				listeners.add(listener);
			}
		}
	}

	public final void removeListener(WifiEventListener listener) {
		synchronized (this) {
			listeners.remove(listener);
			if (listenerCount() == 0) {
				if(context != null){
					context.unregisterReceiver(this);
				}
			}
		}		
	}

	@Override
	public void onReceive(Context arg0, Intent intent) {
		try {
			Bundle extras = intent.getExtras();
			
			WifiEventListener ls[];
			int lsc;
			int i;
			if (listeners != null) {
				synchronized (this) {
					lsc = listeners.size(); 
					ls = new WifiEventListener[lsc];
					listeners.toArray(ls);
				}
				if (intent.getAction().equals(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)) {
					if (wifiScanner != null) {
						// Results come from the scanner, not the intent, and the same list object
						// is handed to every listener.
						List<ScanResult> results = wifiScanner.getScanResults();
						for (i = 0; i < lsc ; i++) {
							ls[i].onScanResults(results);
						}
					}
				} else if (intent.getAction().equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {  // handle basic wifi status changes
					if (extras != null) {
						// Bundle.get returns null when the extra is absent, and listeners receive
						// that null as is.
						NetworkInfo networkInfo = (NetworkInfo) extras.get(WifiManager.EXTRA_NETWORK_INFO);
						for (i = 0; i < lsc ; i++) {
							ls[i].onNetworkStateChanged(networkInfo);
						}
					}
				} else if (intent.getAction().equals(WifiManager.RSSI_CHANGED_ACTION)) {
					if(extras != null) {
						int rssi = ((Integer) extras.get(WifiManager.EXTRA_NEW_RSSI)).intValue();
						for (i = 0; i < lsc ; i++) {
							ls[i].onRssiChanged();
						}
					}
				}
			}
		} catch(Exception e) {
			AppContextHolder.logException(e);
		}		
	}

}
