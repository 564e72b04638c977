/*
 * Turns a data source's usage records into traffic records for a time range, checked against a
 * total snapshot from the monitor's performance store. Type 2 records are skipped, and other types
 * are kept only when non-zero. A type 1 record is replaced by the snapshot counters when the
 * snapshot's combined count is larger. A type 6 record holding the gap between the type 1 record
 * and the rest is then appended. The source is loaded once in the constructor, and every
 * collectRecords call reads the loaded records.
 */
package traffic.history;

import app.eventengine.Monitor;
import app.traffic.TrafficCounters;

import datausage2.TotalTrafficStore;
import datausage2.TrafficDataSource;
import datausage2.TrafficRecord;
import datausage2.UsageRecord;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class TrafficRecordCollector {
    private final TrafficDataSource source;

    TrafficRecordCollector(TrafficDataSource source) {
        this.source = source;
        // load runs once here; each later collectRecords call reads the records already loaded.
        source.load();
    }

    /**
     * Keeps whichever of the record and the snapshot has the larger sum of bytes plus packets, and
     * keeps the record on a tie. Example: a record of 500 bytes and 10 packets (510) against a
     * snapshot of 600 bytes and 0 packets (600) adds a new record with the snapshot values, taking
     * its type and system flag from the record.
     */
    private static void addClampedRecord(List list, TrafficCounters counters, TrafficRecord record) {
        long limit = record.getTotalBytes() + record.getTotalPackets();
        if (counters.rxBytes + counters.txBytes + counters.rxPackets + counters.txPackets > limit) {
            TrafficRecord clamped = new TrafficRecord(record.getType(), record.isSystem(), false);
            clamped.addRxBytes(counters.rxBytes);
            clamped.addTxBytes(counters.txBytes);
            clamped.addRxPackets(counters.rxPackets);
            clamped.addTxPackets(counters.txPackets);
            list.add(clamped);
            return;
        }
        list.add(record);
    }

    // Builds a record holding the difference between the total record (type 1) and the sum of all others.
    private static TrafficRecord buildOtherRecord(List list) {
        TrafficRecord special = null;
        long sumRxBytes = 0;
        long sumTxBytes = 0;
        long sumRxPackets = 0;
        long sumTxPackets = 0;
        if (!list.isEmpty()) {
            Iterator iterator = list.iterator();
            while (iterator.hasNext()) {
                TrafficRecord item = (TrafficRecord) iterator.next();
                // The type 1 record is left out of the sums and remembered; if several are
                // present, the last one wins.
                if (item.getType() == 1) {
                    special = item;
                    continue;
                }
                sumRxBytes += item.getRxBytes();
                sumTxBytes += item.getTxBytes();
                sumRxPackets += item.getRxPackets();
                sumTxPackets += item.getTxPackets();
            }
        }
        if (special != null) {
            TrafficRecord other = new TrafficRecord(6, false, false);
            // Math.abs makes each gap non-negative whichever side is larger: a total rx of 1,000
            // against others of 1,200 gives 200, the same as 1,200 against 1,000.
            other.addRxBytes(Math.abs(special.getRxBytes() - sumRxBytes));
            other.addTxBytes(Math.abs(special.getTxBytes() - sumTxBytes));
            other.addRxPackets(Math.abs(special.getRxPackets() - sumRxPackets));
            other.addTxPackets(Math.abs(special.getTxPackets() - sumTxPackets));
            return other;
        }
        // Without a type 1 record in the list, null is returned and no gap record is added.
        return null;
    }

    /**
     * Returns zeroed counters when the monitor has no performance store; otherwise the store is
     * refreshed before the range total is read.
     */
    private static TrafficCounters loadSnapshot(long startTime, long endTime) {
        TrafficCounters counters = new TrafficCounters();
        TotalTrafficStore store = Monitor.getInstance().getPerformanceData();
        if (store != null) {
            store.refresh();
            return store.getTotal(startTime, endTime);
        }
        return counters;
    }

    List collectRecords(long startTime, long endTime) {
        List list = new ArrayList();
        TrafficCounters snapshot = loadSnapshot(startTime, endTime);
        ArrayList<UsageRecord> usageList = new ArrayList(source.getUsageRecords().values());
        // With no usage records the result is an empty list and no gap record is built, though the
        // snapshot has already been loaded.
        if (!usageList.isEmpty()) {
            Iterator<UsageRecord> iterator = usageList.iterator();
            while (iterator.hasNext()) {
                UsageRecord next = iterator.next();
                // Type 2 records are dropped before getTraffic is called for them.
                if (next.getType() == 2) {
                    continue;
                }
                TrafficRecord record = next.getTraffic(startTime, endTime);
                if (next.getType() == 1) {
                    addClampedRecord(list, snapshot, record);
                    continue;
                }
                // Records of other types are kept only when bytes plus packets are above zero.
                if (record.getTotalBytes() + record.getTotalPackets() > 0) {
                    list.add(record);
                }
            }
            // The gap is measured on the filtered list, so it uses the possibly replaced type 1
            // record and only the kept records; dropped type 2 and zero records do not count.
            TrafficRecord other = buildOtherRecord(list);
            if (other != null) {
                list.add(other);
            }
        }
        return list;
    }
}
