package com.tm.usage;

import com.tm.TMApp;
import com.lanberio.util.SimSubscriptionInfo;
import com.lanberio.util.TimeSpan;

import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import model.RoamingOption;
import model.SimType;
import model.StatsSource;
import model.SubscriberInfo;
import app.usagescreen.UsagePresenter;
import app.usagescreen.UsageView;

import app.usage.DataPlan;
import app.usage.Plan;

import app.permission2.ActivityLauncher;

import app.permission2.PermissionChecker;

import tasks.Subscription;

import app.usage4.ObservableUsageQuery;
import app.usage4.UsageProvider.NetworkType;
import app.usage4.UsageRecord;
import app.usage4.UseCase;

/**
 * The usage loader is responsible for collecting all usages of all associated SIM cards.
 */
class UsageLoader implements UsagePresenter {

  private UsageView view;
  private StatsSource subscriptionMapper;
  private RoamingOption limits;

  private final ObservableUsageQuery usageUseCase;
  private final boolean isCached;
  /**
   * Pending tasks are keyed by subscription id, so a second load for the same id replaces its
   * entry (the current subscription after loadSubscriptions) and cancels the one it replaces.
   */
  private Map pendingTasks = new HashMap();
  private Subscription refreshTask;

  UsageLoader(UsageView view,StatsSource source,ObservableUsageQuery usageObservableUsageUseCase,RoamingOption subscriptionlimits,boolean cache){
    this.view=view;
    this.subscriptionMapper=source;
    this.usageUseCase=usageObservableUsageUseCase;
    this.limits=subscriptionlimits;
    this.isCached=cache;
  }

  /**
   * Build all information is required for the usage update
   */
  private SubscriptionUsage buildUsage(SubscriberInfo subscriberInfo){
    Plan _plan = limits.getDataPlan(subscriberInfo.getId());

    SubscriptionUsage usage = new SubscriptionUsage();
    usage.historyOnly=this.isCached;
    usage.usedBytes=_plan.getStartTime();
    usage.cycleEndMillis=_plan.computeEndTime();
    usage.dataLimit=_plan.getDaysElapsed();
    // billingDay is only computed for live data; cached history always reports 0.
    if (this.isCached == false) {
      long toElapsed = _plan.computeEndTime() - System.currentTimeMillis();
      Calendar calendar = Calendar.getInstance();
      calendar.setTimeInMillis(toElapsed);
      usage.billingDay=calendar.get(Calendar.DAY_OF_MONTH);
    } else
      usage.billingDay=0;
    // The dual-SIM flag decides whether a slot lookup happens at all.
    usage.simType=this.subscriptionMapper.isDualSim()?SimType.DUAL_SIM:SimType.SINGLE_SIM;
    usage.simSlot=getSimSlot(subscriberInfo,usage.simType);
    usage.subscription=subscriberInfo;
    return usage;
  }

  /**
   * Set usage to -1
   */
  private void resetUsage(SubscriberInfo subscriberInfo){
    // A usage of -1 tells the view that loading this subscription failed.
    storeUsage(subscriberInfo, -1);
  }

  /**
   * Gather the usage
   */
  private void applyUsage(SubscriberInfo subscriberInfo,UsageRecord composite){
    // The published usage is the sum of mobile and wifi bytes.
    storeUsage(subscriberInfo, (composite.getMobileBytes()+composite.getWifiBytes()));
  }

  /**
   * Load all subscription information
   */
  private void loadAll(){
    // Every subscription is loaded first, then the active card again over the current plan's
    // range.
    loadSubscriptions();
    loadCurrent();
  }

  /**
   * Load all underlying subscriptions
   */
  private void loadSubscriptions(){
    for(final SubscriberInfo subscription:(List<SubscriberInfo>) this.subscriptionMapper.getSubscriptions()){
      Plan _plan = this.limits.getDataPlan(subscription.getId());
      long starttime= _plan.getStartTime();
      long endtime= _plan.computeEndTime();

      this.loadSubscription(subscription,starttime,endtime);
    }
  }

  /**
   * Load a subscription over a given time range
   */
  private void loadSubscription(final SubscriberInfo subscriberInfo,long starttime,long endtime){
    final TimeSpan span=new TimeSpan(starttime,endtime);

    final NetworkType networkType=this.subscriptionMapper.getNetworkType(subscriberInfo);
    final String subscriberID=this.subscriptionMapper.getSubscriberId(subscriberInfo);
    final int subId=subscriberInfo.getId();

    Subscription task = usageUseCase.observeUsage(span,this.isCached,networkType,subscriberID,new UseCase.UseCaseCallback<UsageRecord>(){
      @Override
			public void onSuccess(UsageRecord result) {
        handleResult(result);
      }

      /**
       * Update the the usage of the subscription
       */
      private void handleResult(UsageRecord result){
        applyUsage(subscriberInfo,result);
        // The entry is removed on both success and failure, so cancel() only touches running
        // tasks.
        pendingTasks.remove(subId);
      }
      @Override
			public void onFailure() {
        pendingTasks.remove(subId);
        resetUsage(subscriberInfo);
      }
    });
    Subscription replaced = (Subscription) this.pendingTasks.put(subId,task);
    if (replaced != null) replaced.cancel();
  }

