package app.eventengine;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import app.battery.BatterySnapshot;
import app.battery.ChargerState;
import app.battery.DozeMode;
import app.battery.PowerSaveMode;
import app.battery.ThermalStatus;
import app.clientip.OemAppOptimizer;
import app.device2.DeviceInfo;
import app.signal.WeakCellListener;
import cells.CellInfo2;
import app.state.StateHolder;
import app.traffic.TrafficCounters;
import com.lanberio.util.DailyStatsGrouper;
import com.lanberio.util.StatsDatabase;
import datausage2.DayUsage;
import datausage2.TrafficRecord;
import device.services.ServiceLocator;
import ixnebex.work.Schedulers;
import lifecycle.Lifecycle;
import platform.services.TelephonyProxy;
import signal.SignalListener;

/**
 * The app's view of the running SDK (Monitor): the traffic history it stored per day, the OEM
 * battery managers installed on the device, whether the device roams now, and for the Device
 * screen the battery state, the serving cell, the Wi-Fi samples and the signal strength.
 * getCurrent gives it once the Monitor is initialized (else null); requestCurrent hands it over
 * then.
 */
public final class MonitorApi {

    /** Receives the view once the Monitor is up. */
    public interface Callback {
        void onCurrent(MonitorApi api);
    }

    private static final OemAppOptimizer appOptimizer = new OemAppOptimizer();
    private static final List<Callback> waiting = new ArrayList<>();
    private static boolean listening;

    private MonitorApi() {
    }

    /** The view of the initialized Monitor, or null before its initialize. */
    public static MonitorApi getCurrent() {
        return Monitor.isInitialized() ? new MonitorApi() : null;
    }

    /**
     * Runs the callback at once when the Monitor is initialized; else on the main thread when the
     * Monitor's life cycle next reaches a state in which it is.
     */
    public static void requestCurrent(Callback callback) {
        MonitorApi current = getCurrent();
        if (current != null) {
            callback.onCurrent(current);
            return;
        }
        synchronized (waiting) {
            waiting.add(callback);
            if (!listening) {
                listening = true;
                Monitor.getLifecycle().addListener(new StartListener());
            }
        }
    }

    /** Hands the view to the waiting callbacks once the Monitor is initialized. */
    private static final class StartListener implements Lifecycle.Listener {
        @Override
        public void onStateChanged(Lifecycle.State state) {
            final MonitorApi current = getCurrent();
            if (current == null) {
                return;
            }
            final List<Callback> callbacks;
            synchronized (waiting) {
                callbacks = new ArrayList<>(waiting);
                waiting.clear();
            }
            Schedulers.main().post(() -> {
                for (Callback callback : callbacks) {
                    callback.onCurrent(current);
                }
            });
        }

        @Override
        public void onStateRequested(Lifecycle.State state) {
        }

        @Override
        public void onRefresh() {
        }
    }

    /** Whether the SDK collects: initialized and not stopped. */
    public boolean canRun() {
        return Monitor.isInitialized() && Monitor.getStateMachine().getState() != StateHolder.Phase.INACTIVE;
    }

    /** The OEM battery-manager apps installed now (looked up on each call). */
    public List<OemAppOptimizer.AppEntry> getConnectionList() {
        synchronized (appOptimizer) {
            appOptimizer.refresh();
            return new ArrayList<OemAppOptimizer.AppEntry>(appOptimizer.getDetectedApps());
        }
    }

    /** Whether the default subscription's network roams now. */
    public boolean isRoaming() {
        TelephonyProxy telephony = ServiceLocator.getTelephony();
        return telephony != null && telephony.isRoaming();
    }

    /**
     * The stored traffic of the days from start to end, summed: all of it counts as at home. As
     * in TrafficCounters, bytes are mobile and packets Wi-Fi traffic.
     */
    public DayUsage getSummaryRange(long start, long end) {
        DayUsage usage = new DayUsage(start, end);
        for (Object counters : storedDays(start, end).values()) {
            usage.getTotal().add((TrafficCounters) counters);
            usage.getHome().add((TrafficCounters) counters);
        }
        return usage;
    }

