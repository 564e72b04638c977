/*
 * Loads mobile and Wi-Fi usage records for a time span and hands them to a UseCase callback.
 * fetchUsage wraps loadUsage in an AsyncTask and subscribes a UsageCallbackAdapter, which delivers
 * the UsageResult or reports failure. loadUsage picks its repository queries by technology. MOBILE
 * reads per-app records for the subscriber, WIFI reads network records, and ALL reads both. For
 * ALL, an empty side is padded with a zero-usage record, so both lists carry data for the span
 * whenever either does.
 */
package app.usage4;

import tasks.Subscription;
import app.work.AsyncTask;

import com.lanberio.util.TimeSpan;

import java.util.Iterator;
import java.util.List;

import kotlin.NoWhenBranchMatchedException;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class TechnologyUsageUseCase extends UseCase {

    private final UsageProvider repository;

    public TechnologyUsageUseCase(UsageProvider repository) {
        super();
        
        Intrinsics.checkNotNullParameter(repository, "repository");
        this.repository = repository;
    }

    // Adds a zero-usage copy of the first source record whose type is not 1.
    private void appendZeroEntry(List<UsageRecord> target, List<UsageRecord> source) {
        // If every source record has type 1, or the source is empty, nothing is added.
        Iterator<UsageRecord> it = source.iterator();
        Object value;
        while (true) {
            if (!it.hasNext()) {
                value = null;
                break;
            } else {
                value = it.next();

                if (((UsageRecord) value).getNetworkType() != 1) {
                    break;
                }
            }
        }

        UsageRecord usageRecord = (UsageRecord) value;

        if (usageRecord != null) {
            // Keeps the type, start and end of the found record and sets the last two values to
            // zero.
            target.add(new UsageRecord(usageRecord.getNetworkType(), usageRecord.getStartTime(), usageRecord.getEndTime(), 0L, 0L));
        }
    }

    private void padEmptyList(List<UsageRecord> target, List<UsageRecord> source) {
        // Acts only when exactly one list is empty, and the empty one receives the record, so it
        // must accept add. When both lists are empty or both are filled, nothing changes.
        if (target.isEmpty() && !source.isEmpty()) {
            appendZeroEntry(target, source);
        } else if (source.isEmpty() && !target.isEmpty()) {
            appendZeroEntry(source, target);
        }
    }

    private UsageResult loadUsage(TimeSpan span, boolean filtered, UsageProvider.NetworkType technology, String subscriberId) {
        List<UsageRecord> mobileRecords;
        List<UsageRecord> wifiRecords;

        switch (technology) {
            case MOBILE:
                // The subscriber id is used only in this branch.
                mobileRecords = repository.getAppRecords(span, subscriberId, filtered);
                // The other side stays an immutable empty list, and no padding happens for
                // single-technology queries.
                wifiRecords = CollectionsKt.emptyList();
                break;
            case WIFI:
                wifiRecords = repository.getRecords(span, technology, filtered);
                mobileRecords = CollectionsKt.emptyList();
                break;
            case ALL:
                mobileRecords = repository.getRecords(span, UsageProvider.NetworkType.MOBILE, filtered);
                wifiRecords = repository.getRecords(span, UsageProvider.NetworkType.WIFI, filtered);
                // Fills mobile from Wi-Fi, or Wi-Fi from mobile, whichever side came back empty.
                padEmptyList(mobileRecords, wifiRecords);
                break;
            default:
                // Any constant not handled above throws.
                throw new NoWhenBranchMatchedException();
        }
        return new UsageResult(mobileRecords, wifiRecords);
    }

    /**
     * Static bridge called by the task lambda, which only forwards to loadUsage.
     */
    private static UsageResult loadUsageWith(
            final TechnologyUsageUseCase self,
            final TimeSpan span,
            final boolean filtered,
            final UsageProvider.NetworkType technology,
            final String subscriberId) {
        return self.loadUsage(span, filtered, technology, subscriberId);
    }

    public Subscription fetchUsage(
            TimeSpan period, boolean filtered, UsageProvider.NetworkType technology, String subscriberId, final UseCase.UseCaseCallback useCaseCallback) {
        // These null checks run before the task is created, so a bad argument throws to the caller
        // instead of reaching the callback.
        Intrinsics.checkNotNullParameter(period, "period");
        Intrinsics.checkNotNullParameter(technology, "technology");
        Intrinsics.checkNotNullParameter(subscriberId, "subscriberId");
        Intrinsics.checkNotNullParameter(useCaseCallback, "useCaseCallback");

        TechnologyUsageUseCase self = this;
        // Returns the Subscription produced by subscribe.
        return new AsyncTask<>(() -> loadUsageWith(self, period, filtered, technology, subscriberId))
                .subscribe(new UsageCallbackAdapter(useCaseCallback));
    }

    public static final class UsageResult {
        private final List<UsageRecord> mobile;
        private final List<UsageRecord> wifi;

        public UsageResult(List<UsageRecord> mobile, List<UsageRecord> wifi) {
            Intrinsics.checkNotNullParameter(mobile, "mobile");
            Intrinsics.checkNotNullParameter(wifi, "wifi");
            this.mobile = mobile;
            this.wifi = wifi;
        }

        public final List<UsageRecord> getAll() {
            // Returns a new list with mobile records first, then Wi-Fi records.
            return CollectionsKt.plus(this.mobile, this.wifi);
        }

        public final List<UsageRecord> getMobile() {
            return this.mobile;
        }

        public final List<UsageRecord> getWifi() {
            return this.wifi;
        }

        public UsageResult(List<UsageRecord> mobile, List<UsageRecord> wifi, int mask, DefaultConstructorMarker marker) {
            // Bit 1 of mask swaps mobile for an empty list and bit 2 swaps wifi. Example: mask 3
            // gives two empty lists whatever is passed.
            this((mask & 1) != 0 ? CollectionsKt.emptyList() : mobile, (mask & 2) != 0 ? CollectionsKt.emptyList() : wifi);
        }

    }
}
