/*
 * Sums every traffic entry the monitor's performance store reports for a range into one DayUsage
 * that spans the adjusted range, counting all of it as home traffic.
 */
package traffic.history;

import app.eventengine.Monitor;
import app.traffic.TrafficCounters;

import datausage2.DayUsage;
import datausage2.NetworkStatsManager2;
import datausage2.TotalTrafficStore;

import java.util.Map;
import java.util.Set;

public class UsageReportBuilder {
    final long startTime;
    final long endTime;

    public UsageReportBuilder(long startTime, long endTime) {
        this.startTime = NetworkStatsManager2.adjustStart(startTime);
        this.endTime = endTime;
    }

    public DayUsage buildUsageReport() {
        // The row is created up front, so a missing session or store returns a DayUsage with no
        // counts added.
        DayUsage usage = new DayUsage(startTime, endTime);
        if (Monitor.getSession() != null) {
            Monitor monitor = Monitor.getInstance();
            monitor.flush();
            TotalTrafficStore store = monitor.getPerformanceData();
            if (store != null) {
                store.refresh();
                for (Map.Entry entry : (Set<Map.Entry>) store.getTrafficRange(startTime, endTime).entrySet()) {
                    // Each entry is added to both Total and Home; Roaming gets none of them.
                    usage.getTotal().add((TrafficCounters) entry.getValue());
                    usage.getHome().add((TrafficCounters) entry.getValue());
                }
            }
        }
        return usage;
    }
}
