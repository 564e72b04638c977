/*
 * Builds one DayUsage for each entry of the monitor's traffic range, after flushing the monitor
 * and refreshing its performance store. Every row copies its totals into Home, and the range start
 * first goes through adjustStart.
 */
package traffic.history;

import app.eventengine.Monitor;
import app.traffic.TrafficCounters;

import datausage2.DayUsage;
import datausage2.NetworkStatsManager2;
import datausage2.TotalTrafficStore;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class UsageListBuilder {
    private long startTime;
    private long endTime;

    public UsageListBuilder(long startTime, long endTime) {
        this.startTime = NetworkStatsManager2.adjustStart(startTime);
        this.endTime = endTime;
    }

    public List buildUsageList() {
        ArrayList list = new ArrayList();
        // Without a session the list is empty, and the flush happens only when a session exists.
        if (Monitor.getSession() != null) {
            Monitor.getInstance().flush();
            TotalTrafficStore store = Monitor.getInstance().getPerformanceData();
            if (store != null) {
                store.refresh();
                // Entries are taken in the order the returned map gives; no sorting is done here.
                for (Map.Entry entry : (Set<Map.Entry>) store.getTrafficRange(startTime, endTime).entrySet()) {
                    // Each row starts at the entry's key and is given an end of 0.
                    DayUsage usage = new DayUsage(((Long) entry.getKey()).longValue(), 0L);
                    usage.getTotal().assign((TrafficCounters) entry.getValue());
                    // Home copies Total, and the next line subtracts Roaming from itself.
                    usage.getHome().assign(usage.getTotal());
                    usage.getRoaming().subtract(usage.getRoaming());
                    list.add(usage);
                }
            }
        }
        return list;
    }
}
