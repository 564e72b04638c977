/*
 * Drives the usage-details screen for one selected subscription: it keeps a UsagePeriod for the
 * shown window, fetches usage for that window through the technology use case, and pushes
 * per-network lists and a byte total to the view. Period navigation steps periodState, refreshes
 * the header and range text, then asks refreshTimer to load, while period and subscription changes
 * load at once. Each load bumps loadGeneration so only the newest request's callbacks reach the
 * view.
 */
package com.tm.usage;

import com.lanberio.util.Throttler;
import com.lanberio.util.TimeSpan;

import java.util.ArrayList;
import java.util.List;

import model.PeriodType;
import model.RoamingOption;
import model.StatsSource;
import model.SubscriberInfo;
import app.usagedetails.UsageDetailsView;

import app.usage.DataPlan;

import stats.TimeSpanCallTransformer;
import stats.TimeSpanTrafficTransformer;
import stats.Transformer;

import tasks.Subscription;

import app.usage4.TechnologyUsageUseCase;
import app.usage4.UsageAggregator;
import app.usage4.UsageProvider.NetworkType;
import app.usage4.UsageRecord;
import app.usage4.UseCase;

public final class UsagePresenter implements app.usagedetails.UsageDetailsPresenter {
  private final UsageDetailsView view;
  private final TechnologyUsageUseCase dataUsageUseCase;
  private final StatsSource subscriptionMapper;
  private final RoamingOption subscriptionLimits;
  private SubscriberInfo selectedSubscription;
  private final UsagePeriod periodState;

  private final boolean cacheOnly;
  private Subscription pendingTask;
  private int loadGeneration;
  /**
   * Period stepping requests loads through this throttler; its task is runLoad, which just calls
   * loadUsage.
   */
  private final Throttler refreshTimer = new Throttler(() -> runLoad(this));

  public UsagePresenter(UsageDetailsView usageDetailsView, TechnologyUsageUseCase technologyUsageUseCase, StatsSource statsSource, RoamingOption roamingOption, SubscriberInfo subscriberInfo, boolean cacheOnly) {
    this.view = usageDetailsView;
    this.dataUsageUseCase = technologyUsageUseCase;
    this.subscriptionMapper = statsSource;
    this.subscriptionLimits = roamingOption;
    this.selectedSubscription = subscriberInfo;
    this.cacheOnly = cacheOnly;
    final DataPlan dataPlan = roamingOption.getDataPlan(subscriberInfo.getId());
    // Android Nougat alone gets the 90-day USAGE_BUCKETS history; every other version is limited
    // to 30 days.
    final UsagePeriod.HistorySizeMode historySizeMode = SdkVersionChecks.checks.isAndroidNougatOnly() ? UsagePeriod.HistorySizeMode.USAGE_BUCKETS : UsagePeriod.HistorySizeMode.LIMITED;
    final BillingCycleRange cycleRange = BillingCycleRange.from(dataPlan);
    this.periodState = new UsagePeriod(cycleRange, historySizeMode);
  }

  /**
   * Day periods use the call transformer; weeks, months and billing cycles use the traffic
   * transformer.
   */
  private final Transformer createFormatter(TimeSpan timeSpan) {
    return switch (periodState.getPeriod()) {
					case DAY -> {
            yield new TimeSpanCallTransformer(timeSpan);
          }
					default -> new TimeSpanTrafficTransformer(timeSpan);
				};
  }

  private final void showUsage(TechnologyUsageUseCase.UsageResult usageResult, TimeSpan timeSpan) {
    Transformer formatter = createFormatter(timeSpan);
    view.onPeriodDataLoaded(
      periodState.getPeriod(),
      buildUsageList(usageResult, formatter)
    );
    final UsageRecord mobileTotal = UsageAggregator.totalOf(usageResult.getMobile(), timeSpan.getStartTs(), timeSpan.getEndTs());
    final UsageRecord wifiTotal = UsageAggregator.totalOf(usageResult.getWifi(), timeSpan.getStartTs(), timeSpan.getEndTs());
    // Both result series are summed over the span and each contributes its mobile and wifi bytes,
    // so a mobile total of 700+0 and a wifi total of 0+300 show 1000 bytes.
    final long totalUsage = (mobileTotal.getMobileBytes() + mobileTotal.getWifiBytes()) + (wifiTotal.getMobileBytes() + wifiTotal.getWifiBytes());
    view.showTotalUsage(totalUsage);
  }

