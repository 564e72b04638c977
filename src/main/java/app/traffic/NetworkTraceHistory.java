/*
 * Keeps a history of how long the device stayed on each network generation and mobile state, in
 * aligned time slots. recordSample closes the interval since the previous sample under the
 * generation and mobile flag of that sample, then reads the current generation for the next
 * interval. The last generation and sample time are persisted in preferences, so an interval can
 * span a restart. Stored durations are loaded at construction. As a PeriodicTask, canRun snapshots
 * the entries into pendingEntries, executeWithSession saves that snapshot and trims old entries on
 * success, and execute discards the snapshot.
 */
package app.traffic;

import app.device2.DeviceInfo;
import app.device2.NetworkUtils;
import app.eventengine.Monitor;
import com.lanberio.util.PeriodicTask;
import com.lanberio.util.StatsDatabase;
import app.time.DateFormatter;
import device.services.ServiceLocator;
import kotlin.Unit;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import platform.services.TelephonyProxy;
import prefs.AppPreferences;
import network.NetworkClassInfo;
import network.NetworkTypes;
import telephony.ServiceStateSnapshot;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class NetworkTraceHistory implements PeriodicTask {
    public static final Companion Companion = new Companion(null);
    /**
     * The lock is static, so it is shared by all instances. Only trimOldEntries and recordSample
     * take it, while clear, canRun and toString read or change entries without it.
     */
    private static final Object lock = new Object();
    private List entries = new ArrayList();
    private final List pendingEntries = new ArrayList();
    private NetworkTypes.NetworkGeneration networkType = NetworkTypes.NetworkGeneration.UNKNOWN;
    /**
     * Seeded from the preference, so the first interval after a restart covers the time since the
     * previous process's last sample.
     */
    private long lastSampleTime = AppPreferences.getLastRatSsTimestamp();
    private boolean lastMobile;

    public NetworkTraceHistory() {

        // Restores the generation in effect at the last sample, which is the generation the first
        // recorded interval is attributed to.
        NetworkTypes.NetworkGeneration generation = NetworkTypes.NetworkGeneration.fromInteger(AppPreferences.getLastRat());
        Intrinsics.checkNotNullExpressionValue(generation, "fromInteger(...)");
        this.networkType = generation;
        this.lastMobile = Monitor.getInstance().getState().isMobile();
        this.entries = loadRatTrace();
    }

    public static final class Companion {

        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final NetworkTypes.NetworkGeneration currentNetworkType() {
            // Without an available network type, only Wi-Fi or UNKNOWN can be reported.
            if (!NetworkUtils.isNetworkTypeAvailable(false)) {
                return NetworkUtils.isWifiConnected() ? NetworkTypes.NetworkGeneration.WIFI : NetworkTypes.NetworkGeneration.UNKNOWN;
            }
            NetworkClassInfo classInfo = resolveNetworkType(ServiceLocator.Companion.getDataSubscriptionInfoService());
            NetworkTypes.NetworkGeneration generation = classInfo.getGeneration();
            Intrinsics.checkNotNull(generation);
            return generation;
        }

        private final NetworkClassInfo resolveNetworkType(TelephonyProxy telephonyManager) {
            int type = telephonyManager.getNetworkType();
            ServiceStateSnapshot.NrStatus endcState = telephonyManager.getServiceState().getNrStatus();
            int _4G = NetworkTypes.NetworkGeneration.LTE.toInteger();
            // Both plain LTE and LTE carrier aggregation qualify for the NR override below.
            boolean is4G = type == _4G || type == NetworkTypes.NetworkGeneration.LTE_CA.toInteger();

            // an LTE connection in one of these NR states is reported as NR
            boolean o5GNsa = endcState == ServiceStateSnapshot.NrStatus.CONNECTED
                    || endcState == ServiceStateSnapshot.NrStatus.NOT_RESTRICTED
                    || endcState == ServiceStateSnapshot.NrStatus.DISCONNECTED;
            if (is4G && o5GNsa) {
                // The NR class info keeps the original LTE value as its subtype.
                NetworkClassInfo networkInfo = NetworkTypes.getClassInfo(NetworkTypes.NetworkGeneration.NR.toInteger()).withSubType(type);
                Intrinsics.checkNotNull(networkInfo);
                return networkInfo;
            }
            NetworkClassInfo networkInfo2 = NetworkTypes.getClassInfo(type);
            Intrinsics.checkNotNull(networkInfo2);
            return networkInfo2;
        }
    }

    private final List loadRatTrace() {
        try {
            StatsDatabase storage = Monitor.getStorage();
            if (storage != null) {
                List ratDurations = storage.getRatDurations(1);
                Intrinsics.checkNotNullExpressionValue(ratDurations, "getRatDurations(...)");
                return ratDurations;
            }
        } catch (Exception e) {
            Monitor.logError(e);
        }
        // When there is no storage or loading throws, the history starts empty.
        return new ArrayList();
    }

    public final void clear() {
        this.entries.clear();
    }

    @Override
    public boolean canRun() {
        this.pendingEntries.clear();
        // ArrayList.addAll reports a change, so the task runs only when there was at least one
        // entry to snapshot.
        return this.pendingEntries.addAll(this.entries);
    }

    public final void trimOldEntries() {
        synchronized (lock) {
            if (!this.entries.isEmpty()) {
                // If aligned now is 90000000, entries with a timestamp below 3600000 are dropped.
                long dayLimit = DateFormatter.alignTimestamp(DeviceInfo.getCurrentTimeMillis()) - DateFormatter.DAY_MS;
                Iterator it = this.entries.iterator();
                while (it.hasNext()) {
                    NetworkTraceEntry entry = (NetworkTraceEntry) it.next();
                    // Entries exactly at the limit are kept.
                    if (entry.timestamp < dayLimit) {
                        it.remove();
                    }
                }
            }
             Unit unit = Unit.INSTANCE;
        }
    }

    public final void recordSample(boolean mobileConnection) {
        synchronized (lock) {
            long now = DeviceInfo.getCurrentTimeMillis();
            // abs keeps the duration positive if the wall clock moved backwards.
            long elapsed = Math.abs(now - this.lastSampleTime);
            // The entry describes the interval just ended, so it uses the stored networkType and
            // lastMobile rather than mobileConnection or a fresh reading.
            NetworkTraceEntry newEntry = new NetworkTraceEntry(DateFormatter.alignTimestamp(now), this.networkType, this.lastMobile, elapsed);
            // A matching entry found by equals absorbs the new duration through merge, instead of
            // adding a duplicate.
            if (this.entries.contains(newEntry)) {
                ((NetworkTraceEntry) this.entries.get(this.entries.indexOf(newEntry))).merge(newEntry);
            } else {
                this.entries.add(newEntry);
            }
            this.lastMobile = mobileConnection;
            // The generation is sampled only after the entry is written, and it becomes the label
            // of the next interval.
            NetworkTypes.NetworkGeneration newGeneration = Companion.currentNetworkType();
            this.networkType = newGeneration;
            AppPreferences.setLastRat(newGeneration.toInteger());
            this.lastSampleTime = now;
            AppPreferences.setLastRatSsTimestamp(now);
             Unit unit = Unit.INSTANCE;
        }
    }

    @Override
    public void execute() {
        this.pendingEntries.clear();
    }

    @Override
    public void executeWithSession(StatsDatabase dataHelper) {
        Intrinsics.checkNotNullParameter(dataHelper, "dataHelper");
        // Trimming happens only after a successful save, and it removes entries by age rather than
        // only the ones just saved.
        if (dataHelper.saveRatDurations(this.pendingEntries, 35)) {
            trimOldEntries();
        }
    }

    @Override
    public String toString() {
        // Each entry is written on its own CRLF-terminated line, and the result is empty when
        // there are no entries.
        StringBuilder sb = new StringBuilder(1024);
        if (!this.entries.isEmpty()) {
            for (NetworkTraceEntry entry : (List<NetworkTraceEntry>) this.entries) {
                sb.append(entry.toString());
                sb.append("\r\n");
            }
        }
        String text = sb.toString();
        Intrinsics.checkNotNullExpressionValue(text, "toString(...)");
        return text;
    }
}
