package datausage2;

import app.traffic.TrafficCounters;

import java.util.Calendar;

/**
 * Gives the traffic counters of one day: the day of year the calendar stands on.
 */
public interface TrafficSource {
    TrafficCounters countersFor(Calendar calendar);
}
