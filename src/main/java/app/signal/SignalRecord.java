package app.signal;

/**
 * One row of the signal-strength histogram store: the day's time, the network type key (1 mobile
 * GSM, 2 mobile LTE, 3 Wi-Fi GSM, 4 Wi-Fi LTE, else off), a dBm value and how often (or how long)
 * it was seen.
 */
public final class SignalRecord {
    private final long timestamp;
    private final int networkType;
    private final int dbmValue;
    private final int count;

    public SignalRecord(long timestamp, int networkType, int dbmValue, int count) {
        this.timestamp = timestamp;
        this.networkType = networkType;
        this.dbmValue = dbmValue;
        this.count = count;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    public int getNetworkType() {
        return this.networkType;
    }

    public int getDbmValue() {
        return this.dbmValue;
    }

    public int getCount() {
        return this.count;
    }
}
