package datausage2;

import java.util.Map;
import java.util.TreeMap;

/**
 * Sums NetworkStats buckets per local day, apart for home and roaming traffic.
 */
public final class NetworkStatsReader {
    /**
     * NetworkStats.Bucket.ROAMING_YES.
     */
    private static final int ROAMING_YES = 2;

    private NetworkStatsReader() {
    }

    public static final class NetworkStatsSample {
        public long rxBytes;
        public long txBytes;
        public long roamingRxBytes;
        public long roamingTxBytes;
    }

    /**
     * Keyed by the local midnight of each bucket's start.
     */
    public static Map groupByDay(java.util.List buckets) {
        TreeMap<Long, NetworkStatsSample> days = new TreeMap<>();
        for (Object item : buckets) {
            DataUsageReader.UsageBucket bucket = (DataUsageReader.UsageBucket) item;
            long day = NetworkStatsManager2.adjustStart(bucket.getStartTs());
            NetworkStatsSample sample = days.get(day);
            if (sample == null) {
                sample = new NetworkStatsSample();
                days.put(day, sample);
            }
            if (bucket.getRoaming() == ROAMING_YES) {
                sample.roamingRxBytes += bucket.getRxBytes();
                sample.roamingTxBytes += bucket.getTxBytes();
            } else {
                sample.rxBytes += bucket.getRxBytes();
                sample.txBytes += bucket.getTxBytes();
            }
        }
        return days;
    }
}
