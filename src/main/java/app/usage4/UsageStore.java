/*
 * Lazily created singleton that reads buckets from one DataUsageReader and turns them into
 * UsageRecord lists. The public getters pass through to private collectors, which choose the
 * reader calls, apply filterRecords to the filtered per-app fetch only, and convert each bucket
 * with UsageRecord.fromRecord in the order received.
 */
package app.usage4;

import datausage2.DataUsageReader;
import datausage2.DataUsageReader.UsageBucket;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class UsageStore {
    private static UsageStore instance;
    private DataUsageReader source = new DataUsageReader();

    private UsageStore() {
    }

    /**
     * Edits the given list in place through its iterator and returns that same list, so the list
     * must support removal. A roaming value of -1 is always dropped, 1 is dropped when
     * includeRoaming is true, 2 is dropped when it is false, and any other value is kept. For
     * example, with includeRoaming false, values [1, 2, 0] leave [1, 0].
     */
    static List filterRecords(List records, boolean includeRoaming) {
        Iterator<UsageBucket> iterator = records.iterator();
        while (iterator.hasNext()) {
            UsageBucket bucket = iterator.next();
            int roaming = bucket.getRoaming();
            if (roaming != -1) {
                if (roaming == 1) {
                    if (includeRoaming) {
                        iterator.remove();
                    }
                } else if (roaming == 2 && !includeRoaming) {
                    iterator.remove();
                }
            } else {
                iterator.remove();
            }
        }
        return records;
    }

    public static UsageStore getInstance() {
        // Synchronizing on the class means concurrent first calls create only one instance.
        synchronized (UsageStore.class) {
            if (instance == null) {
                instance = new UsageStore();
            }
            return instance;
        }
    }

    private List collectFilteredByApp(long from, long until, String pkg, boolean rushHour) {
        return toSummaries(filterRecords(this.source.getUsageRecords(from, until, pkg), rushHour));
    }

    private List collectByApp(long from, long until, String pkg) {
        return toSummaries(this.source.getMobileBucketsFor(from, until, pkg));
    }

    private List collectByNetwork(long from, long until, NetworkFilter filter) {
        List<UsageBucket> buckets = new ArrayList<>();
        // MOBILE_AND_WIFI lists mobile buckets before wifi buckets. A null filter throws
        // NullPointerException at the switch.
        switch (filter) {
            case MOBILE_ONLY:
                buckets.addAll(this.source.getMobileBuckets(from, until));
                break;
            case MOBILE_AND_WIFI:
                buckets.addAll(this.source.getMobileBuckets(from, until));
                buckets.addAll(this.source.getWifiBuckets(from, until));
                break;
            case WIFI_ONLY:
                buckets.addAll(this.source.getWifiBuckets(from, until));
                break;
            default:
                break;
        }
        return toSummaries(buckets);
    }

    private static List toSummaries(List<UsageBucket> buckets) {
        ArrayList summaries = new ArrayList(buckets.size());
        for (UsageBucket usageBucket : buckets) {
            summaries.add(UsageRecord.fromRecord(usageBucket));
        }
        return summaries;
    }

    public List getRecordsByNetwork(long from, long until, NetworkFilter filter) {
        return collectByNetwork(from, until, filter);
    }

    public List getRecordsByApp(long from, long until, String pkg) {
        return collectByApp(from, until, pkg);
    }

    public List getFilteredRecordsByApp(long from, long until, String pkg, boolean rushHour) {
        return collectFilteredByApp(from, until, pkg, rushHour);
    }

    public enum NetworkFilter {
        MOBILE_ONLY,
        MOBILE_AND_WIFI,
        WIFI_ONLY
    }
}
