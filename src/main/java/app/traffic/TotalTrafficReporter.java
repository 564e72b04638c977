/*
 * Records device-wide TrafficStats totals and mobile counters as JSON under the
 * "TotalTrafficTrace" tag. A record is made on construction, from a task scheduled for five
 * minutes, on Wi-Fi state events 1 or 3, on data-connection states 0 or 2, and whenever the
 * formatter is asked to format. Only data-connection triggers are throttled, by comparing against
 * the last written time and byte counts.
 */
package app.traffic;

import android.net.NetworkInfo;
import android.net.TrafficStats;
import app.device2.DeviceInfo;
import app.device2.NetworkUtils;
import app.eventengine.Monitor;
import app.eventengine.ReportSource;
import app.json2.JsonBuilder;
import app.reporting.DataConnectionListener;
import app.reporting.NetworkStateListener;
import ixnebex.work.Schedulers;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class TotalTrafficReporter implements NetworkStateListener, DataConnectionListener, ReportSource, ReportSource.Formatter {
    private long lastTimestamp = 0L;
    private long lastRxBytes = 0L;
    private long lastTxBytes = 0L;

    public TotalTrafficReporter() {
        Monitor.getInstance().getActivation().addWifiListener(this);
        Monitor.getInstance().getActivation().addRoamingListener(this);
        Monitor.getInstance().addTag(this);
        // The scheduled task is set up before the initial record is written.
        Schedulers.getInstance().schedule(5L, TimeUnit.MINUTES, () -> this.recordTrace(TriggerType.onScheduled));
        this.recordTrace(TriggerType.onInitialized);
    }

    private String recordTrace(TriggerType trigger) {
        JsonBuilder message = new JsonBuilder();
        long timestamp = DeviceInfo.getCurrentTimeMillis();
        long rxBytes = TrafficStats.getTotalRxBytes();
        long txBytes = TrafficStats.getTotalTxBytes();
        // Only onDataConnectionStateChanged can be skipped, and every other trigger always writes.
        if (this.shouldRecord(trigger, timestamp, rxBytes, txBytes)) {
            message.putObject("entry", new JsonBuilder().putTime("ts", timestamp).putString("trigger", trigger.label).putBoolean("isMobile", NetworkUtils.isOnlineNetwork()).putLong("totalRx", rxBytes).putLong("totalTx", txBytes).putLong("mobileRx", TrafficStats.getMobileRxBytes()).putLong("mobileTx", TrafficStats.getMobileTxBytes()));
            Monitor.getInstance().writeTag(this.getSessionId(), message.toString());
            // The baseline advances only when a record is written, so skipped events accumulate
            // toward the thresholds.
            this.lastTimestamp = timestamp;
            this.lastRxBytes = rxBytes;
            this.lastTxBytes = txBytes;
        }
        // When skipped, the returned text is the builder without an entry.
        return message.toString();
    }

    private boolean shouldRecord(TriggerType trigger, long now, long rxBytes, long txBytes) {
        // Example: last written at 100000 ms with 50000 more bytes in each direction by 105000 ms
        // gives 5000 ≤ 10000 and 50000 ≤ 100000, so the record is skipped.
        return trigger != TriggerType.onDataConnectionStateChanged || Math.abs(now - this.lastTimestamp) > 10000 || Math.abs(rxBytes - this.lastRxBytes) > 100000 || Math.abs(txBytes - this.lastTxBytes) > 100000;
    }

    @Override
    public String getSessionId() {
        return "TotalTrafficTrace";
    }

    @Override
    public void onSubscriptionsUpdated(List subscriptionIds) {
    }

    @Override
    public void onDataActivity(int state) {
    }

    @Override
    public void onNetworkChanged(NetworkInfo networkInfo) {
    }

    @Override
    public void onServiceStateChanged(int dataType) {
        // Other service-state values are ignored.
        switch (dataType) {
            case 1:
            case 3:
                this.recordTrace(TriggerType.onWifiStateChanged);
                break;
        }
    }

    @Override
    public ReportSource.Formatter getFormatter() {
        return this;
    }

    @Override
    public StringBuilder format() {
        // Formatting also writes a tag record as a side effect, since this trigger is never
        // throttled.
        return new StringBuilder(this.recordTrace(TriggerType.onMessagePackAndSend));
    }

    @Override
    public String getName() {
        return "v{1}";
    }

    @Override
    public void onConnectionStateChanged(int newState, int profileId, int connectionState) {
        switch (newState) {
            case 0:
            case 2:
                this.recordTrace(TriggerType.onDataConnectionStateChanged);
                break;
        }
    }

    public static enum TriggerType {
        onInitialized(0, "init"),
        onScheduled(1, "scheduler"),
        onDataConnectionStateChanged(2, "onDataConnectionStateChanged"),
        onWifiStateChanged(3, "onWifiStateChanged"),
        onMessagePackAndSend(4, "onMessagePackAndSend");
        private final int code;
        private final String label;

        TriggerType(int code, String label) {
            this.code = code;
            this.label = label;
        }
    }
}
