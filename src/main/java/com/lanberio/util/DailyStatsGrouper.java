/*
 * Builds a day-by-day map of traffic counters for a time range, keyed by each day's start in
 * milliseconds and sorted by the TreeMap.
 */
package com.lanberio.util;

import app.time.DateFormatter;
import java.util.Calendar;
import java.util.Map;
import java.util.TreeMap;
import app.traffic.TrafficCounters;

/**
 * Утилита для группировки данных трафика по дням
 */
public abstract class DailyStatsGrouper {

    /**
     * Группирует данные по дням за указанный период
     */
    public static TreeMap groupByDay(Map trafficStats,
                                     long startTime, long endTime) {
        TreeMap result = new TreeMap<>();

        long currentDayStart = DateFormatter.startOfDay(startTime);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(currentDayStart);

        // A day is included only when its start falls before endTime, so an endTime exactly at
        // midnight excludes that day.
        while (currentDayStart < endTime) {
            int dayOfYear = calendar.get(Calendar.DAY_OF_YEAR);

            // Counters are looked up by day-of-year number (1 to 366) boxed as Integer, so the
            // input map must use Integer keys; a day with no entry gets empty counters.
            TrafficCounters stats = (TrafficCounters) trafficStats.get(dayOfYear);
            if (stats == null) {
                stats = new TrafficCounters();
            }

            result.put(calendar.getTimeInMillis(), stats);

            // Переходим к следующему дню
            calendar.add(Calendar.DAY_OF_YEAR, 1);
            currentDayStart = calendar.getTimeInMillis();
        }

        return result;
    }
}
