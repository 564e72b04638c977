package datausage2;

import app.traffic.TrafficCounters;

/**
 * Traffic over one range (usually a day): all of it, at home and roaming. As in TrafficCounters,
 * the byte fields hold mobile traffic and the packet fields Wi-Fi traffic.
 */
public final class DayUsage {
    private final long start;
    private final long end;
    private final TrafficCounters total = new TrafficCounters();
    private final TrafficCounters home = new TrafficCounters();
    private final TrafficCounters roaming = new TrafficCounters();

    public DayUsage(long start, long end) {
        this.start = start;
        this.end = end;
    }

    public long getStart() {
        return start;
    }

    public long getEnd() {
        return end;
    }

    public TrafficCounters getTotal() {
        return total;
    }

    public TrafficCounters getHome() {
        return home;
    }

    public TrafficCounters getRoaming() {
        return roaming;
    }
}
