package com.tm.usage.apps;

import com.tm.usage.BillingCycleRange;
import com.tm.usage.SdkVersionChecks;
import com.tm.usage.UsagePeriod;
import com.lanberio.util.SizeUnit;
import com.lanberio.util.Throttler;
import com.lanberio.util.TimeSpan;

import app.usage3.AppUsageItem;
import app.usage3.UsageCallback;
import app.usage3.UsageTotals;
import app.usage4.TechnologyUsageUseCase;
import app.usage4.UsageProvider;
import app.usage4.UsageRecord;
import app.usage4.UseCase;
import app.usage.DataPlan;

import kotlin.NoWhenBranchMatchedException;

import kotlin.collections.CollectionsKt;

import model.PeriodType;
import model.RoamingOption;
import model.StatsSource;
import model.SubscriberInfo;

import tasks.Subscription;

import stats.CellInfoTransformer;
import stats.TimeSpanCallTransformer;
import stats.TimeSpanTrafficTransformer;
import stats.Transformer;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Presents app data usage for one subscription and one time span, and reacts to period,
 * subscription and app-filter changes through the UsageCallback methods.
 */
public final class AppUsagePresenter implements UsageCallback {
    public static final Companion companion = new Companion(null);

    /**
     * Apps whose total bytes are strictly above this go to the main list; equal or below go to the
     * small-usage list.
     */
    private static final long minUsageThreshold;
    private final AppUsageView view;
    private final StatsSource subscriptionMapper;
    private final RoamingOption subscriptionLimits;
    private SubscriberInfo selectedSubscription;
    private final TechnologyUsageUseCase dataUsageUseCase;
    private final CellInfoTransformer appUsageTransformer;
    private final UsagePeriod usageSource;
    private final Throttler refreshRunner;
    /**
     * This initial result is also restored by loadUsage and onStop, so a filter change before new
     * data arrives works on it instead of on older records.
     */
    private TechnologyUsageUseCase.UsageResult usageResult = new TechnologyUsageUseCase.UsageResult(null, null, 3, null);
    /**
     * -1 means no app filter; filterByApp then shows the per-network buckets.
     */
    private int selectedAppFilter = -1;
    private Subscription pendingRequest;

    public AppUsagePresenter(AppUsageView view, StatsSource subscriptionMapper, RoamingOption subscriptionLimits, SubscriberInfo selectedSubscription, TechnologyUsageUseCase dataUsageUseCase, CellInfoTransformer appUsageTransformer) {
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(subscriptionMapper, "subscriptionMapper");
        Intrinsics.checkNotNullParameter(subscriptionLimits, "subscriptionLimits");
        Intrinsics.checkNotNullParameter(selectedSubscription, "selectedSubscription");
        Intrinsics.checkNotNullParameter(dataUsageUseCase, "dataUsageUseCase");
        Intrinsics.checkNotNullParameter(appUsageTransformer, "appUsageTransformer");

        this.view = view;
        this.subscriptionMapper = subscriptionMapper;
        this.subscriptionLimits = subscriptionLimits;
        this.selectedSubscription = selectedSubscription;
        this.dataUsageUseCase = dataUsageUseCase;
        this.appUsageTransformer = appUsageTransformer;

        // Period navigation requests a load through this Throttler; other paths call loadUsage
        // directly.
        Runnable runnable = () -> triggerLoad(this);
        this.refreshRunner = new Throttler(runnable);

        DataPlan dataPlan = subscriptionLimits.getDataPlan(selectedSubscription.getId());
        SdkVersionChecks.SdkVersionCheck sdkVersionChecks = SdkVersionChecks.checks;
        // USAGE_BUCKETS history is used only where supportsUsageBuckets() is true, otherwise
        // LIMITED.
        boolean useBuckets = sdkVersionChecks.isAndroidNougatOnly();
        UsagePeriod.HistorySizeMode historySizeMode;
        if (useBuckets) {
            historySizeMode = UsagePeriod.HistorySizeMode.USAGE_BUCKETS;
        } else {
            if (useBuckets) {
                throw new NoWhenBranchMatchedException();
            }
            historySizeMode = UsagePeriod.HistorySizeMode.LIMITED;
        }
        // The billing cycle comes from the data plan of the subscription selected at construction;
        // onSubscriptionSelected replaces it when the subscription changes.
        BillingCycleRange cycleHelper = BillingCycleRange.from(dataPlan);
        Intrinsics.checkNotNullExpressionValue(cycleHelper, "from(...)");
        this.usageSource = new UsagePeriod(cycleHelper, historySizeMode);
    }

