package app.battery;

import android.content.Intent;

import java.util.TreeMap;

import app.eventengine.Monitor;
import app.reporting.PackageIntentListener;
import com.lanberio.util.PeriodicTask;
import com.lanberio.util.StatsDatabase;

/**
 * The battery trace (flag.batterytrace): hears the battery broadcasts the registry's battery
 * observer forwards and records the battery's state at most once per interval
 * (flag.batterytrace.interval, in minutes); with the other traces StatsDatabase stores the states
 * recorded since the last round (Battery, the last 7 days kept), which the Device screen's rundown
 * chart reads.
 */
public final class BatteryTrace implements PackageIntentListener, PeriodicTask {
    private static final int MAX_AGE_DAYS = 7;

    private final long intervalMs;
    private final TreeMap<Long, BatterySnapshot> states = new TreeMap<>();
    private final TreeMap<Long, BatterySnapshot> pending = new TreeMap<>();
    private long lastRecorded;

    public BatteryTrace(int intervalMinutes) {
        this.intervalMs = intervalMinutes * 60000L;
    }

    @Override
    public void onIntent(Intent intent) {
        BatterySnapshot state = Monitor.getInstance().getBatteryInfo();
        synchronized (this.states) {
            if (Math.abs(state.getTimestamp() - this.lastRecorded) >= this.intervalMs) {
                this.lastRecorded = state.getTimestamp();
                this.states.put(state.getTimestamp(), state);
            }
        }
    }

    /** Takes the states recorded so far for this round; false when there are none. */
    @Override
    public boolean canRun() {
        synchronized (this.states) {
            this.pending.clear();
            this.pending.putAll(this.states);
        }
        return !this.pending.isEmpty();
    }

    /** The stored states leave the trace: Battery is keyed by time, and a state stored twice fails the save. */
    @Override
    public void executeWithSession(StatsDatabase database) {
        if (database.saveBatteryStates(this.pending, MAX_AGE_DAYS)) {
            synchronized (this.states) {
                this.states.keySet().removeAll(this.pending.keySet());
            }
        }
    }

    @Override
    public void execute() {
        this.pending.clear();
    }
}