    /**
     * The stored traffic per day from start to end, keyed by the day's start: each day holds one
     * record of the whole device (type 1).
     */
    public Map<Long, List<TrafficRecord>> getSamples(long start, long end) {
        Map<Long, List<TrafficRecord>> samples = new TreeMap<>();
        for (Map.Entry<?, ?> day : storedDays(start, end).entrySet()) {
            TrafficCounters counters = (TrafficCounters) day.getValue();
            TrafficRecord record = new TrafficRecord(1, false, false);
            record.addRxBytes(counters.rxBytes);
            record.addTxBytes(counters.txBytes);
            record.addRxPackets(counters.rxPackets);
            record.addTxPackets(counters.txPackets);
            List<TrafficRecord> records = new ArrayList<>();
            records.add(record);
            samples.put((Long) day.getKey(), records);
        }
        return samples;
    }

    /** The daily totals StatsDatabase keeps (TotalTraffic), one entry per day of the range. */
    @SuppressWarnings("unchecked")
    private Map<Long, TrafficCounters> storedDays(long start, long end) {
        Map byDayOfYear = new TreeMap();
        StatsDatabase storage = Monitor.getStorage();
        if (storage != null) {
            storage.loadTotalTraffic(byDayOfYear);
        }
        return DailyStatsGrouper.groupByDay(byDayOfYear, start, end);
    }

    // ---- the Device screen ----

    private WeakCellListener wifiListener;
    private SignalListener signalListener;

    /** The battery's state as its last (sticky) broadcast gave it; -1 for a value not known. */
    public BatterySnapshot getNetworkConfig() {
        Context context = Monitor.getAppContext();
        Intent battery = context != null
                ? context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED)) : null;
        if (battery == null) {
            return new BatterySnapshot(0L, 0, 0, 0, 0, "", 0, 0, 0, 0, null, null, null, null, 16383, null);
        }
        String technology = battery.getStringExtra(BatteryManager.EXTRA_TECHNOLOGY);
        return new BatterySnapshot(DeviceInfo.getCurrentTimeMillis(),
                battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1),
                battery.getIntExtra(BatteryManager.EXTRA_STATUS, 1),
                battery.getIntExtra(BatteryManager.EXTRA_VOLTAGE, -1),
                battery.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, -1),
                technology != null ? technology : "",
                battery.getIntExtra(BatteryManager.EXTRA_HEALTH, 1),
                battery.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1),
                battery.getIntExtra(BatteryManager.EXTRA_SCALE, -1),
                0, DozeMode.UNKNOWN, PowerSaveMode.UNKNOWN, ChargerState.UNKNOWN, ThermalStatus.UNKNOWN);
    }

    /** The listener hears the Wi-Fi connection's samples and neighbours until stopOneShot. */
    public void startOneShot(WeakCellListener.Listener listener) {
        stopOneShot();
        this.wifiListener = new WeakCellListener(listener);
        this.wifiListener.register();
    }

    public void stopOneShot() {
        if (this.wifiListener != null) {
            this.wifiListener.unregister();
            this.wifiListener = null;
        }
    }

    /** The serving cell of the default subscription (its first registered cell), or null. */
    public static CellInfo2 getCellSnapshot() {
        return CellInfo2.getRegistered();
    }

    /** The callback hears the serving cell's signal strength every few seconds until cancelPeriodic. */
    public void startPeriodic(SignalListener.SignalCallback callback) {
        cancelPeriodic();
        this.signalListener = new SignalListener(callback);
        this.signalListener.start();
    }

    public void cancelPeriodic() {
        if (this.signalListener != null) {
            this.signalListener.stop();
            this.signalListener = null;
        }
    }
}
