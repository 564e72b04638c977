package app.signal;

import android.telephony.CellInfo;

import com.lanberio.util.HashUtil;

import java.util.Objects;

import app.device2.DeviceInfo;
import app.device2.NetworkUtils;
import cell.CellIdentityInfo;
import cell.CellLocationInfo;
import network.NetworkTypes;

/**
 * One stretch of time on one cell: the cell location it began with (its service state), the
 * serving cell's signal since the last reset, and when it began and ended. The data network type
 * and the cell's key are fixed when it is made: SignalStrengthReporter keys its histograms by
 * them, so elements of one network type and cell are equal. An element made without a location
 * has not begun (start 0, no duration).
 */
public class NetworkStateElement {
    private final int networkType;
    private final String cellKey;
    private CellLocationInfo serviceState;
    private CellIdentityInfo signal;
    private boolean changed;
    private boolean onWifi;
    private long startTime;
    private long endTime;

    public NetworkStateElement() {
        this.networkType = NetworkUtils.getMobileSubtype();
        this.cellKey = null;
    }

    /** Begins at a new cell location: the element counts as a cell change. */
    public NetworkStateElement(CellLocationInfo location) {
        this.networkType = NetworkUtils.getMobileSubtype();
        this.serviceState = location;
        this.cellKey = location.isValid() ? new String(HashUtil.sha1Hex(location.toString().getBytes())) : null;
        this.changed = true;
        this.onWifi = NetworkUtils.isWifiConnected();
        this.startTime = location.getTimestamp();
    }

    /** Begins again now on the same cell with the given signal (null: none). */
    public void reset(CellIdentityInfo signal) {
        this.signal = signal;
        this.changed = false;
        this.onWifi = NetworkUtils.isWifiConnected();
        this.startTime = DeviceInfo.getCurrentTimeMillis();
        this.endTime = 0L;
    }

    public boolean isChanged() {
        return this.changed;
    }

    /** The hash of the cell location it began with; null without a valid location. */
    public String getCellKey() {
        return this.cellKey;
    }

    /** TelephonyManager's data network type when the element was made. */
    public int getNetworkType() {
        return this.networkType;
    }

    /**
     * The network for the signal-strength trace: "wifi" or "mobile" as data went, then "LTE" for a
     * 4G or 5G network type and "GSM" for the others; "off" without a signal or network type.
     */
    public String getNetworkName() {
        NetworkTypes.NetworkClass networkClass = NetworkTypes.getNetworkClass(this.networkType);
        if (this.signal == null || networkClass == NetworkTypes.NetworkClass.UNKNOWN) {
            return "off";
        }
        boolean lte = networkClass == NetworkTypes.NetworkClass.CLASS_4G || networkClass == NetworkTypes.NetworkClass.CLASS_5G;
        return (this.onWifi ? "wifi " : "mobile ") + (lte ? "LTE" : "GSM");
    }

    /** The signal in dBm, 0 when there is none or its dBm is not known. */
    public int getSignalLevel() {
        return this.signal != null && this.signal.getDbm() != CellInfo.UNAVAILABLE ? this.signal.getDbm() : 0;
    }

    public CellLocationInfo getServiceState() {
        return this.serviceState;
    }

    public void setServiceState(CellLocationInfo serviceState) {
        this.serviceState = serviceState;
    }

    public long getStartTime() {
        return this.startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    /** Whole seconds from start to end; 0 before it began. */
    public int getDurationSeconds() {
        return this.startTime > 0L ? (int) ((this.endTime - this.startTime) / 1000L) : 0;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof NetworkStateElement && ((NetworkStateElement) other).networkType == this.networkType
                && Objects.equals(((NetworkStateElement) other).cellKey, this.cellKey);
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.networkType, this.cellKey);
    }
}
