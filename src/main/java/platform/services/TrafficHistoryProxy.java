package platform.services;

import java.util.List;

/**
 * Traffic record queries over a long range, either per uid or for all.
 */
public interface TrafficHistoryProxy {

    List queryUidRecords(int i, long j, long j2);

    List queryTotalRecords(long j, long j2);
}
