/*
 * Answers usage queries from the shared UsageStore, which turns DataUsageReader buckets into
 * UsageRecord lists. NetworkType is mapped to a UsageStore.NetworkFilter for network queries. The
 * single-record lookups fetch a list and sum it with UsageAggregator.totalOf, stamping the result
 * with the requested range.
 */
package app.usage4;

import com.lanberio.util.TimeSpan;

import java.util.List;

public class StatsUsageProvider implements UsageProvider {
    /**
     * Taken from UsageStore.getInstance when the provider is built, so every instance shares the
     * one store.
     */
    private UsageStore usageStore = UsageStore.getInstance();

    StatsUsageProvider() {
    }

    private static UsageStore.NetworkFilter toNetworkFilter(UsageProvider.NetworkType type) {
        // Maps by ordinal: 0 MOBILE to MOBILE_ONLY, 1 WIFI to WIFI_ONLY, and anything else,
        // meaning ALL, to MOBILE_AND_WIFI.
        switch (type.ordinal()) {
            case 0:
                return UsageStore.NetworkFilter.MOBILE_ONLY;
            case 1:
                return UsageStore.NetworkFilter.WIFI_ONLY;
            default:
                return UsageStore.NetworkFilter.MOBILE_AND_WIFI;
        }
    }

    @Override
    public UsageRecord getAppUsage(TimeSpan range, String pkg, boolean rushHour) {
        // Uses the roaming-filtered per-app fetch, so rushHour decides which buckets
        // UsageStore.filterRecords keeps before they are summed.
        List records = this.usageStore.getFilteredRecordsByApp(range.getStartTs(), range.getEndTs(), pkg, rushHour);
        long startTs = range.getStartTs();
        return UsageAggregator.totalOf(records, startTs, range.getEndTs());
    }

    @Override
    public List getRecords(TimeSpan range, UsageProvider.NetworkType type, boolean rushHour) {
        return this.usageStore.getRecordsByNetwork(range.getStartTs(), range.getEndTs(), toNetworkFilter(type));
    }

    @Override
    public List getAppRecords(TimeSpan range, String pkg, boolean rushHour) {
        return this.usageStore.getRecordsByApp(range.getStartTs(), range.getEndTs(), pkg);
    }

    @Override
    public UsageRecord getTotalUsage(TimeSpan range, UsageProvider.NetworkType type, boolean rushHour) {
        List records = this.usageStore.getRecordsByNetwork(range.getStartTs(), range.getEndTs(), toNetworkFilter(type));
        long startTs = range.getStartTs();
        return UsageAggregator.totalOf(records, startTs, range.getEndTs());
    }
}
