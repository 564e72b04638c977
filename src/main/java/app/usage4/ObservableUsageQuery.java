/*
 * Wraps one usage query in an AsyncTask and returns the Subscription that subscribe gives back,
 * reporting the outcome to a UseCase callback. queryUsage sends MOBILE to the provider's per-app
 * lookup, with searchQuery as the package, and sends every other type to the provider's total
 * lookup.
 */
package app.usage4;

import com.lanberio.util.TimeSpan;

import tasks.Subscription;
import app.work.AsyncTask;

public class ObservableUsageQuery extends UseCase {
    private final UsageProvider provider;

    public ObservableUsageQuery(UsageProvider provider) {
        this.provider = provider;
    }

    /**
     * Only ordinal 0 (MOBILE) goes to getAppUsage, with searchQuery as the package argument; WIFI
     * and ALL go to getTotalUsage along with the type.
     */
    private UsageRecord queryUsage(TimeSpan range, boolean rushHour, UsageProvider.NetworkType type, String searchQuery) {
        switch (type.ordinal()) {
            case 0:
                return this.provider.getAppUsage(range, searchQuery, rushHour);
            default:
                return this.provider.getTotalUsage(range, type, rushHour);
        }
    }

    public Subscription observeUsage(final TimeSpan range, final boolean rushHour, final UsageProvider.NetworkType type, final String searchQuery, final UseCase.UseCaseCallback callback) {
        // The query runs inside the AsyncTask. The callback receives the record on success, or
        // onFailure on any error.
        return new AsyncTask<>(() -> queryUsage(range, rushHour, type, searchQuery)).subscribe(new AsyncTask.ResultCallback() {
            @Override
            public void onSuccess(Object item) {
                // The item is cast to UsageRecord, the type queryUsage returns, before it reaches
                // callback.onSuccess.
                storeRecord((UsageRecord) item);
            }

            @Override
            public void onError(Throwable error) {
                // The Throwable itself is dropped, so the callback learns only that the query
                // failed, not why.
                callback.onFailure();
            }

            public void storeRecord(UsageRecord info) {
                callback.onSuccess(info);
            }
        });
    }
}
