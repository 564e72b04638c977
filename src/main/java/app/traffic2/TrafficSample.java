/*
 * Mutable record of one traffic reading: wall-clock time, the device's cumulative rx/tx byte
 * counters, and optional radio, network and per-app context.
 */
package app.traffic2;

import java.util.HashMap;

import cell.CellIdentityInfo;
import app.json2.JsonBuilder;

class TrafficSample {
    long timestamp;
    long rxBytes;
    long txBytes;
    boolean background;
    CellIdentityInfo cellLocation;
    boolean notes;
    JsonBuilder deviceState;
    long duration;
    Boolean connected;
    int mode;
    String carrierName;
    JsonBuilder network;
    HashMap appUsage;
    int networkType;

    /**
     * cellLocation, carrierName and appUsage default to non-null values; network, deviceState and
     * connected stay null until set.
     */
    TrafficSample() {
        this.cellLocation = new CellIdentityInfo();
        this.notes = false;
        this.mode = 0;
        this.carrierName = "";
        this.appUsage = new HashMap();
        this.networkType = -2;
    }
}
