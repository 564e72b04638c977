/*
 * Keeps a rolling map of traffic counters keyed by day of year, filled from a TrafficSource for
 * today and yesterday and trimmed to a window around the current date. As a PeriodicTask it works
 * in steps: canRun refreshes and copies the live map into a snapshot, executeWithSession saves
 * that snapshot to the StatsDatabase, and execute clears it. Reads such as getTotal and
 * getTrafficRange work on the live map, and restore fills it from the database. The shared
 * Calendar field is used only inside refresh, which is synchronized, and inside prune, which
 * refresh reaches through recordDay.
 */
package datausage2;

import app.device2.DeviceInfo;
import app.traffic.TrafficCounters;
import com.lanberio.util.DailyStatsGrouper;
import com.lanberio.util.Log2;
import com.lanberio.util.PeriodicTask;
import com.lanberio.util.StatsDatabase;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentSkipListMap;

/**
 * Keeps traffic counters per day, keyed by Calendar DAY_OF_YEAR. The year is not stored, so the
 * same day of different years shares one key.
 */
public class TotalTrafficStore implements PeriodicTask {
    private final Calendar calendar = new GregorianCalendar();
    /**
     * Live day-of-year to TrafficCounters map. Its sorted keys let prune and keysInDayRange use
     * head, tail and sub-map ranges.
     */
    private final ConcurrentSkipListMap byDay = new ConcurrentSkipListMap();
    /**
     * Copy taken in canRun and written by executeWithSession, so saving does not read counters
     * that refresh is replacing.
     */
    private TreeMap snapshot = new TreeMap();
    private final TrafficSource source;

    public TotalTrafficStore(TrafficSource trafficSource) {
        this.source = trafficSource;
    }

    /**
     * Replaces the counters for that day, then prunes. It is only called from refresh, so prune
     * runs under refresh's lock.
     */
    private void recordDay(Integer dayOfYear, long rxBytes, long txBytes, long rxPackets, long txPackets) {
        TrafficCounters counters = new TrafficCounters();
        counters.rxBytes = rxBytes;
        counters.txBytes = txBytes;
        counters.rxPackets = rxPackets;
        counters.txPackets = txPackets;
        this.byDay.put(dayOfYear, counters);
        prune();
    }

    // Removes days outside the range from 60 days back to 30 days ahead.
    private void prune() {
        this.calendar.setTimeInMillis(DeviceInfo.getCurrentTimeMillis());
        this.calendar.add(Calendar.DAY_OF_YEAR, -60);
        int startDay = this.calendar.get(Calendar.DAY_OF_YEAR);
        this.calendar.add(Calendar.DAY_OF_YEAR, 90);
        int endDay = this.calendar.get(Calendar.DAY_OF_YEAR);
        HashSet excludedDays = new HashSet();
        if (startDay <= 0 || endDay <= startDay) {
            excludedDays.addAll(this.byDay.subMap(Integer.valueOf(endDay), Integer.valueOf(startDay)).keySet());
        } else {
            excludedDays.addAll(this.byDay.headMap(Integer.valueOf(startDay)).keySet());
            excludedDays.addAll(this.byDay.tailMap(Integer.valueOf(endDay)).keySet());
        }
        Iterator it = excludedDays.iterator();
        while (it.hasNext()) {
            this.byDay.remove(it.next());
        }
    }

    /**
     * Turns two timestamps into days of the year, using the given calendar's zone, and collects
     * the stored keys between them, both ends included.
     */
    private static Set keysBetween(ConcurrentSkipListMap map, long startTs, long endTs, Calendar calendar) {
        calendar.setTimeInMillis(startTs);
        int startDay = calendar.get(Calendar.DAY_OF_YEAR);
        calendar.setTimeInMillis(endTs);
        return keysInDayRange(map, startDay, calendar.get(Calendar.DAY_OF_YEAR));
    }

    /**
     * Both ends are inclusive, so subMap uses endDay + 1. When startDay > endDay, the range wraps
     * past the year end. Example: 360 to 5 keeps keys up to 5 and from 360. The non-wrapping case
     * returns a live key view of the map, not a copy.
     */
    private static Set keysInDayRange(ConcurrentSkipListMap map, int startDay, int endDay) {
        if (startDay <= endDay) {
            return map.subMap(startDay, endDay + 1).keySet();
        }
        HashSet keys = new HashSet();
        keys.addAll(map.headMap(endDay + 1).keySet());
        keys.addAll(map.tailMap(startDay).keySet());
        return keys;
    }

