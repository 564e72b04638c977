package app.eventengine;

import android.app.usage.NetworkStats;

/**
 * Provides {@link NetworkStats.Bucket} instances for {@link android.app.usage.NetworkStatsManager} queries.
 */
public abstract class NetworkStatsBuckets {

    /** Returns a single bucket for querying network traffic statistics. */
    public static NetworkStats.Bucket createStatsBucket() {
        // Returns a new bucket on each call; accumulateBuckets reuses one across all getNextBucket
        // calls.
        return new NetworkStats.Bucket();
    }
}
