/*
 * Totals network traffic over a series of usage samples, where each sample is a map whose records
 * contribute mobile plus Wi-Fi bytes.
 */
package app.usage3;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kotlin.collections.CollectionsKt;

import kotlin.jvm.internal.Intrinsics;

import app.usage4.UsageRecord;

public abstract class UsageTotals {

    // Sums mobile and Wi-Fi bytes per sample map, then adds up all samples.
    public static final long sumTotalBytes(List<? extends Map<?, ? extends UsageRecord>> resultSeries) {
        Intrinsics.checkNotNullParameter(resultSeries, "resultSeries");
        // Presized to the series length, or to 10 when the argument's size is not known.
        List<Long> totals = new ArrayList<Long>(CollectionsKt.collectionSizeOrDefault(resultSeries, 10));

        for (Map<?, ? extends UsageRecord> sampleMap : resultSeries) {
            long total = 0L;

            for (UsageRecord record : sampleMap.values()) {
                total += record.getMobileBytes() + record.getWifiBytes();
            }

            totals.add(total);
        }

        // For example, samples {(3,2)} and {(1,0),(0,4)} give per-sample totals 5 and 5, summed to
        // 10. An empty series gives 0.
        return CollectionsKt.sumOfLong(totals);
    }
}
