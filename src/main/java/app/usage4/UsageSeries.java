/*
 * Pads a map of UsageRecord keyed by time so that every step from a start point through an end
 * point has an entry, adding zero-byte records where one is missing. fillDaily first rekeys
 * records by their DateFormatUtils.startOfDay value and steps one day at a time. fillHourly takes
 * its step and its start offset from the map's first record and steps by hours. Both end in
 * fillGaps, which walks a Calendar forward and never replaces an existing entry.
 */
package app.usage4;

import com.lanberio.util.DateFormatUtils;

import java.util.Calendar;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public abstract class UsageSeries {
    private static Map normalizeKeys(Map map) {
        TreeMap byDay = new TreeMap();
        for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
            // Two keys on the same day collapse to one entry, and the record iterated later wins.
            byDay.put(Long.valueOf(DateFormatUtils.startOfDay(((Long) entry.getKey()).longValue())), (UsageRecord) entry.getValue());
        }
        return byDay;
    }

    /**
     * Keys must match the Calendar steps exactly, because presence is tested with containsKey on
     * the raw millisecond value; a record keyed at 10:05 would sit beside a filler at 10:00.
     */
    private static Map fillGaps(Map map, long basePt, long endPt, Granularity granularity, int stride) {
        TreeMap filled = new TreeMap(map);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(basePt);
        // Multiplies an int stride by a long step, so stride 2 with HOURS gives 7,200,000 ms as
        // each filler's length.
        long stepMillis = stride * Granularity.getStepMillis(granularity);
        while (calendar.getTimeInMillis() <= endPt) {
            long timeInMillis = calendar.getTimeInMillis();
            if (!map.containsKey(Long.valueOf(timeInMillis))) {
                filled.put(Long.valueOf(timeInMillis), new UsageRecord(1, timeInMillis, timeInMillis + stepMillis, 0L, 0L));
            }
            // Stepping with Calendar.add rather than adding stepMillis follows wall-clock time in
            // the default time zone, so a day step can differ from 86,400,000 ms across a
            // daylight-saving change.
            calendar.add(Granularity.getCalendarField(granularity), stride);
        }
        return filled;
    }

    /**
     * An empty map gets a two-hour grid starting at startOfDay(basePt).
     */
    public static Map fillHourly(Map map, long basePt, long endPt) {
        long startOfDay = DateFormatUtils.startOfDay(basePt);
        int stride = 2;
        long offset = 0;
        if (!map.isEmpty()) {
            // the existing buckets decide the step and whether the grid starts on an odd hour
            UsageRecord first = firstValue(map);
            // Step is the first bucket's length in whole hours, truncated and at least 1; a
            // 90-minute bucket gives 1.
            stride = Math.max(1, hoursSpanned(first));
            // If the first record starts at 13:00, the grid shifts to 01:00, 03:00 and so on,
            // lining up with buckets that start on odd hours.
            if (startsOnOddHour(first)) {
                offset = 3600000;
            }
            startOfDay += offset;
        }
        return fillGaps(map, startOfDay, endPt, Granularity.HOURS, stride);
    }

    public static Map fillDaily(Map map, long basePt, long endPt) {
        return fillGaps(normalizeKeys(map), DateFormatUtils.startOfDay(basePt), endPt, Granularity.DAY, 1);
    }

    private static UsageRecord firstValue(Map map) {
        if (map.isEmpty()) {
            // Guards the first-record lookup; fillHourly calls this only when the map is not
            // empty.
            throw new IllegalArgumentException("Map must be not empty!");
        }
        Iterator iterator = map.entrySet().iterator();
        return (UsageRecord) ((Map.Entry) iterator.next()).getValue();
    }

    private static int hoursSpanned(UsageRecord record) {
        // Integer division truncates. A record whose end comes before its start gives zero or a
        // negative value, which fillHourly raises to 1.
        return (int) ((record.getEndTime() - record.getStartTime()) / 3600000);
    }

    private static boolean startsOnOddHour(UsageRecord record) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(record.getStartTime());
        return calendar.get(Calendar.HOUR_OF_DAY) % 2 == 1;
    }

    private enum Granularity {
        DAY(Calendar.DAY_OF_YEAR, 86400000),
        HOURS(Calendar.HOUR_OF_DAY, 3600000);

        private final int calendarField;
        private final long stepMillis;

        Granularity(int calendarType, long stepMillis) {
            this.calendarField = calendarType;
            this.stepMillis = stepMillis;
        }

        static int getCalendarField(Granularity granularity) {
            return granularity.calendarField;
        }

        static long getStepMillis(Granularity granularity) {
            return granularity.stepMillis;
        }
    }
}