    /**
     * For a null or empty map it returns the current time. Otherwise each key is placed in the
     * current year, or the year before if that date is still ahead. The result is the earliest of
     * these dates, never later than now. Example: on day 10, key 300 maps to day 300 of last year.
     */
    static long earliestTimestamp(Map map) {
        if (map == null || map.isEmpty()) {
            return DeviceInfo.getCurrentTimeMillis();
        }
        long now = DeviceInfo.getCurrentTimeMillis();
        long earliest = now;
        Calendar calendar = Calendar.getInstance();
        for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
            int dayOfYear = ((Integer) entry.getKey()).intValue();
            calendar.setTimeInMillis(now);
            calendar.set(Calendar.DAY_OF_YEAR, dayOfYear);
            long timeInMillis = calendar.getTimeInMillis();
            // A day still ahead in this year belongs to the previous year.
            if (timeInMillis > now) {
                calendar.add(Calendar.YEAR, -1);
                timeInMillis = calendar.getTimeInMillis();
            }
            earliest = Math.min(earliest, timeInMillis);
        }
        return earliest;
    }

    @Override
    public boolean canRun() {
        refresh();
        this.snapshot.clear();
        synchronized (this.byDay) {
            Iterator it = this.byDay.keySet().iterator();
            while (it.hasNext()) {
                Integer day = (Integer) it.next();
                TrafficCounters tc = new TrafficCounters();
                tc.assign((TrafficCounters) this.byDay.get(day));
                this.snapshot.put(day, tc);
            }
        }
        return true;
    }

    public void clearAll() {
        this.byDay.clear();
    }

    @Override
    public void execute() {
        this.snapshot.clear();
    }

    /**
     * Sums the counters of every stored day between the two timestamps' days, both included. Days
     * with no entry add nothing.
     */
    public TrafficCounters getTotal(long startTs, long endTs) {
        TrafficCounters total = new TrafficCounters();
        Iterator it = keysBetween(this.byDay, startTs, endTs, new GregorianCalendar()).iterator();
        while (it.hasNext()) {
            total.add((TrafficCounters) this.byDay.get((Integer) it.next()));
        }
        return total;
    }

    @Override
    public void executeWithSession(StatsDatabase database) {
        // Writes whatever the snapshot holds, which is empty unless canRun has run since the last
        // execute or clear.
        database.saveTotalTraffic(this.snapshot);
    }

    public TreeMap getTrafficRange(long startTs, long endTs) {
        return DailyStatsGrouper.groupByDay(this.byDay, startTs, endTs);
    }

    long getEarliestTimestamp() {
        return earliestTimestamp(this.byDay);
    }

    /**
     * Load failures are logged and not rethrown, and the map keeps whatever it already held or was
     * given.
     */
    public void restore(StatsDatabase database) {
        try {
            database.loadTotalTraffic(this.byDay);
        } catch (Exception e) {
            Log2.logExceptionDetail("RO.TotalTraffic", e, "restore from database: TotalTraffic.deserialize");
        }
    }

    // Stores the counters of today and yesterday.
    public synchronized void refresh() {
        this.calendar.setTimeInMillis(DeviceInfo.getCurrentTimeMillis());
        TrafficCounters tc = this.source.countersFor(this.calendar);
        recordDay(Integer.valueOf(this.calendar.get(Calendar.DAY_OF_YEAR)), tc.rxBytes, tc.txBytes, tc.rxPackets, tc.txPackets);
        this.calendar.setTimeInMillis(DeviceInfo.getCurrentTimeMillis());
        this.calendar.add(Calendar.DAY_OF_YEAR, -1);
        TrafficCounters tcPrev = this.source.countersFor(this.calendar);
        recordDay(Integer.valueOf(this.calendar.get(Calendar.DAY_OF_YEAR)), tcPrev.rxBytes, tcPrev.txBytes, tcPrev.rxPackets, tcPrev.txPackets);
    }
}
