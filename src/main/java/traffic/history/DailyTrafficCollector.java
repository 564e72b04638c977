/*
 * Walks a range day by day and collects each day's traffic records from one data source into a map
 * sorted by the day's start time. A single record collector is built per call and reused for every
 * day.
 */
package traffic.history;

import datausage2.TrafficDataSource;

import app.time.DateFormatter;

import java.util.Map;
import java.util.TreeMap;

public class DailyTrafficCollector {
    private final TrafficDataSource source;
    private long startTime;
    private long endTime;

    public DailyTrafficCollector(TrafficDataSource source, long startTime, long endTime) {
        this.source = source;
        // The range is widened to whole days, from the start of the first day to the end of the
        // last.
        this.startTime = DateFormatter.startOfDay(startTime);
        this.endTime = DateFormatter.endOfDay(endTime);
    }

    public Map getDailyTotals() {
        Map map = new TreeMap();
        TrafficRecordCollector collector = new TrafficRecordCollector(source);
        while (this.startTime < endTime) {
            // Each day runs from its start to its start plus 86,400,000 ms minus 1, so a day
            // starting at 0 ends at 86,399,999 and the next begins at 86,400,000 with no overlap.
            map.put(Long.valueOf(startTime), collector.collectRecords(startTime, startTime + 86400000L - 1L));
            startTime += 86400000L;
        }
        return map;
    }
}
