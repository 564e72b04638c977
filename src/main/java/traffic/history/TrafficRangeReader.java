/*
 * Collects traffic records for one fixed range from a data source, building a new
 * TrafficRecordCollector on each call, which loads the source again.
 */
package traffic.history;

import datausage2.TrafficDataSource;

import java.util.List;

public class TrafficRangeReader {
    private final TrafficDataSource source;
    long startTime;
    long endTime;

    public TrafficRangeReader(TrafficDataSource source, long startTime, long endTime) {
        this.source = source;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public List getRecords() {
        TrafficRecordCollector collector = new TrafficRecordCollector(source);
        return collector.collectRecords(startTime, endTime);
    }
}
