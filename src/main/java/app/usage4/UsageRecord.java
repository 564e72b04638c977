/*
 * Value object holding two byte counts, a network type, a start and end time, and a wifi flag; no
 * setters are exposed. equals and hashCode both cover all six fields, so equal records act as one
 * key in maps and sets.
 */
package app.usage4;

import datausage2.DataUsageReader.UsageBucket;

public class UsageRecord {
    private boolean wifi;
    private long mobileBytes = 0;
    private long wifiBytes = 0;
    private int networkType = -1;
    private long startTime = -1;
    private long endTime = -1;

    private UsageRecord() {
        this.wifi = false;
    }

    /**
     * Copies the bucket's receive and transmit counts, uid and times into the new record. It sets
     * the wifi flag when the bucket's roaming value is 2.
     */
    public static UsageRecord fromRecord(UsageBucket bucket) {
        UsageRecord record = new UsageRecord();
        record.mobileBytes = bucket.getRxBytes();
        record.wifiBytes = bucket.getTxBytes();
        record.networkType = bucket.getUid();
        record.startTime = bucket.getStartTs();
        record.endTime = bucket.getEndTs();
        record.wifi = bucket.getRoaming() == 2;
        return record;
    }

    public long getEndTime() {
        return this.endTime;
    }

    public long getMobileBytes() {
        return this.mobileBytes;
    }

    public long getStartTime() {
        return this.startTime;
    }

    public long getWifiBytes() {
        return this.wifiBytes;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        UsageRecord usageRecord = (UsageRecord) obj;
        if (this.mobileBytes != usageRecord.mobileBytes || this.wifiBytes != usageRecord.wifiBytes || this.networkType != usageRecord.networkType || this.startTime != usageRecord.startTime || this.endTime != usageRecord.endTime) {
            return false;
        }
        return this.wifi == usageRecord.wifi;
    }

    public int getNetworkType() {
        return this.networkType;
    }

    @Override
    public int hashCode() {
        long mobile = this.mobileBytes;
        long wifiTotal = this.wifiBytes;
        // Standard 31-multiplier hash. Each long is folded to an int by XORing its high and low
        // halves, and the wifi flag is added last as 0 or 1.
        int hash = ((((((((((int) (mobile ^ (mobile >>> 32))) * 31) + ((int) (wifiTotal ^ (wifiTotal >>> 32)))) * 31) + this.networkType) * 31) + ((int) (this.startTime ^ (this.startTime >>> 32)))) * 31) + ((int) (this.endTime ^ (this.endTime >>> 32)))) * 31;
        return hash + (this.wifi ? 1 : 0);
    }

    /**
     * This constructor always leaves the wifi flag false, so only fromRecord can produce a record
     * that has it set.
     */
    public UsageRecord(int networkType, long startTime, long endTime, long mobileBytes, long wifiBytes) {
        this.wifi = false;
        this.mobileBytes = mobileBytes;
        this.wifiBytes = wifiBytes;
        this.networkType = networkType;
        this.startTime = startTime;
        this.endTime = endTime;
    }
}