    /**
     * The DAY period gets a TimeSpanCallTransformer; every other period gets a
     * TimeSpanTrafficTransformer.
     */
    private final Transformer createTransformer(TimeSpan timeSpan) {
        switch (usageSource.getPeriod()) {
            case DAY:
                return new TimeSpanCallTransformer(timeSpan);
            default:
                return new TimeSpanTrafficTransformer(timeSpan);
        }
    }

    private final void filterByApp(int appFilter) {
        TimeSpan timeSpan = usageSource.currentSpan();
        Transformer transformer = createTransformer(timeSpan);
        // Without a filter the chart falls back to the per-network buckets of the last result.
        if (appFilter == -1) {
            List buckets = transformBuckets(usageResult, transformer);
            publish(buckets, AppUsageView.AppUsageMode.SUBSCRIPTIONS);
            return;
        }

        // Records whose getNetworkType() equals the filter are transformed apart from all others,
        // and the result is published in APP_FILTER mode.
        List<UsageRecord> included = new ArrayList<>();
        List<UsageRecord> excluded = new ArrayList<>();

        for (UsageRecord record : (List<UsageRecord>) usageResult.getAll()) {
            if (record.getNetworkType() == appFilter) {
                included.add(record);
            } else {
                excluded.add(record);
            }
        }

        Map resultBuckets = (Map) transformer.transform(included);
        Map otherBuckets = (Map) transformer.transform(excluded);
        List composite = CollectionsKt.listOf(resultBuckets, otherBuckets);
        publish(composite, AppUsageView.AppUsageMode.APP_FILTER);
    }

    private final void showAppUsage(List usage) {
        List<AppUsageItem> merged = CollectionsKt.toList(usage);
        List<AppUsageItem> sorted = CollectionsKt.sortedWith(merged, new UsageDescComparator());
        List<AppUsageItem> aboveThreshold = new ArrayList<>();
        List<AppUsageItem> smallUsage = new ArrayList<>();

        // The split keeps the order of the sorted list within both lists.
        for (AppUsageItem item : sorted) {
            if (item.getTotalBytes() > minUsageThreshold) {
                aboveThreshold.add(item);
            } else {
                smallUsage.add(item);
            }
        }

        view.showApps(aboveThreshold, smallUsage);
    }

    private final void showResults(TechnologyUsageUseCase.UsageResult result, TimeSpan timeSpan) {
        // Stored so that a later app filter can rebuild the chart without a new request.
        usageResult = result;

        // The chart uses the span captured when the request was made, not the span current at
        // delivery.
        Transformer transformer = createTransformer(timeSpan);
        List buckets = transformBuckets(result, transformer);
        publish(buckets, AppUsageView.AppUsageMode.SUBSCRIPTIONS);

        List appUsage = appUsageTransformer.convertList(result.getAll());
        Intrinsics.checkNotNullExpressionValue(appUsage, "transform(...)");
        showAppUsage(appUsage);
    }

