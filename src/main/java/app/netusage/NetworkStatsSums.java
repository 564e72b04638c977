/*
 * Totals received and sent bytes over every bucket of a NetworkStats result and then closes it.
 */
package app.netusage;

import android.app.usage.NetworkStats;

import app.eventengine.NetworkStatsBuckets;

public abstract class NetworkStatsSums {
   public static final UsageTotal sum(NetworkStats stats) {
      try {
         return sumBuckets(stats);
      } finally {
         stats.close();
      }
   }

   private static final UsageTotal sumBuckets(NetworkStats stats) {
      NetworkStats.Bucket bucket = NetworkStatsBuckets.createStatsBucket();
      long rxBytes = 0L;

      long txBytes;
      // One bucket object is refilled on each pass, and tx is added after the body. So buckets
      // (100 rx, 10 tx) and (50, 5) give UsageTotal(150, 15).
      for(txBytes = 0L; stats.hasNextBucket(); txBytes += bucket.getTxBytes()) {
         stats.getNextBucket(bucket);
         rxBytes += bucket.getRxBytes();
      }

      return new UsageTotal(rxBytes, txBytes);
   }
}
