/*
 * Checks each plan's usage against its warning percent and limit, notifies the listener registry,
 * and saves the plans whose flags or period changed. periodicCheck runs each check at most once
 * every 30 s. Each check reads about 40 days of traffic or call records on a background scheduler,
 * rolls expired periods forward, then compares usage in the plan's current period with its
 * remaining allowance. The plan lists stay empty until load or updatePlans fills them.
 */
package app.usage;

import app.device2.DeviceInfo;
import app.eventengine.Monitor;
import app.time.DateFormatter;
import app.time.TimeWindow;
import app.traffic.TrafficCounters;
import app.usage2.UsageAggregator;
import ixnebex.work.Schedulers;
import datausage2.NetworkStatsManager2;

import java.util.ArrayList;
import java.util.List;

public class UsageMonitor
{
	/**
	 * The MOBILE network counts bytes and any other network counts packets. SUMOF adds both
	 * directions: 300 rx and 200 tx bytes on mobile give 500.
	 */
	private static long selectTraffic(TrafficCounters traffic,
		DataPlan.DataDirection direction, DataPlan.Network network)
	{
		if (direction == DataPlan.DataDirection.RX) {
			if (network == DataPlan.Network.MOBILE)
				return traffic.rxBytes;

			return traffic.rxPackets;
		}

		if (direction == DataPlan.DataDirection.TX) {
			if (network == DataPlan.Network.MOBILE)
				return traffic.txBytes;

			return traffic.txPackets;
		}

		if (network == DataPlan.Network.MOBILE)
			return traffic.rxBytes + traffic.txBytes;

		return traffic.rxPackets + traffic.txPackets;
	}

	private void notifyLimitReached(Plan pl)
	{
		Monitor.getListenerRegistry().notifyLimitReached(pl);
	}

	private void notifyWarning(Plan pl)
	{
		Monitor.getListenerRegistry().notifyWarning(pl);
	}

	private boolean resetIfExpired(Plan plan)
	{
        long currTime = DeviceInfo.getCurrentTimeMillis();
		long endTime = plan.computeEndTime();
		if(currTime >= endTime) {
			// The new period starts a day after the old end, then its day start; flags and usage
			// restart so it can notify again. Only one period advances per call.
			plan.setStartTime(endTime + 86400000L);
			plan.setLimitReached(false);
			plan.setWarningSent(false);
			plan.resetUsage();
			return true;
		}
		
		return false;
	}

    private void clearFlags(List plans){
        for(Plan pl: (Iterable<Plan>)plans){
            pl.setWarningSent(false);
            pl.setLimitReached(false);
        }
    }
	/**
	 * These lists are shared between callers and the scheduler task. Data checks lock this monitor
	 * while iterating, as do load and updatePlans.
	 */
	private List dataPlans = new ArrayList();
	private List voicePlans = new ArrayList();
	private PlanStore store = new PlanStore();
    private long lastDataCheck = 0;
    private long lastVoiceCheck = 0;
    
    public void checkDataPlans(){
        if(dataPlans.isEmpty()) return;
        
	NetworkStatsManager2 statsManager = NetworkStatsManager2.getInstance();
	// The window is fixed when the check is scheduled, not when it runs. It ends at the end of
	// today and reaches 40 days back, which is longer than any month period.
	long endTime = DateFormatter.endOfDay(DeviceInfo.getCurrentTimeMillis());
	// 40 days back
	long queryStart = endTime - 86400000L * 40;

	Schedulers.getInstance().execute(() -> {
		synchronized (UsageMonitor.this) {
		for (DataPlan pl : (List<DataPlan>) dataPlans) {
			int subId = pl.getSubId();
			boolean isChanged = false;
			List stats = statsManager.queryStats(queryStart,
				endTime, subId);

			if (pl.getPeriodType() != Plan.PeriodType.DISABLED) {
				isChanged = resetIfExpired(pl);
				DataPlan.DataDirection direction = pl.getDirection();
				DataPlan.Network connectivity = pl.getNetwork();
				// Usage is summed only between the plan's start and end after any rollover, so a
				// new period counts from zero.
				long traffic = selectTraffic(NetworkStatsManager2.sumRange(stats,
					pl.getStartTime(), pl.computeEndTime()).getTotal(), direction, connectivity);
				// The warning check runs before the limit check, so a jump past both in one check
				// sends both notifications, warning first.
				isChanged |= checkWarningThreshold(pl, traffic,
					pl.getRemaining());
				isChanged |= checkLimitReached(pl, traffic,
					pl.getRemaining());
			}

			// The whole list is saved, once for each changed plan inside the loop.
			if (isChanged)
				store.saveDataPlans(dataPlans);
		}
		}
	});
    }
    
