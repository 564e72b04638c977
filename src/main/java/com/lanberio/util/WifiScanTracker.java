/*
 * Groups Wi-Fi scan results by channel, keeping a list of distinct BSSIDs for each channel in the
 * 2.4 GHz and 5 GHz ranges, and records the channel and frequency of the access point the device
 * is connected to. startScan only asks WifiManager to scan; the results must then be passed to
 * processScanResults, which converts each frequency to a channel, checks it against the connection
 * and files it by band. The getters hand out the live arrays, which later scans and clear calls
 * change in place.
 */
package com.lanberio.util;

import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

public class WifiScanTracker {

    /**
     * Static, so one lock is shared by every instance; only processScanResults takes it, and the
     * clear and get methods do not.
     */
    private final static Object lock = new Object();

    private String connectedBssid;
    private int connectedFrequency;
    private int connectedChannel;

    /**
     * Each maps a channel number to a List<String> of the BSSIDs seen on it.
     */
    private SparseArray results5GHz;
    private SparseArray results24GHz;

    private long firstScanTime;
    private long lastScanTime;

    private int freq24Min;
    private int freq24Max;
    private int freq5Min;
    private int freq5Max;

    //region constructor & initialization
    public WifiScanTracker() {
        connectedBssid = "";
        connectedFrequency = -1;
        connectedChannel = -1;

        results5GHz = null;
        results24GHz = null;

        firstScanTime = 0;
        lastScanTime = 0;

        initChannelBoundaries();
        // Creating the arrays here replaces the nulls set above, so the getters return empty
        // arrays before any scan.
        initDataStructures();
    }

    private void initChannelBoundaries() {
        // Limits are stored as channel numbers converted from the band edge frequencies, because
        // results are classified by channel, not by frequency.
        freq24Min = WifiChannels.frequencyToChannel(2412);
        freq24Max = WifiChannels.frequencyToChannel(2484);
        freq5Min = WifiChannels.frequencyToChannel(5170);
        freq5Max = WifiChannels.frequencyToChannel(5825);
    }

    private void initDataStructures() {
        results5GHz = new SparseArray();
        results24GHz = new SparseArray();
    }
    //endregion

    //region helper methods
    private String getConnectedBssid() {
        WifiManager wm = SystemServices.getWifiManager();
        if (wm != null) {
            WifiInfo wi = wm.getConnectionInfo();
            if (wi != null)
                return wi.getBSSID();
        }

        return "";
    }

    private boolean is24GHz(final int channel) {
        return channel >= freq24Min && channel <= freq24Max;
    }

    private boolean is5GHz(final int channel) {
        return channel >= freq5Min && channel <= freq5Max;
    }
    //endregion

    //region helper methods
    private void addResult(SparseArray results, final ScanResult result, final int channel) {
        List<String> bssidsOnChannel = null;

        // A BSSID is added at most once per channel, however many scans report it.
        if (results.indexOfKey(channel) >= 0) {
            // list of bssids for this channel already exists
            bssidsOnChannel = (List<String>) results.get(channel);
            if (!bssidsOnChannel.contains(result.BSSID)) {
                bssidsOnChannel.add(result.BSSID);
            }
        } else {
            // list of bssids for this channel does NOT exist yet
            bssidsOnChannel = new ArrayList<String>();
            bssidsOnChannel.add(result.BSSID);
            // SparseArray.append is cheap when keys arrive in ascending order and otherwise
            // behaves like put.
            results.append(channel, bssidsOnChannel);
        }
    }


    private void updateConnected(final ScanResult result, final int channel) {
        // Queries WifiManager for each result and overwrites connectedBssid even when nothing
        // matches; connectedChannel and connectedFrequency keep their last matched values, or -1
        // before any match.
        connectedBssid = getConnectedBssid();
        if (connectedBssid == null) return;

        if (connectedBssid.equals(result.BSSID)) {
            connectedBssid = result.BSSID;
            connectedChannel = channel;
            connectedFrequency = result.frequency;
        }
    }
    //endregion

    //region public interface
    public void clearResults() {
        clear24GHz();
        clear5GHz();
    }

    public void clear24GHz() {
        if (results24GHz != null) {
            results24GHz.clear();
        }
    }

    public void clear5GHz() {
        if (results5GHz != null) {
            results5GHz.clear();
        }
    }

    public SparseArray get24GHzResults() {
        return results24GHz;
    }

    public SparseArray get5GHzResults() {
        return results5GHz;
    }

    public int getCurrentChannel() {
        return connectedChannel;
    }

    public void startScan() {
        WifiManager wm = SystemServices.getWifiManager();
        if (wm != null) {
            wm.startScan();
        }
    }

    public void processScanResults(List<ScanResult> results) {
        // firstScanTime is set only on the first call and lastScanTime on every call, both outside
        // the lock.
        if (firstScanTime == 0) firstScanTime = System.currentTimeMillis();
        lastScanTime = System.currentTimeMillis();

        synchronized (lock) {
            for (final ScanResult result : results) {
                int channel = WifiChannels.frequencyToChannel(result.frequency);

                updateConnected(result, channel);

                // A channel outside both ranges is not stored, though it was still checked against
                // the connection.
                if (is24GHz(channel)) {
                    addResult(results24GHz, result, channel);
                } else if (is5GHz(channel)) {
                    addResult(results5GHz, result, channel);
                }
            }
        }
    }
    //endregion
}