    // Loads the usage of the selected subscription for the current time span
    private final void loadUsage() {
        // Each load clears the app filter and the stored result before requesting new data.
        view.setProgressVisible(true);
        selectedAppFilter = -1;
        usageResult = new TechnologyUsageUseCase.UsageResult(null, null, 3, null);

        // Captured before the request so the callback renders against the span that was asked for,
        // even if the user has moved on.
        TimeSpan timeSpan = usageSource.currentSpan();
        UsageProvider.NetworkType networkType = subscriptionMapper.getNetworkType(selectedSubscription);
        String deviceId = subscriptionMapper.getSubscriberId(selectedSubscription);
        TechnologyUsageUseCase useCase = dataUsageUseCase;
        Intrinsics.checkNotNull(networkType);
        Intrinsics.checkNotNull(deviceId);

        // The returned Subscription is kept so onStop can cancel it; both callbacks set it back
        // to null.
        if (pendingRequest != null) {
            pendingRequest.cancel();
        }
        pendingRequest = useCase.fetchUsage(
            timeSpan,
                false,
            networkType,
            deviceId,
            new UseCase.UseCaseCallback() {
                @Override
                public void onSuccess(Object data) {
                    deliver((TechnologyUsageUseCase.UsageResult) data);
                }

                @Override
                public void onFailure() {
                    // On failure the stored result stays at the reset value from the start of the
                    // load.
                    view.setProgressVisible(false);
                    view.showError();
                    pendingRequest = null;
                }

                public void deliver(TechnologyUsageUseCase.UsageResult results) {
                    Intrinsics.checkNotNullParameter(results, "results");

                    // Progress is hidden before rendering so the view is not left in loading state
                    // if rendering is quick or empty.
                    view.setProgressVisible(false);
                    showResults(results, timeSpan);
                    pendingRequest = null;
                }
            }
        );
    }

    private static final void triggerLoad(AppUsagePresenter presenter) {
        presenter.loadUsage();
    }

    private final void publish(List list, AppUsageView.AppUsageMode appUsageMode) {
        // Chart and total are taken from the same list, so the total always matches what is
        // charted.
        view.showChartData(usageSource.getPeriod(), list, appUsageMode);
        view.showTotalUsage(UsageTotals.sumTotalBytes(list));
    }

    private final List transformBuckets(TechnologyUsageUseCase.UsageResult data, Transformer transformer) {
        List resultBuckets = new ArrayList<>();

        // ALL yields two entries, mobile first then Wi-Fi; MOBILE or WIFI yields one; any other
        // network type yields an empty list.
        UsageProvider.NetworkType networkType = subscriptionMapper.getNetworkType(selectedSubscription);
        if (networkType == UsageProvider.NetworkType.ALL || networkType == UsageProvider.NetworkType.MOBILE) {
            Object mobileBuckets = transformer.transform(data.getMobile());
            Intrinsics.checkNotNullExpressionValue(mobileBuckets, "transform(...)");
            resultBuckets.add(mobileBuckets);
        }
        if (networkType == UsageProvider.NetworkType.ALL || networkType == UsageProvider.NetworkType.WIFI) {
            Object wifiBuckets = transformer.transform(data.getWifi());
            Intrinsics.checkNotNullExpressionValue(wifiBuckets, "transform(...)");
            resultBuckets.add(wifiBuckets);
        }

        return resultBuckets;
    }

    /**
     * The next arrow follows hasPrevious() and the previous arrow follows hasNext(), since
     * UsagePeriod.previous() steps towards the present.
     */
    private final void updateHeader() {
        view.setNextPeriodVisible(usageSource.hasPrevious());
        view.setPreviousPeriodVisible(usageSource.hasNext());
    }

    private final void showPeriodSummary() {
        TimeSpan timeSpan = usageSource.currentSpan();
        boolean isCurrent = usageSource.isCurrent();
        view.onTimeSpanSelected(timeSpan, isCurrent);
    }

    private final void showSubscriptions() {
        int selectedIndex = subscriptionMapper.getSubscriptionIndex(selectedSubscription.getId());
        AppUsageView appUsageView = view;
        List availableSubscriptions = subscriptionMapper.getAvailableSubscriptions();
        Intrinsics.checkNotNullExpressionValue(availableSubscriptions, "getAvailableSubscriptions(...)");
        appUsageView.showSubscriptions(availableSubscriptions, selectedIndex);
    }

