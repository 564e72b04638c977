package app.alert;

import app.usage4.UsageRecord;

import yc.Intrinsics;

public abstract class UsageTotalsKt {
    /**
     * Total traffic of a record: mobile bytes plus wifi bytes.
     */
    public static final long totalBytes(UsageRecord usageRecord) {
        Intrinsics.e(usageRecord, "<this>");
        return usageRecord.getMobileBytes() + usageRecord.getWifiBytes();
    }
}
