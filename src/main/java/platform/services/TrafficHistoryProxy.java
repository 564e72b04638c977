package platform.services;

import java.util.List;

/**
 * The usage-stats queries over a range: usage stats for an interval type, or the event log.
 */
public interface TrafficHistoryProxy {

    List queryUidRecords(int intervalType, long begin, long end);

    List queryTotalRecords(long begin, long end);
}
