package app.traffic2;

/**
 * An app's (uid's) received and sent bytes at one moment of a TrafficSampler burst.
 */
class AppUsage {
    final int uid;
    final long rxBytes;
    final long txBytes;

    AppUsage(int uid, long rxBytes, long txBytes) {
        this.uid = uid;
        this.rxBytes = rxBytes;
        this.txBytes = txBytes;
    }
}
