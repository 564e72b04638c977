/*
 * Reads the traffic records for a range from a history provider and appends one extra record that
 * sums them.
 */
package traffic.history;

import datausage2.HistoryProvider;
import datausage2.NetworkStatsManager2;
import datausage2.TrafficRecord;

import java.util.List;

public class TotalTrafficCollector {
    private final HistoryProvider source;
    private final long startTime;
    private final long endTime;

    public TotalTrafficCollector(HistoryProvider source, long startTime, long endTime) {
        this.source = source;
        this.startTime = NetworkStatsManager2.adjustStart(startTime);
        this.endTime = endTime;
    }

    /**
     * Appends a type 1 record summing the bytes and packets of every record already in the list;
     * the list must be mutable, and the sum is built before the row is added, so the row does not
     * count itself.
     */
    private void appendTotalRow(List list) {
        TrafficRecord record = new TrafficRecord(1, false, false);
        for (TrafficRecord record2 : (List<TrafficRecord>) list) {
            record.addRxBytes(record2.getRxBytes());
            record.addTxBytes(record2.getTxBytes());
            record.addRxPackets(record2.getRxPackets());
            record.addTxPackets(record2.getTxPackets());
        }
        list.add(record);
    }

    public List buildTotals() {
        // The provider's list is returned with the total row last, after all of the provider's
        // records.
        List<TrafficRecord> list = source.getRecords(startTime, endTime);
        appendTotalRow(list);
        return list;
    }
}
