/*
 * Builds one DayUsage row per day for a subscription. It reads mobile buckets for the
 * subscription's subscriber id and Wi-Fi buckets, groups each by day, merges them, and pads days
 * that have no data. buildRows drives the flow; mergeDailyMaps and fillMissingDays are static
 * steps on maps keyed by a day start in milliseconds. The rows come out in ascending day order
 * because the merged map is a TreeMap.
 */
package traffic.history;

import datausage2.DataUsageReader;
import datausage2.DayUsage;
import datausage2.NetworkStatsManager2;
import datausage2.NetworkStatsReader;

import device.services.ServiceLocator;

import app.time.DateFormatter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class MonthlyTrafficBuilder {
    private final int subscriptionId;
    private long startTime;
    private long endTime;

    public MonthlyTrafficBuilder(long startTime, long endTime, int subscriptionId) {
        // Only the start goes through adjustStart; the end is kept as given.
        this.startTime = NetworkStatsManager2.adjustStart(startTime);
        this.endTime = endTime;
        this.subscriptionId = subscriptionId;
    }

    /**
     * Adds an empty DayUsage for each local-midnight key from the day holding startTime up to
     * endTime that has no entry, and returns the same map it was given. Existing keys must use the
     * same local-midnight values, or one day ends up with both its entry and a filler row.
     */
    static TreeMap fillMissingDays(TreeMap map, long startTime, long endTime) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(startTime);
        // Fields 11, 12, 13 and 14 are HOUR_OF_DAY, MINUTE, SECOND and MILLISECOND, so these four
        // calls truncate startTime to local midnight.
        calendar.set(11, 0);
        calendar.set(12, 0);
        calendar.set(13, 0);
        calendar.set(14, 0);
        // Example: a start at 10:00 on day D and an end at 09:00 on day D+2 give keys for D, D+1
        // and D+2, because midnight of D+2 is still before the end.
        while (calendar.getTimeInMillis() < endTime) {
            if (!map.containsKey(calendar.getTimeInMillis())) {
                DayUsage usage = new DayUsage(calendar.getTimeInMillis(), DateFormatter.endOfDay(calendar.getTimeInMillis()));
                map.put(calendar.getTimeInMillis(), usage);
            }
            // Field 6 is DAY_OF_YEAR; stepping through Calendar keeps each key on local midnight
            // even on days that are not 86,400,000 ms long.
            calendar.add(6, 1);
        }
        return map;
    }

    /**
     * Combines per-day mobile and Wi-Fi samples into DayUsage rows over the union of both key
     * sets, so a day that appears in only one map still gets a row.
     */
    static TreeMap mergeDailyMaps(Map mobileMap, Map wifiMap) {
        TreeMap merged = new TreeMap();
        HashSet<Long> keys = new HashSet();
        keys.addAll(mobileMap.keySet());
        keys.addAll(wifiMap.keySet());
        for (Long key : keys) {
            DayUsage usage = new DayUsage(key, DateFormatter.endOfDay(key));
            if (mobileMap.containsKey(key)) {
                NetworkStatsReader.NetworkStatsSample mobile = (NetworkStatsReader.NetworkStatsSample) mobileMap.get(key);
                // Total gets home plus roaming mobile bytes, Home gets home bytes only and Roaming
                // gets roaming bytes only; for example rx 100 and roamingRx 20 give total 120,
                // home 100 and roaming 20.
                usage.getTotal().rxBytes += mobile.rxBytes;
                usage.getTotal().txBytes += mobile.txBytes;
                usage.getTotal().rxBytes += mobile.roamingRxBytes;
                usage.getTotal().txBytes += mobile.roamingTxBytes;
                usage.getHome().rxBytes += mobile.rxBytes;
                usage.getHome().txBytes += mobile.txBytes;
                usage.getRoaming().rxBytes += mobile.roamingRxBytes;
                usage.getRoaming().txBytes += mobile.roamingTxBytes;
            }
            if (wifiMap.containsKey(key)) {
                NetworkStatsReader.NetworkStatsSample wifi = (NetworkStatsReader.NetworkStatsSample) wifiMap.get(key);
                // Wi-Fi byte counts go into the rxPackets and txPackets fields of Total and Home;
                // Roaming gets nothing from Wi-Fi.
                usage.getTotal().rxPackets += wifi.rxBytes;
                usage.getTotal().txPackets += wifi.txBytes;
                usage.getHome().rxPackets += wifi.rxBytes;
                usage.getHome().txPackets += wifi.txBytes;
            }
            merged.put(key, usage);
        }
        return merged;
    }

    /**
     * Resolves the subscriber id for this builder's subscription, reads mobile buckets for it and
     * Wi-Fi buckets over the same range, then merges and pads them into rows.
     */
    public List buildRows() {
        String subscriberId = ServiceLocator.getTelephony().forSubscription(subscriptionId).getSubscriberId();
        DataUsageReader reader = new DataUsageReader();
        Map mobileDaily = NetworkStatsReader.groupByDay(reader.getMobileBucketsFor(startTime, endTime, subscriberId));
        Map wifiDaily = NetworkStatsReader.groupByDay(reader.getWifiBuckets(startTime, endTime));
        TreeMap<Long, DayUsage> map = mergeDailyMaps(mobileDaily, wifiDaily);
        // fillMissingDays changes the map in place, so its return value is not needed here.
        fillMissingDays(map, startTime, endTime);
        return new ArrayList(map.values());
    }
}
