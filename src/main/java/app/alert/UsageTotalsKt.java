/*
 * Adds a UsageRecord's mobile and Wi-Fi byte counts into one total, which DailyUsageFetcher uses
 * for its threshold and average.
 */
package app.alert;

import app.usage4.UsageRecord;

import kotlin.jvm.internal.Intrinsics;

public abstract class UsageTotalsKt {
    public static final long totalBytes(UsageRecord usageRecord) {
        Intrinsics.checkNotNullParameter(usageRecord, "<this>");
        return usageRecord.getMobileBytes() + usageRecord.getWifiBytes();
    }
}
