package app.eventengine;

import android.app.usage.NetworkStats;
import android.net.TrafficStats;
import android.util.SparseArray;

import app.device2.DeviceInfo;
import app.time.DateFormatter;
import com.lanberio.util.StatsDatabase;
import device.services.ServiceLocator;
import platform.services.NetworkStatsProxy;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Caches per-UID network traffic usage from NetworkStatsManager.
 * Refreshes stats at most every 2 seconds.
 *
 * When NetworkStats are supported (SDK 23+), mobile and Wi-Fi usage for the
 * current day is queried from the system's NetworkStatsManager service.
 * Below SDK 24 without stats collection, TrafficStats.getUidRxBytes/TxBytes is used.
 */
public abstract class TrafficUsageTracker {

    /** Stores per-UID received bytes accumulated from NetworkStatsManager buckets. */
    private static volatile SparseArray rxBytesByUid = new SparseArray();
    /** Stores per-UID transmitted bytes accumulated from NetworkStatsManager buckets. */
    private static volatile SparseArray txBytesByUid = new SparseArray();
    /** Timestamp (wall-clock ms) of the last stats refresh. */
    private static long lastRefreshMs;
    /** Lock used to prevent concurrent stats refreshes across threads. */
    private static final Lock refreshLock = new ReentrantLock();

    /** Returns the received bytes for the given UID at the current timestamp. */
    public static Long getRxBytes(int uid) {
        long now = DeviceInfo.getCurrentTimeMillis();
        return getRxBytesAt(uid, now);
    }

    /** Returns the received bytes for the given UID at the specified wall-clock time. */
    public static Long getRxBytesAt(int uid, long timeMillis) {
        return getUidBytes(uid, timeMillis, true);
    }

    /** Refreshes stats if stale, then returns the cached RX byte count for the given UID. */
    private static Long getCachedRxBytes(int uid, long nowMillis) {
        refreshIfStale(nowMillis);
        // Returns -1 when the UID has no entry in the loaded stats, including before any
        // successful refresh.
        return (Long) rxBytesByUid.get(uid, Long.valueOf(-1L));
    }

    /**
     * Dispatches to the appropriate byte-retrieval method based on SDK level and stats availability.
     *
     * @param uid            the UID to query
     * @param nowMillis      current timestamp for cache staleness check
     * @param isRx           true for received bytes, false for transmitted
     */
    private static Long getUidBytes(int uid, long nowMillis, boolean isRx) {
        // Below 24 with collection disabled, live TrafficStats counters are read and the cache is
        // bypassed. Otherwise daily totals come from the cached maps.
        if (ServiceLocator.getSdkVersion() < 24 && !Monitor.getStatsCollector().isEnabled(false)) {
            if (isRx) {
                return TrafficStats.getUidRxBytes(uid);
            }
            return TrafficStats.getUidTxBytes(uid);
        }
        if (isRx) {
            return getCachedRxBytes(uid, nowMillis);
        }
        return getCachedTxBytes(uid, nowMillis);
    }

    /** Returns the transmitted bytes for the given UID at the current timestamp. */
    public static Long getTxBytes(int uid) {
        long now = DeviceInfo.getCurrentTimeMillis();
        return getTxBytesAt(uid, now);
    }

    public static Long getTxBytesAt(int uid, long timeMillis) {
        return getUidBytes(uid, timeMillis, false);
    }

    private static Long getCachedTxBytes(int uid, long nowMillis) {
        refreshIfStale(nowMillis);
        return (Long) txBytesByUid.get(uid, Long.valueOf(-1L));
    }

    /**
     * Queries NetworkStatsManager for mobile + Wi-Fi stats and rebuilds the per-UID maps.
     * Called only from {@link #refreshIfStale} within the refresh lock.
     */
    private static void refreshStats() {
        // Returning here leaves the maps untouched, so earlier values, or -1, keep being served.
        if (ServiceLocator.getSdkVersion() < 23 || !Monitor.getStatsCollector().isNetworkStatsSupported()) {
            return;
        }
        long now = DeviceInfo.getCurrentTimeMillis();
        // The query window is the current day, as DateFormatter defines its start and end.
        long endTime = DateFormatter.endOfDay(now);
        long startTime = DateFormatter.startOfDay(now);
        String subscriberId = ServiceLocator.getTelephony().getSubscriberId();
        try {
            NetworkStatsProxy networkStats = ServiceLocator.getNetworkStats();
            // New maps are filled aside and published only after both queries, so a failure midway
            // keeps the earlier maps until a later refresh.
            SparseArray rx = new SparseArray();
            SparseArray tx = new SparseArray();
            // Query mobile (cellular) network usage
            NetworkStats mobileStats = networkStats.querySummary(
                    StatsDatabase.NetworkType.MOBILE, subscriberId, startTime, endTime);
            if (mobileStats != null) {
                // Mobile and Wi-Fi buckets are summed into the same maps, so each UID gets a
                // combined total.
                accumulateBuckets(mobileStats, rx, tx);
                mobileStats.close();
            }
            // Query Wi-Fi network usage
            NetworkStats wifiStats = networkStats.querySummary(StatsDatabase.NetworkType.WIFI, "", startTime, endTime);
            if (wifiStats != null) {
                accumulateBuckets(wifiStats, rx, tx);
                wifiStats.close();
            }
            rxBytesByUid = rx;
            txBytesByUid = tx;
        } catch (Exception e) {
            Monitor.logError(e);
        }
    }

    /**
     * Refreshes stats if the last refresh is more than 2 seconds away.
     * Uses a lock to ensure only one thread refreshes at a time.
     */
    private static void refreshIfStale(long nowMillis) {
        Lock lock = refreshLock;
        // Attempt to acquire the lock without blocking
        if (!lock.tryLock()) {
            return;
        }
        try {
            // Debounce: skip if within 2 seconds of the last refresh
            if (Math.abs(nowMillis - lastRefreshMs) <= 2000L) {
                return;
            }
            // Set before refreshing, so a failed refresh is not retried within 2 s.
            lastRefreshMs = nowMillis;
            refreshStats();
        } finally {
            lock.unlock();
        }
    }

    /** Accumulates a single UID's usage into the given SparseArray, summing if already present. */
    private static void accumulateUsage(SparseArray array, int uid, long bytes) {
        int existingIndex = array.indexOfKey(uid);
        // The first bucket for a UID is appended; later buckets are added to the stored sum.
        if (existingIndex < 0) {
            array.append(uid, Long.valueOf(bytes));
        } else {
            long existing = ((Long) array.get(uid, Long.valueOf(0L))).longValue();
            array.put(uid, Long.valueOf(existing + bytes));
        }
    }

    private static void accumulateBuckets(NetworkStats stats, SparseArray rx, SparseArray tx) {
        NetworkStats.Bucket bucket = NetworkStatsBuckets.createStatsBucket();
        while (stats != null && stats.hasNextBucket()) {
            boolean success = stats.getNextBucket(bucket);
            // Negative UIDs fold onto their absolute value and sum into the same entry.
            int uid = Math.abs(bucket.getUid());
            // Buckets that were not read add nothing.
            if (success) {
                accumulateUsage(rx, uid, bucket.getRxBytes());
                accumulateUsage(tx, uid, bucket.getTxBytes());
            }
        }
    }
}