    public void throttledCheckData(){
        long currTime = DeviceInfo.getCurrentTimeMillis();
        
        // Math.abs also triggers a check when the clock is set back more than 30 s. The timestamp
        // updates as soon as the check is scheduled, not when it finishes.
        if(Math.abs(currTime - lastDataCheck) > 30000L){
            checkDataPlans();
            lastDataCheck = currTime;
        }
    }

	boolean checkLimitReached(Plan plan, long value, long remainingLimit)
	{
		// The limit fires once per period: a value of 100 against 100 remaining notifies and sets
		// the flag. The flag clears, without a notification, only when usage is back below a
		// positive remaining amount, for example after the limit is raised. A value of 0 never
		// clears it.
		if (!plan.isLimitReached() && !plan.hasZeroLimit() && value >= remainingLimit) {
			notifyLimitReached(plan);
			plan.setLimitReached(true);
			return true;
		}

		if (plan.isLimitReached() && remainingLimit > 0 && value > 0 && value < remainingLimit) {
			plan.setLimitReached(false);
			return true;
		}

		return false;
	}

	boolean checkWarningThreshold(Plan plan, long value, long limit)
	{
		// The threshold is warnPercent of limit in integer division, multiplied first: 80 % of
		// 1000 is 800, and 80 % of 9 is 7. Clearing follows the same rule as checkLimitReached.
		if (!plan.isWarningSent() && !plan.hasZeroLimit() &&
			plan.getWarnPercent() > 0 &&
			value >= (plan.getWarnPercent() * limit) / 100) {
			notifyWarning(plan);
			plan.setWarningSent(true);
			return true;
		}

		if (plan.isWarningSent() && plan.getWarnPercent() > 0 &&
			limit > 0 && value > 0 &&
			value < (limit * plan.getWarnPercent()) / 100) {
			plan.setWarningSent(false);
			return true;
		}

		return false;
	}

    public void periodicCheck(){
        throttledCheckData();
        throttledCheckVoice();
    }
    
	public void checkVoicePlans()
	{
		if (voicePlans.isEmpty())
			return;

		UsageAggregator aggregator = new UsageAggregator();
		Schedulers.getInstance().execute(() -> {
			TimeWindow range = TimeWindow.lastDays(40);
			// One set of daily call records serves every voice plan, built with the first plan's
			// tariff counter.
			List callRecords = aggregator.buildDaily(range,
				((VoicePlan) voicePlans.get(0)).getTariffCounter());
			boolean changed = false;
			for (VoicePlan plan : (List<VoicePlan>) voicePlans) {
				if (plan == null || plan.getPeriodType() == Plan.PeriodType.DISABLED)
					continue;

				changed |= resetIfExpired(plan);
				VoicePlan.CallDirection dir =
					plan.getCallDirection();
				long start = plan.getStartTime();
				long end = plan.computeEndTime();
				UsageAggregator.Bucket stats = aggregator.filterRange(callRecords, start, end);
				// The summed call seconds (bytesIn) truncate to whole minutes: 119 s counts as 1.
				long currentMinutes = aggregator.selectTotals(stats,
					dir).getBytesIn() / 60;
				changed |= checkWarningThreshold(plan, currentMinutes,
					plan.getRemaining());
				changed |= checkLimitReached(plan, currentMinutes,
					plan.getRemaining());
			}

			if (changed)
				store.saveVoicePlans(voicePlans);
		});
	}
    
    public void throttledCheckVoice(){
        long currTime = DeviceInfo.getCurrentTimeMillis();
        
        if(Math.abs(currTime - lastVoiceCheck) > 30000L){
            checkVoicePlans();
            lastVoiceCheck = currTime;
        }
    }

	public List getDataPlans()
	{
		return dataPlans;
	}

	public List getVoicePlans()
	{
		return voicePlans;
	}

    public synchronized void load()
	{
		dataPlans = store.loadDataPlans();

		voicePlans = store.loadVoicePlans();
	}
    
	public synchronized void updatePlans(List plans)
	{
		dataPlans.clear();

		// A null or empty list empties the stored data plans. Otherwise the flags are cleared so
		// each new plan can notify again, then the plans are saved and a check is started.
		if (plans == null || plans.isEmpty()) {
			store.clear();
			return;
		}

        clearFlags(plans);
		dataPlans.addAll(plans);
		store.saveDataPlans(dataPlans);
		checkDataPlans();
	}
}
