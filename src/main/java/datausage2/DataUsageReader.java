/*
 * Reads per-app network usage for mobile and Wi-Fi from Android's NetworkStats and turns each
 * bucket into a UsageBucket record that can be written as JSON. Public reader methods ask the
 * shared UsageBuckets helper (held in the static companion) to run a summary or detail query, map
 * every returned bucket through one of two converters, close the stats and optionally merge
 * records per uid. Every query first checks the static securityDenied flag; the first
 * SecurityException sets it, so all later queries return null without calling the service.
 * Failures are logged and turn into an empty list rather than an exception.
 */
package datausage2;

import android.app.usage.NetworkStats;

import app.eventengine.NetworkStatsBuckets;
import app.json2.JsonBuilder;
import app.json2.JsonWritable;
import com.lanberio.util.Log2;
import com.lanberio.util.SdkGuard;
import com.lanberio.util.StatsDatabase;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import device.services.ServiceLocator;
import kotlin.jvm.functions.Function1;
import java.util.Objects;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import platform.services.NetworkStatsProxy;
import reporting.ErrorReporter;
import resources.ResourceCloser;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class DataUsageReader {
    /**
     * Stateless helper reached through DataUsageReader.companion that runs the stats queries and
     * converts their buckets; all shared state lives in the outer static securityDenied flag.
     */
    public static final class UsageBuckets {
        public UsageBuckets(DefaultConstructorMarker marker) {
            this();
        }

        private UsageBuckets() {}

        /**
         * Empty list for null stats. One Bucket object is reused and refilled by getNextBucket on
         * every step, so the mapper must copy the values it needs rather than keep the bucket. The
         * stats are not closed here; callers close them.
         */
        private final List mapBuckets(NetworkStats stats, Function1 mapper) {
            if (stats == null) return CollectionsKt.emptyList();
            List out = new ArrayList(64);
            NetworkStats.Bucket bucket = NetworkStatsBuckets.createStatsBucket();
            while (stats.hasNextBucket()) {
                stats.getNextBucket(bucket);
                out.add(mapper.invoke(bucket));
            }
            return out;
        }

        /** Maps a history query's buckets to usage records and closes the stats. */
        private final List mapHistory(NetworkStats stats) {
            try {
                return mapBuckets(stats, ToUsageRecord.INSTANCE);
            } finally {
                ResourceCloser.close(stats, null);
            }
        }

        /**
         * Marks every record as synthetic, unlike mapHistory. The caller must close the stats.
         */
        private final List convertBuckets(NetworkStats stats) {
            return mapBuckets(stats, ToUsageRecordStrict.INSTANCE);
        }

        /**
         * Returns null when a SecurityException was already seen, when this query throws one
         * (which also sets the flag) or when any other exception is logged, so callers must handle
         * null.
         */
        private final NetworkStats fetchMobileHistory(long startMs, long endMs, String subscriberId) {
            if (isSecurityDenied()) return null;
            NetworkStatsProxy proxy = ServiceLocator.Companion.getNetworkStatsService();
            try {
                return proxy.queryDetail(StatsDatabase.NetworkType.MOBILE, subscriberId, startMs, endMs);
            } catch (SecurityException e) {
                setSecurityDenied(true);
            } catch (Exception e) {
                Log2.logError("DataUsageAndroid", e);
            }
            return null;
        }

        /**
         * Wi-Fi queries pass an empty subscriber id. Same null rules as fetchMobileHistory.
         */
        private final NetworkStats fetchWifiHistory(long startMs, long endMs) {
            if (isSecurityDenied()) return null;
            NetworkStatsProxy proxy = ServiceLocator.Companion.getNetworkStatsService();
            try {
                return proxy.queryDetail(StatsDatabase.NetworkType.WIFI, "", startMs, endMs);
            } catch (SecurityException e) {
                setSecurityDenied(true);
            } catch (Exception e) {
                Log2.logError("DataUsageAndroid", e);
            }
            return null;
        }

        /**
         * Summary variant. Besides logging, other exceptions are also sent to ErrorReporter. A
         * SecurityException only sets the flag.
         */
        private final NetworkStats fetchMobileSummary(long startMs, long endMs, String subscriberId) {
            if (isSecurityDenied()) return null;
            NetworkStatsProxy proxy = ServiceLocator.Companion.getNetworkStatsService();
            try {
                return proxy.querySummary(StatsDatabase.NetworkType.MOBILE, subscriberId, startMs, endMs);
            } catch (SecurityException e) {
                setSecurityDenied(true);
            } catch (Exception e) {
                Log2.logError("DataUsageAndroid", e);
                ErrorReporter.INSTANCE.reportException(e);
            }
            return null;
        }

        private final NetworkStats fetchWifiSummary(long startMs, long endMs) {
            if (isSecurityDenied()) return null;
            NetworkStatsProxy proxy = ServiceLocator.Companion.getNetworkStatsService();
            try {
                return proxy.querySummary(StatsDatabase.NetworkType.WIFI, "", startMs, endMs);
            } catch (SecurityException e) {
                setSecurityDenied(true);
            } catch (Exception e) {
                Log2.logError("DataUsageAndroid", e);
                ErrorReporter.INSTANCE.reportException(e);
            }
            return null;
        }

        // Combines the buckets of each uid into one, summing rx and tx.
        public final List mergeByUid(List buckets) {
            Intrinsics.checkNotNullParameter(buckets, "buckets");
            Map grouped = new LinkedHashMap();
            Iterator it = buckets.iterator();
            while (it.hasNext()) {
                Object item = it.next();
                int uid = ((UsageBucket) item).getUid();
                Object list = grouped.get(uid);
                if (list == null) {
                    list = new ArrayList();
                    grouped.put(uid, list);
                }
                ((List) list).add(item);
            }
            Map filtered = new LinkedHashMap();
            Set entries = grouped.entrySet();
            Iterator iterator = entries.iterator();
            while (iterator.hasNext()) {
                Object entry = iterator.next();
                Map.Entry e = (Map.Entry) entry;
                List list = (List) e.getValue();
                if (!list.isEmpty()) {
                    filtered.put(e.getKey(), e.getValue());
                }
            }
            List merged = new ArrayList(filtered.size());
            Set merge = filtered.entrySet();
            Iterator mergeIter = merge.iterator();
            while (mergeIter.hasNext()) {
                Object entryObj = mergeIter.next();
                Map.Entry e = (Map.Entry) entryObj;
                List list = (List) e.getValue();
                // The map key is the boxed uid stored in the grouping pass.
                int uid = ((Number) e.getKey()).intValue();
                long start = ((UsageBucket) CollectionsKt.first(list)).getStartTs();
                long end = ((UsageBucket) CollectionsKt.first(list)).getEndTs();
                long rx = 0L;
                Iterator i = list.iterator();
                while (i.hasNext()) {
                    rx += ((UsageBucket) i.next()).getRxBytes();
                }
                long tx = 0L;
                i = list.iterator();
                while (i.hasNext()) {
                    tx += ((UsageBucket) i.next()).getTxBytes();
                }
                boolean synthetic = false;
                i = list.iterator();
                while (i.hasNext()) {
                    synthetic |= ((UsageBucket) i.next()).isSynthetic();
                }
                merged.add(new UsageBucket(uid, start, end, rx, tx, -1, -1, synthetic));
            }
            return merged;
        }

        /**
         * Converter used by convertBuckets; each record it builds has synthetic set to true.
         */
        static final class ToUsageRecordStrict extends Lambda implements Function1 {
            public static final ToUsageRecordStrict INSTANCE = new ToUsageRecordStrict();

            ToUsageRecordStrict() {
                super(1);
            }

            public final UsageBucket toRecord(NetworkStats.Bucket it) {
                Intrinsics.checkNotNullParameter(it, "it");
                return UsageBucket.companion.fromBucketSynthetic(it);
            }

            @Override
            public Object invoke(Object bucket) {
                return toRecord((NetworkStats.Bucket) bucket);
            }
        }

        /**
         * Converter used by mapHistory and getUsageRecords; each record it builds has synthetic
         * set to false.
         */
        static final class ToUsageRecord extends Lambda implements Function1 {
            public static final ToUsageRecord INSTANCE = new ToUsageRecord();

            ToUsageRecord() {
                super(1);
            }

            public final UsageBucket toRecord(NetworkStats.Bucket it) {
                Intrinsics.checkNotNullParameter(it, "it");
                return UsageBucket.companion.fromBucket(it);
            }

            @Override
            public Object invoke(Object bucket) {
                return toRecord((NetworkStats.Bucket) bucket);
            }
        }
    }

    /**
     * Immutable usage record for one uid over one time span. JSON output leaves out the uid.
     * equals and hashCode compare every field except synthetic, and equals also requires the exact
     * same class, so a DisplayUsage never equals a plain UsageBucket.
     */
    public static class UsageBucket implements JsonWritable {
        public static final UsageBucketFactory companion = new UsageBucketFactory(null);
        private final int uid;
        private final long startTs;
        private final long endTs;
        private final long rxBytes;
        private final long txBytes;
        /**
         * Stays 0 when the source bucket was read below SDK 24, and is -1 in records built by
         * mergeByUid.
         */
        private final int roaming;
        private final int state;
        private final boolean synthetic;

        public UsageBucket(int uid, long startTs, long endTs, long rxBytes, long txBytes, int roaming, int state, boolean synthetic) {
            this.uid = uid;
            this.startTs = startTs;
            this.endTs = endTs;
            this.rxBytes = rxBytes;
            this.txBytes = txBytes;
            this.roaming = roaming;
            this.state = state;
            this.synthetic = synthetic;
        }

        @Override
        public void writeTo(JsonBuilder out) {
            Intrinsics.checkNotNullParameter(out, "out");
            out.putLong("rx", rxBytes).putLong("tx", txBytes).putTime("startTs", startTs).putTime("endTs", endTs).putInt("roaming", roaming).putInt("state", state).putBoolean("synthetic", synthetic);
        }

        public final long getEndTs() {
            return endTs;
        }

        public final int getRoaming() {
            return roaming;
        }

        public final long getRxBytes() {
            return rxBytes;
        }

        public final long getStartTs() {
            return startTs;
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) return true;
            if (other == null || !Intrinsics.areEqual(getClass(), other.getClass())) return false;
            UsageBucket that = (UsageBucket) other;
            if (rxBytes != that.rxBytes || txBytes != that.txBytes || uid != that.uid || startTs != that.startTs || endTs != that.endTs || roaming != that.roaming || state != that.state) return false;
            return true;
        }

        public final int getState() {
            return state;
        }

        public final long getTxBytes() {
            return txBytes;
        }

        public final int getUid() {
            return uid;
        }

        @Override
        public int hashCode() {
            return Objects.hash(Long.valueOf(rxBytes), Long.valueOf(txBytes), uid, Long.valueOf(startTs), Long.valueOf(endTs), roaming, state);
        }

        public final boolean isSynthetic() {
            return synthetic;
        }

        // Each set bit in mask replaces the matching argument with its default value.
        public UsageBucket(int uid, long startTs, long endTs, long rxBytes, long txBytes, int roaming, int state, boolean synthetic, int mask, DefaultConstructorMarker marker) {
            // Bits map to arguments in order: 0x1 uid, 0x2 startTs, 0x4 endTs (defaults -1), 0x8
            // rxBytes, 0x10 txBytes (0), 0x20 roaming, 0x40 state (0), 0x80 synthetic (false).
            // Example: mask 224 = 0x80|0x40|0x20 keeps uid, times and byte counts and forces
            // roaming 0, state 0 and synthetic false.
            this((mask & 1) != 0 ? -1 : uid, (mask & 2) != 0 ? -1L : startTs, (mask & 4) == 0 ? endTs : -1L, (mask & 8) != 0 ? 0L : rxBytes,
                    (mask & 0x10) == 0 ? txBytes : 0L, (mask & 0x20) != 0 ? 0 : roaming, (mask & 0x40) != 0 ? 0 : state,
                    (mask & 0x80) != 0 ? false : synthetic);
        }

        public static final class UsageBucketFactory {
            public UsageBucketFactory(DefaultConstructorMarker marker) {
                this();
            }

            private UsageBucketFactory() {}

            /**
             * Copies the bucket's values so the reused Bucket in mapBuckets can be refilled.
             * Roaming and state are read through SdkGuard with level 24 and a fallback of 0, since
             * Bucket only offers getRoaming and getState from API 24.
             */
            public final UsageBucket fromBucket(NetworkStats.Bucket bucket) {
                Intrinsics.checkNotNullParameter(bucket, "bucket");
                long rx = bucket.getRxBytes();
                long tx = bucket.getTxBytes();
                int uid = bucket.getUid();
                long start = bucket.getStartTimeStamp();
                long end = bucket.getEndTimeStamp();
                int roaming = ((Number) SdkGuard.valueIfSdkAtLeast(this, 24, 0, factory -> {
                    Intrinsics.checkNotNullParameter(factory, "$this$getIfMinSdk");
                    return bucket.getRoaming();
                })).intValue();
                int state = ((Number) SdkGuard.valueIfSdkAtLeast(this, 24, 0, factory -> {
                    Intrinsics.checkNotNullParameter(factory, "$this$getIfMinSdk");
                    return bucket.getState();
                })).intValue();
                // Mask 128 forces synthetic to false and leaves the other arguments as given.
                return new UsageBucket(uid, start, end, rx, tx, roaming, state, false, 128, null);
            }

            /**
             * Same copy as fromBucket, but the record is marked synthetic.
             */
            public final UsageBucket fromBucketSynthetic(NetworkStats.Bucket bucket) {
                Intrinsics.checkNotNullParameter(bucket, "bucket");
                long rx = bucket.getRxBytes();
                long tx = bucket.getTxBytes();
                int uid = bucket.getUid();
                long start = bucket.getStartTimeStamp();
                long end = bucket.getEndTimeStamp();
                int roaming = ((Number) SdkGuard.valueIfSdkAtLeast(this, 24, 0, factory -> {
                    Intrinsics.checkNotNullParameter(factory, "$this$getIfMinSdk");
                    return bucket.getRoaming();
                })).intValue();
                int state = ((Number) SdkGuard.valueIfSdkAtLeast(this, 24, 0, factory -> {
                    Intrinsics.checkNotNullParameter(factory, "$this$getIfMinSdk");
                    return bucket.getState();
                })).intValue();
                return new UsageBucket(uid, start, end, rx, tx, roaming, state, true);
            }
        }
    }

    /**
     * Record for display-state usage. Mask 224 makes roaming and state 0 and synthetic false. Its
     * JSON holds only rx, tx, the two times and displayOn, and equals ignores displayOn.
     */
    public static final class DisplayUsage extends UsageBucket {
        private final boolean displayOn;

        public DisplayUsage(int uid, long startTs, long endTs, long rxBytes, long txBytes, boolean displayOn) {
            super(uid, startTs, endTs, rxBytes, txBytes, 0, 0, false, 224, null);
            this.displayOn = displayOn;
        }

        @Override
        public void writeTo(JsonBuilder out) {
            Intrinsics.checkNotNullParameter(out, "out");
            out.putLong("rx", super.getRxBytes()).putLong("tx", super.getTxBytes()).putTime("startTs", super.getStartTs()).putTime("endTs", super.getEndTs()).putBoolean("displayOn", displayOn);
        }
    }
    /**
     * Single shared helper used by every reader method.
     */
    public static final UsageBuckets companion = new UsageBuckets(null);
    // Set once a stats query is refused for missing permission; later queries are skipped.
    private static boolean securityDenied;

    public static final boolean isSecurityDenied() {
        return securityDenied;
    }

    public static final void setSecurityDenied(boolean denied) {
        securityDenied = denied;
    }

    /**
     * The subscriber id comes from the telephony service. A null id fails the parameter check in
     * queryMobileSummary.
     */
    public final List getMobileUsage(long startMs, long endMs) {
        String subscriberId = ServiceLocator.Companion.getTelephonyService().getSubscriberId();
        return queryMobileSummary(startMs, endMs, subscriberId);
    }

    /**
     * Any Exception from the query, the mapping or the closing is logged, and the result is then
     * the empty list. The stats are closed in every case, and the failure in flight is passed
     * along to the closer. Records come from convertBuckets, so all are marked synthetic.
     */
    public final List queryMobileSummary(long startMs, long endMs, String subscriberId) {
        Intrinsics.checkNotNullParameter(subscriberId, "subscriberId");
        List records = new ArrayList();
        try {
            NetworkStats stats = companion.fetchMobileSummary(startMs, endMs, subscriberId);
            Throwable failure = null;
            try {
                if (stats != null) {
                    records = companion.convertBuckets(stats);
                }
                Unit unit = Unit.INSTANCE;
            } catch (Throwable t) {
                failure = t;
                // The failure is kept so the finally block can hand it to ResourceCloser before it
                // is rethrown and caught by the outer handler.
                throw t;
            } finally {
                ResourceCloser.close(stats, failure);
            }
        } catch (Exception e) {
            Log2.logError("DataUsageAndroid", e);
        }
        return records;
    }

    /**
     * Summary records collapsed to one per uid, with roaming and state set to -1.
     */
    public final List getMergedMobileUsage(long startMs, long endMs, String subscriberId) {
        Intrinsics.checkNotNullParameter(subscriberId, "subscriberId");
        List records = queryMobileSummary(startMs, endMs, subscriberId);
        return companion.mergeByUid(records);
    }

    /**
     * Detail history for the current subscriber. mapHistory closes the stats, and a null result
     * from the fetch gives an empty list. Mapping exceptions are not caught here.
     */
    public final List getMobileBuckets(long startMs, long endMs) {
        String subscriberId = ServiceLocator.Companion.getTelephonyService().getSubscriberId();
        UsageBuckets buckets = companion;
        return buckets.mapHistory(buckets.fetchMobileHistory(startMs, endMs, subscriberId));
    }

    public final List getMobileBucketsFor(long startMs, long endMs, String subscriberId) {
        UsageBuckets buckets = companion;
        return buckets.mapHistory(buckets.fetchMobileHistory(startMs, endMs, subscriberId));
    }

    /**
     * Same flow and error handling as queryMobileSummary, but it maps through ToUsageRecord, so
     * records are not marked synthetic.
     */
    public final List getUsageRecords(long startMs, long endMs, String subscriberId) {
        Intrinsics.checkNotNullParameter(subscriberId, "subscriberId");
        List records = new ArrayList();
        try {
            NetworkStats stats = companion.fetchMobileSummary(startMs, endMs, subscriberId);
            Throwable failure = null;
            try {
                if (stats != null) {
                    records = companion.mapBuckets(stats, UsageBuckets.ToUsageRecord.INSTANCE);
                }
                Unit unit = Unit.INSTANCE;
            } catch (Throwable t) {
                failure = t;
                throw t;
            } finally {
                ResourceCloser.close(stats, failure);
            }
        } catch (Exception e) {
            Log2.logError("DataUsageAndroid", e);
        }
        return records;
    }

    /**
     * Wi-Fi summary with the same close-and-log handling as queryMobileSummary; records are marked
     * synthetic.
     */
    public final List getWifiUsage(long startMs, long endMs) {
        List records = new ArrayList();
        try {
            NetworkStats stats = companion.fetchWifiSummary(startMs, endMs);
            Throwable failure = null;
            try {
                if (stats != null) {
                    records = companion.convertBuckets(stats);
                }
                Unit unit = Unit.INSTANCE;
            } catch (Throwable t) {
                failure = t;
                throw t;
            } finally {
                ResourceCloser.close(stats, failure);
            }
        } catch (Exception e) {
            Log2.logError("DataUsageAndroid", e);
        }
        return records;
    }

    /**
     * Wi-Fi summary merged per uid as in mergeByUid.
     */
    public final List getMergedWifiUsage(long startMs, long endMs) {
        List list = getWifiUsage(startMs, endMs);
        return companion.mergeByUid(list);
    }

    /**
     * Wi-Fi detail history, closed by mapHistory; records are not marked synthetic.
     */
    public final List getWifiBuckets(long startMs, long endMs) {
        UsageBuckets buckets = companion;
        return buckets.mapHistory(buckets.fetchWifiHistory(startMs, endMs));
    }
}