    @Override
    public void onStop() {
        // Cancels the request in flight so its callback cannot write into a cleared result.
        Subscription subscription = pendingRequest;
        if (subscription != null) {
            subscription.cancel();
        }
        usageResult = new TechnologyUsageUseCase.UsageResult(null, null, 3, null);
    }

    @Override
    public void onStart() {
        // Full refresh: subscription list, header state, then a new load.
        showSubscriptions();
        updateHeader();
        loadUsage();
    }

    @Override
    public void onPreviousPeriod() {
        // Header and summary update at once; the load goes through refreshRunner instead of
        // loadUsage.
        usageSource.next();
        updateHeader();
        showPeriodSummary();
        refreshRunner.request();
    }

    @Override
    public void onNextPeriod() {
        usageSource.previous();
        updateHeader();
        showPeriodSummary();
        refreshRunner.request();
    }

    @Override
    public void onPeriodTypeSelected(PeriodType period) {
        Intrinsics.checkNotNullParameter(period, "period");

        // Picking the period already shown while at the current span does nothing; any other
        // choice reloads.
        if (usageSource.getPeriod() != period || !usageSource.isCurrent()) {
            usageSource.setPeriod(period);
            updateHeader();
            loadUsage();
        }
    }

    @Override
    public void onSubscriptionSelected(SubscriberInfo subscription) {
        Intrinsics.checkNotNullParameter(subscription, "subscription");

        // Reselecting the same subscription id is ignored.
        if (selectedSubscription.getId() != subscription.getId()) {
            selectedSubscription = subscription;
            DataPlan dataPlan = subscriptionLimits.getDataPlan(subscription.getId());
            UsagePeriod usagePeriod = usageSource;
            BillingCycleRange cycleHelper = BillingCycleRange.from(dataPlan);
            Intrinsics.checkNotNullExpressionValue(cycleHelper, "from(...)");
            // The cycle helper is replaced before loadUsage reads currentSpan(), so the span
            // follows the new subscription's billing cycle.
            usagePeriod.setCycleHelper(cycleHelper);
            loadUsage();
        }
    }

    @Override
    public void onAppSelected(int position, int uid) {
        // Choosing the active filter again clears it and deselects the app; position goes to the
        // view as the selected index, uid is the filter value.
        if (uid != selectedAppFilter) {
            selectedAppFilter = uid;
            view.selectApp(position);
        } else {
            selectedAppFilter = -1;
            view.selectApp(-1);
        }
        filterByApp(selectedAppFilter);
    }

    public static final /* synthetic */ void applyResults(AppUsagePresenter presenter, TechnologyUsageUseCase.UsageResult result, TimeSpan timeSpan) {
        presenter.showResults(result, timeSpan);
    }

    public static final /* synthetic */ AppUsageView getView(AppUsagePresenter presenter) {
        return presenter.view;
    }

    public static final /* synthetic */ void setRequest(AppUsagePresenter presenter, Subscription subscription) {
        presenter.pendingRequest = subscription;
    }

    public static final class Companion {
        private Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    /**
     * Sorts by total bytes, largest first; direct comparison of the longs avoids the overflow a
     * subtraction cast to int could cause.
     */
    private static final class UsageDescComparator implements Comparator {

        public int compareByBytes(AppUsageItem lhs, AppUsageItem rhs) {
            Intrinsics.checkNotNullParameter(lhs, "lhs");
            Intrinsics.checkNotNullParameter(rhs, "rhs");

            if (lhs.getTotalBytes() == rhs.getTotalBytes()) {
                return 0;
            }
            return lhs.getTotalBytes() > rhs.getTotalBytes() ? -1 : 1;
        }

        @Override
        public int compare(Object lhs, Object rhs) {
            return compareByBytes((AppUsageItem) lhs, (AppUsageItem) rhs);
        }
    }

    static {
        minUsageThreshold = SizeUnit.megabytes;
    }
}