  private final void loadUsage() {
    view.setProgressVisible(true);
    final TimeSpan curSpan = periodState.currentSpan();
    final NetworkType networkType = subscriptionMapper.getNetworkType(selectedSubscription);
    final String subscriberId = subscriptionMapper.getSubscriberId(selectedSubscription);

    // Callbacks compare against this captured generation, so a result from an older load that
    // finishes after a newer one has started is dropped instead of overwriting the view; the older
    // task is not cancelled here.
    final int generation = ++loadGeneration;
    pendingTask = dataUsageUseCase.fetchUsage(
      curSpan,
      cacheOnly,
      networkType,
      subscriberId,
      new UseCase.UseCaseCallback<TechnologyUsageUseCase.UsageResult>() {
        @Override
				public void onSuccess(TechnologyUsageUseCase.UsageResult result) {
          if (generation != loadGeneration) return;
          view.setProgressVisible(false);
          showUsage(result, curSpan);
          pendingTask = null;
        }

        @Override
				public void onFailure() {
          if (generation != loadGeneration) return;
          view.setProgressVisible(false);
          view.showLoadError();
          pendingTask = null;
        }
      }
    );

  }

  private static final void runLoad(UsagePresenter usagePresenter) {
    usagePresenter.loadUsage();
  }

  /**
   * Items come mobile first, then wifi: ALL yields two items, MOBILE or WIFI one, and any other
   * network type an empty list.
   */
  private final List buildUsageList(TechnologyUsageUseCase.UsageResult usageResult, Transformer transformer) {
    List list = new ArrayList();
    NetworkType networkType = subscriptionMapper.getNetworkType(selectedSubscription);
    if (networkType == NetworkType.ALL || networkType == NetworkType.MOBILE) {
      Object mobileItem = transformer.transform(usageResult.getMobile());
      list.add(mobileItem);
    }
    if (networkType == NetworkType.ALL || networkType == NetworkType.WIFI) {
      Object wifiItem = transformer.transform(usageResult.getWifi());
      list.add(wifiItem);
    }
    return list;
  }

  /**
   * The view's next control is shown when the offset can fall toward the present and its previous
   * control when it can move further back, matching UsagePeriod where next() goes into the past.
   */
  private final void updateHeader() {
    view.setNextPeriodVisible(periodState.hasPrevious());
    view.setPreviousPeriodVisible(periodState.hasNext());
  }

  private final void updateHistory() {
    final TimeSpan activitySpan = periodState.currentSpan();
    view.showTimeSpan(activitySpan, periodState.isCurrent());
  }

  private final void updateSubscriptions() {
    final int activeSubId = subscriptionMapper.getSubscriptionIndex(selectedSubscription.getId());
    view.showSubscriptions(subscriptionMapper.getAvailableSubscriptions(), activeSubId);
  }
  
  @Override
  public void cancel() {
    // Only the latest task is held, so this cancels just the newest load.
    if (pendingTask != null) pendingTask.cancel();
  }

  @Override
  public void start() {
    updateSubscriptions();
    updateHeader();
    loadUsage();
  }

  @Override
  public void nextPeriod() {
    periodState.next();
    updateHeader();
    updateHistory();
    refreshTimer.request();
  }

  @Override
  public void previousPeriod() {
    periodState.previous();
    updateHeader();
    updateHistory();
    refreshTimer.request();
  }
  
  @Override
  public void setPeriod(PeriodType periodType) {
    // Reselecting the same period while browsing history still resets to the current period; only
    // the same period at offset 0 is skipped.
    if (periodState.getPeriod()!=periodType || !periodState.isCurrent() ){
      periodState.setPeriod(periodType);
      updateHeader();
      loadUsage();
    }
  }

  @Override
  public void setSubscription(final SubscriberInfo subscriberInfo) {
    // A different subscription keeps the chosen period type and offset but swaps in its own
    // billing cycle range before reloading.
    if (selectedSubscription.getId()!=subscriberInfo.getId()) {
      selectedSubscription = subscriberInfo;
      DataPlan dataPlan = subscriptionLimits.getDataPlan(subscriberInfo.getId());
      UsagePeriod usagePeriod = periodState;
      BillingCycleRange cycleRange = BillingCycleRange.from(dataPlan);
      usagePeriod.setCycleHelper(cycleRange);
      updateHistory();
      loadUsage();
    }
  }
}
