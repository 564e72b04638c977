package speedtest.setup;

import throughput.SkipMode;

/**
 * How one run measures: parallel streams, the time and data limits of download and upload, how
 * the speed is taken from the samples, and how many HTTP pings it sends with which timeout.
 */
public class SpeedtestConfiguration {
    private int downloadThreads = 2;
    private int uploadThreads = 2;
    private int downloadDurationMs = 8000;
    private int uploadDurationMs = 8000;
    private long downloadDataLimit = 50L << 20;
    private long uploadDataLimit = 20L << 20;
    private SkipMode skipMode = SkipMode.SKIP_BEST10_WORST30;
    private int pingCount = 5;
    private int pingTimeoutMs = 3000;

    public int getDownloadThreads() {
        return this.downloadThreads;
    }

    public int getUploadThreads() {
        return this.uploadThreads;
    }

    public SpeedtestConfiguration setThreads(int download, int upload) {
        this.downloadThreads = download;
        this.uploadThreads = upload;
        return this;
    }

    public int getDownloadDurationMs() {
        return this.downloadDurationMs;
    }

    public int getUploadDurationMs() {
        return this.uploadDurationMs;
    }

    public SpeedtestConfiguration setDurations(int downloadMs, int uploadMs) {
        this.downloadDurationMs = downloadMs;
        this.uploadDurationMs = uploadMs;
        return this;
    }

    public long getDownloadDataLimit() {
        return this.downloadDataLimit;
    }

    public long getUploadDataLimit() {
        return this.uploadDataLimit;
    }

    public SpeedtestConfiguration setDataLimits(long downloadBytes, long uploadBytes) {
        this.downloadDataLimit = downloadBytes;
        this.uploadDataLimit = uploadBytes;
        return this;
    }

    public SkipMode getSkipMode() {
        return this.skipMode;
    }

    public SpeedtestConfiguration setSkipMode(SkipMode skipMode) {
        this.skipMode = skipMode;
        return this;
    }

    public int getPingCount() {
        return this.pingCount;
    }

    public int getPingTimeoutMs() {
        return this.pingTimeoutMs;
    }

    public SpeedtestConfiguration setPing(int count, int timeoutMs) {
        this.pingCount = count;
        this.pingTimeoutMs = timeoutMs;
        return this;
    }
}
