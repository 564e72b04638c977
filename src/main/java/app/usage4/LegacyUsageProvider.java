/*
 * Answers usage queries from MonitorApi.getCurrent() rather than from UsageStore. getRecords
 * fetches per-day samples for the range and flattens them into UsageRecord lists through
 * flattenByDay and toUsageRecords, which pick receive and transmit byte pairs by network type.
 * getAppUsage and getTotalUsage instead read one summary for the whole range and wrap its totals
 * in a single record stamped with the range's start and end. The provider keeps no state of its
 * own, so every call asks MonitorApi.getCurrent() again.
 */
package app.usage4;

import app.eventengine.MonitorApi;
import app.traffic.TrafficCounters;
import com.lanberio.util.TimeSpan;
import datausage2.DayUsage;
import datausage2.TrafficRecord;
import app.time.DateFormatter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class LegacyUsageProvider implements UsageProvider {
    LegacyUsageProvider() {
    }

    /**
     * Concatenates the per-day lists in the map's iteration order. Each key is cast to Long and
     * becomes the timestamp of every record built from that day's list, so a key of any other type
     * throws ClassCastException.
     */
    private static List flattenByDay(Map samplesByDay, UsageProvider.NetworkType type) {
        ArrayList records = new ArrayList();
        for (Map.Entry entry : (Set<Map.Entry>) samplesByDay.entrySet()) {
            records.addAll(toUsageRecords((List) entry.getValue(), type, ((Long) entry.getKey()).longValue()));
        }
        return records;
    }

    private static List toUsageRecords(List trafficRecords, UsageProvider.NetworkType type, long timestamp) {
        ArrayList records = new ArrayList();
        // Computed once for the whole list and reused for each record built below.
        long dayStart = DateFormatter.startOfDay(timestamp);
        Iterator iterator = trafficRecords.iterator();
        while (iterator.hasNext()) {
            TrafficRecord trafficRecord = (TrafficRecord) iterator.next();
            // Skips records with no traffic at all, and also records with zero bytes on the
            // requested network. With MOBILE, a record of 0 mobile and 500 wifi bytes is dropped,
            // while with ALL it is kept.
            if (trafficRecord.getMobileBytes() + trafficRecord.getWifiBytes() != 0 && ((type != UsageProvider.NetworkType.MOBILE || trafficRecord.getMobileBytes() != 0) && (type != UsageProvider.NetworkType.WIFI || trafficRecord.getWifiBytes() != 0))) {
                // Ordinals follow NetworkType's declaration order: 0 MOBILE, 1 WIFI, 2 ALL. ALL
                // sums both networks' receive counts and both networks' transmit counts, and the
                // record's uid goes into the first constructor slot.
                switch (type.ordinal()) {
                    case 0:
                        records.add(new UsageRecord(trafficRecord.getUid(), timestamp, dayStart, trafficRecord.getMobileRxBytes(), trafficRecord.getMobileTxBytes()));
                        break;
                    case 1:
                        records.add(new UsageRecord(trafficRecord.getUid(), timestamp, dayStart, trafficRecord.getWifiRxBytes(), trafficRecord.getWifiTxBytes()));
                        break;
                    case 2:
                        records.add(new UsageRecord(trafficRecord.getUid(), timestamp, dayStart, trafficRecord.getMobileRxBytes() + trafficRecord.getWifiRxBytes(), trafficRecord.getMobileTxBytes() + trafficRecord.getWifiTxBytes()));
                        break;
                }
            }
        }
        return records;
    }

    /**
     * Every branch returns network type 1 with the range's start and end; only the two counters
     * taken from the summary differ by ordinal.
     */
    private UsageRecord summarize(DayUsage usage, UsageProvider.NetworkType type, TimeSpan range) {
        TrafficCounters total = usage.getTotal();
        switch (type.ordinal()) {
            case 0:
                return new UsageRecord(1, range.getStartTs(), range.getEndTs(), total.rxBytes, total.txBytes);
            case 1:
                return new UsageRecord(1, range.getStartTs(), range.getEndTs(), total.rxPackets, total.txPackets);
            default:
                return new UsageRecord(1, range.getStartTs(), range.getEndTs(), total.rxBytes + total.rxPackets, total.txBytes + total.txPackets);
        }
    }

    /**
     * Fetched on each call rather than cached, so each query uses whatever MonitorApi.getCurrent()
     * returns at that moment.
     */
    private MonitorApi monitor() {
        return MonitorApi.getCurrent();
    }

    @Override
    public UsageRecord getAppUsage(TimeSpan range, String pkg, boolean rushHour) {
        // Reads one summary over the whole range and returns its received and transmitted byte
        // totals as a single record of network type 1.
        DayUsage usage = monitor().getSummaryRange(range.getStartTs(), range.getEndTs());
        TrafficCounters total = usage.getTotal();
        return new UsageRecord(1, range.getStartTs(), range.getEndTs(), total.rxBytes, total.txBytes);
    }

    @Override
    public List getRecords(TimeSpan range, UsageProvider.NetworkType type, boolean rushHour) {
        return flattenByDay(monitor().getSamples(range.getStartTs(), range.getEndTs()), type);
    }

    @Override
    public List getAppRecords(TimeSpan range, String pkg, boolean rushHour) {
        return getRecords(range, UsageProvider.NetworkType.MOBILE, rushHour);
    }

    @Override
    public UsageRecord getTotalUsage(TimeSpan range, UsageProvider.NetworkType type, boolean rushHour) {
        // Makes the same summary read as getAppUsage, but summarize picks the counters by network
        // type.
        return summarize(monitor().getSummaryRange(range.getStartTs(), range.getEndTs()), type, range);
    }
}
