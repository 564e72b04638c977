/*
 * Feeds call records through RecordBuilder into StatsDatabase. Each update covers calls after
 * lastUpdateTs and before now, saves any resulting records and lets the Monitor session process
 * pending work. It then stores now both in memory and in AppPreferences, so the next update starts
 * there.
 */
package app.usage2;

import com.lanberio.util.StatsDatabase;

import app.eventengine.CdrData;
import app.eventengine.DeviceMonitor;
import app.eventengine.Monitor;
import app.device2.DeviceInfo;
import calls.CallRecord;
import prefs.AppPreferences;

public final class UsageMonitor {
    private static final long ONE_DAY_MS = 86400000L;

    private final StatsDatabase statsDatabase;
    RecordBuilder recordBuilder;
    /**
     * Starts from the last time stored in AppPreferences, read with the current time passed as the
     * argument.
     */
    private long lastUpdateTs = AppPreferences.getLastCallTs(DeviceInfo.getCurrentTimeMillis());
    long lastCleanupTs = DeviceInfo.getCurrentTimeMillis();

    public UsageMonitor(StatsDatabase statsService) {
        this.statsDatabase = statsService;
        this.recordBuilder = new RecordBuilder();
        cleanupIfDue(true);
    }

    // Old statistics are dropped at most once a day, or immediately when forced.
    private void cleanupIfDue(boolean force) {
        // Uses the wall clock, so the one-day interval is measured in wall-clock time.
        if (DeviceInfo.getCurrentTimeMillis() > this.lastCleanupTs + ONE_DAY_MS || force) {
            // Calls deleteOldCdrStatistics with 60, then restarts the one-day timer.
            this.statsDatabase.deleteOldCdrStatistics(60);
            this.lastCleanupTs = DeviceInfo.getCurrentTimeMillis();
        }
    }

    private int countSmsRecords(CdrData[] measurementArr) {
        int count = 0;
        for (CdrData measurement : measurementArr) {
            if (measurement.type == 2) {
                count++;
            }
        }
        return count;
    }

    private void notifySession() {
        DeviceMonitor session = Monitor.getSession();
        if (session != null) {
            session.processPending();
        }
    }

    public CdrData[] getSnapshot() {
        return this.statsDatabase.getCdrStatistics();
    }

    public int update(CallRecord[] calls) {
        // Returns -1 only when recordBuilder, a package-visible field, has been cleared; otherwise
        // the result is the number of type-2 records built.
        if (this.recordBuilder == null) {
            return -1;
        }
        long now = DeviceInfo.getCurrentTimeMillis();
        CdrData[] data = this.recordBuilder.buildRecords(calls, this.lastUpdateTs, now);
        if (data.length > 0) {
            this.statsDatabase.saveCdrStatistics(data);
            notifySession();
        }
        int smsCount = countSmsRecords(data);
        // The window advances even when no records were built, so calls starting at or before this
        // time are never counted by the window path afterwards.
        this.lastUpdateTs = now;
        AppPreferences.setLastCallTs(now);
        cleanupIfDue(false);
        return smsCount;
    }

}