  /**
   * Load information for the active card
   */
  private void loadCurrent() {
    // The active card is loaded only for live data. It uses the current plan's start and end, not
    // that subscription's own plan.
    if (this.isCached==false) {
      loadSubscription(subscriptionMapper.getDefaultSubscription(),
        limits.getCurrentPlan().getStartTime(), limits.getCurrentPlan().computeEndTime());
    }
  }

  private int getSimSlot(SubscriberInfo subscriberInfo,SimType simType){
    if (simType==SimType.DUAL_SIM){
      SimSubscriptionInfo subscriptionInfo = subscriptionMapper.getSimInfo(subscriberInfo);
      // Falls back to slot 0 for single-SIM devices or when no SIM info is found.
      if (subscriptionInfo!=null) return subscriptionInfo.getSlotIndex();
    }
    return 0;
  }

  /**
   * Publish the usage information of every subscription
   */
  private void notifyUsage(){
    for(final SubscriberInfo subscription:(List<SubscriberInfo>) subscriptionMapper.getSubscriptions()){
      SubscriptionUsage subscriptionUsage = this.buildUsage(subscription);
      this.view.showBillingDetails(subscriptionUsage);
    }
  }

  /**
   * Store the subscription usage
   */
  private void storeUsage(final SubscriberInfo subscriberInfo, long usage){
    UsageUpdate dataLimitUpdate = new UsageUpdate();
    dataLimitUpdate.usage=usage;
    dataLimitUpdate.subscription=subscriberInfo;

    NetworkType networkType = subscriptionMapper.getNetworkType(subscriberInfo);
    // Only mobile usage gets the plan limit, billing day and SIM slot. Other types get limit -1
    // and are shown through showWifiDetails.
    if (networkType==NetworkType.MOBILE){
      DataPlan _plan = this.limits.getDataPlan(subscriberInfo.getId());
      if (this.isCached==false){
        // The plan offset is added only for live data, before Nougat, and for the active
        // subscriber.
        if (SdkVersionChecks.isAndroidNougatOrLater()==false && subscriberInfo.isActive())
        {
          dataLimitUpdate.usage+= _plan.getOffset();
        }
        dataLimitUpdate.limit=_plan.getLimit();
      } else {
        dataLimitUpdate.limit=-1;
      }
      dataLimitUpdate.billingDay= _plan.getDayOfPeriod();
      dataLimitUpdate.simType= subscriptionMapper.isDualSim()?SimType.DUAL_SIM:SimType.SINGLE_SIM;
      dataLimitUpdate.simSlot=getSimSlot(subscriberInfo,dataLimitUpdate.simType);
      this.view.showMobileDetails(dataLimitUpdate);
    }else {
      dataLimitUpdate.limit=-1;
      this.view.showWifiDetails(dataLimitUpdate);
    }
  }

  /**
   * Update the warning flag
  */
  private void updateOverride() {
    // The warning is hidden in cached mode or when the launcher is available.
    if (this.isCached || ActivityLauncher.hasUsageAccess()) {
      this.view.setUsageAccessHintVisible(false);
    } else {
      this.view.setUsageAccessHintVisible(true);
    }
  }

  /**
   * Load all subscriptions
   */
  private void refreshAll(){
    // Plan information is published first; the asynchronous loads deliver usage afterwards through
    // storeUsage.
    this.notifyUsage();
    this.loadAll();
    if (this.isCached == false) {
      updateLimitFlag();
    }
  }

  /**
   * Update the context limit flag
   */
	private void updateLimitFlag() {
    PermissionChecker permissionChecker=new PermissionChecker(TMApp.getContext());
    boolean allLimitsConfigured=true;
    // Without permission allLimitsConfigured stays true and the hint is hidden. With permission
    // it stays true only if every subscription has a limit configured, so one unconfigured
    // subscription shows the hint. An empty list keeps the hint hidden.
    if (permissionChecker.isPhoneStateGranted()) {
      for(SubscriberInfo subscriberInfo:(List<SubscriberInfo>) this.subscriptionMapper.getSubscriptions())
      {
        allLimitsConfigured = (allLimitsConfigured & this.limits.isLimitConfigured(subscriberInfo.getId()));
      }
    } else {
      allLimitsConfigured=true;
    }
    view.setInvalidConfigurationHintVisible(allLimitsConfigured==false);
  }

  /**
   * Cancel all running tasks, if existent
   */
  @Override
	public void cancel(){
    // Every pending task is cancelled, then the map is emptied so later callbacks find nothing to
    // remove.
    Collection<Subscription> _values = (Collection<Subscription>) this.pendingTasks.values();
    for(Subscription subscription:_values){
      subscription.cancel();
    }
    this.pendingTasks.clear();
    if (this.refreshTask!=null)
    {
      this.refreshTask.cancel();
    }
  }

  /**
   * Update the warning flag, then reload all usages
   */
  @Override
	public void start(){
    this.updateOverride();
    this.refreshAll();
  }
}
