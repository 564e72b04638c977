package device.services;

import android.net.TrafficStats;
import android.os.SystemClock;

import java.util.Date;

import platform.services.TrafficCountersProxy;

/**
 * TrafficCountersProxy over TrafficStats: the byte counters since boot. Wi-Fi is the total less
 * mobile; the counters reset at boot.
 */
public final class TrafficCountersProvider implements TrafficCountersProxy {
    private static long positive(long value) {
        return value == TrafficStats.UNSUPPORTED ? 0L : Math.max(value, 0L);
    }

    @Override
    public long getMobileRxBytes() {
        return positive(TrafficStats.getMobileRxBytes());
    }

    @Override
    public long getMobileTxBytes() {
        return positive(TrafficStats.getMobileTxBytes());
    }

    /** The boot time, when the counters started. */
    @Override
    public Date getResetDate() {
        return new Date(System.currentTimeMillis() - SystemClock.elapsedRealtime());
    }

    @Override
    public long getWifiRxBytes() {
        return Math.max(positive(TrafficStats.getTotalRxBytes()) - getMobileRxBytes(), 0L);
    }

    @Override
    public long getWifiTxBytes() {
        return Math.max(positive(TrafficStats.getTotalTxBytes()) - getMobileTxBytes(), 0L);
    }
}
