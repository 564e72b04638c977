/*
 * Charges the time between service-state changes to four millisecond counters persisted in
 * preferences. When the day rolls over it snapshots them into day-of-year entries. The periodic
 * task runs canRun, which records the snapshot's day, and then executeWithSession, which saves the
 * snapshot and on success calls resetAll to keep only the new day's time. buildReport reports each
 * counter's growth since its previous call against qos_connect baselines.
 */
package telephony;

import android.telephony.ServiceState;

import app.device2.DeviceInfo;
import app.eventengine.Monitor;
import app.json2.JsonBuilder;
import com.lanberio.util.Log2;
import com.lanberio.util.PeriodicTask;
import com.lanberio.util.StatsDatabase;
import device.services.ServiceLocator;
import app.time.DateFormatter;
import prefs.AppPreferences;
import prefs.EventCounterEditor;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.Set;
import java.util.TreeMap;

/**
 * Splits time between four service states into per-day totals. Intervals are measured with
 * getElapsedRealtime, while day boundaries and store times use getCurrentTimeMillis.
 */
public class QosTracker implements PeriodicTask {
	/**
	 * Wall time of the last accounted state change; accumulateTime compares its day with today to
	 * detect a rollover.
	 */
	private final Calendar stateChangeCalendar = new GregorianCalendar();
	/**
	 * Day the live counters belong to, set on clearing and restored from qos.last_db_store;
	 * snapshots are keyed by this day, not by today.
	 */
	private final Calendar storeCalendar = new GregorianCalendar();
	private final Calendar workCalendar = new GregorianCalendar();
	// Key: Integer (calendar day-of-year); Value: QOS
	private TreeMap dailyStats = new TreeMap<>();
	/**
	 * Snapshot taken at a day change; it stays fixed until execute or a successful save clears it,
	 * and canRun depends on it.
	 */
	private QosStats currentStats = null;
	private int connectDay = -1;
	/**
	 * Current state code, or -1 while unknown or while the SIM state is not 5; no time is charged
	 * during -1.
	 */
	private int serviceState;
	private long inServiceMs = AppPreferences.getLong2("qos.inservice", 0);
	private long emergencyOnlyMs = AppPreferences.getLong2("qos.emergencyonly", 0);
	private long outOfServiceMs = AppPreferences.getLong2("qos.outofservice", 0);
	private long powerOffMs = AppPreferences.getLong2("qos.poweroff", 0);
	private long lastElapsedMs = 0L;
	private long lastStoreTime;

	public QosTracker() {
		storeCalendar.setTimeInMillis(AppPreferences.getLong2("qos.last_db_store", DeviceInfo.getCurrentTimeMillis()));
		serviceState = ServiceLocator.getTelephony().getServiceState().getStateOrDefault(-1);
		lastElapsedMs = DeviceInfo.getElapsedRealtime();
		lastStoreTime = DeviceInfo.getCurrentTimeMillis();
	}

	/**
	 * Returns the part of elapsedMs - lastElapsedMs that belongs to today. At a day change the
	 * interval is split by wall time: a change at 23:00 and now 01:00 give calendarStateDiff
	 * 7,200,000 and milliOfDay 3,600,000, so an elapsed 7,200,000 puts 3,600,000 on yesterday's
	 * counter before the snapshot and returns 3,600,000.
	 */
	private long accumulateTime(long elapsedMs) {
		workCalendar.setTimeInMillis(DeviceInfo.getCurrentTimeMillis());
		if (stateChangeCalendar.get(Calendar.DAY_OF_YEAR) == workCalendar.get(Calendar.DAY_OF_YEAR))
			return elapsedMs - lastElapsedMs;

		long milliOfDay = workCalendar.get(Calendar.HOUR_OF_DAY)*3600000 +
				workCalendar.get(Calendar.MINUTE)*60000 +
				workCalendar.get(Calendar.SECOND)*1000;
		long calendarStateDiff = workCalendar.getTimeInMillis() - stateChangeCalendar.getTimeInMillis();
		long delta = 0;
		long diff;

		// Wall clock went backwards: nothing is pro-rated to the previous day
		if(calendarStateDiff<0)
			diff = elapsedMs - lastElapsedMs;
		else {
			diff = elapsedMs - lastElapsedMs;
			// Pro-rate to the day
			delta = diff * (calendarStateDiff - milliOfDay) / calendarStateDiff;
			diff -= delta;
		}
		// The part before midnight goes to the previous day's counters
		switch (serviceState) {
			case ServiceState.STATE_IN_SERVICE:
				inServiceMs += delta;
				break;

			case ServiceState.STATE_EMERGENCY_ONLY:
				emergencyOnlyMs += delta;
				break;

			case ServiceState.STATE_OUT_OF_SERVICE:
				outOfServiceMs += delta;
				break;

			case ServiceState.STATE_POWER_OFF:
				powerOffMs += delta;
				break;
		}

		updateDailyStats();
		return diff;
	}

	/**
	 * Keeps about the 60 days before today and drops today's key. With today at 100 it removes
	 * keys below 40 and from 100 up; with today at 10 it removes 10 through 314, keeping 1 to 9
	 * and the previous year's 315 onward.
	 */
	private void pruneOldStats() {
		workCalendar.setTimeInMillis(DeviceInfo.getCurrentTimeMillis());
		int today = workCalendar.get(Calendar.DAY_OF_YEAR);
		// Key: Integer (calendar day-of-year)
		Set expiredKeys = new HashSet();
		if (today > 60) {
			Set headKeys = dailyStats.headMap(today - 60).keySet();
			expiredKeys.addAll(headKeys);
			Set tailKeys = dailyStats.tailMap(today).keySet();
			expiredKeys.addAll(tailKeys);
		} else {
			Set dayOfYearKeys = dailyStats.subMap(today, today + 305).keySet();
			expiredKeys.addAll(dayOfYearKeys);
		}

		for (Integer day : (Set<Integer>)expiredKeys)
			dailyStats.remove(day);
	}

	/**
	 * Runs after the snapshot was saved; counters end up holding only time added since the
	 * snapshot, including sub-second remainders cut off by the seconds cast, and are written at
	 * once.
	 */
	private void resetAll() {
		// Time added after the snapshot belongs to the new day and is carried over.
		long inService = inServiceMs - currentStats.getInServiceSec() * 1000L;
		long emergency = emergencyOnlyMs - currentStats.getEmergencyOnlySec() * 1000L;
		long outOfService = outOfServiceMs - currentStats.getOutOfServiceSec() * 1000L;
		long powerOff = powerOffMs - currentStats.getPowerOffSec() * 1000L;
		inServiceMs -= inService;
		emergencyOnlyMs -= emergency;
		outOfServiceMs -= outOfService;
		powerOffMs -= powerOff;
		currentStats = null;
		// Must run before clearCounters. It turns the unreported difference into a negative
		// baseline, so the next buildReport still includes it after the counters are reset.
		persistConnectDelta();
		clearCounters();
		inServiceMs = inService;
		emergencyOnlyMs = emergency;
		outOfServiceMs = outOfService;
		powerOffMs = powerOff;
		persistCounters(DeviceInfo.getCurrentTimeMillis(), inServiceMs, emergencyOnlyMs, outOfServiceMs, powerOffMs, true);
		pruneOldStats();
	}

	/**
	 * Zeroes the counters and moves their day to now, both in memory and under qos.last_db_store;
	 * the forced write of zeros happens even if that preference write failed.
	 */
	private void clearCounters() {
		inServiceMs = 0;
		outOfServiceMs = 0;
		emergencyOnlyMs = 0;
		powerOffMs = 0;
		long now = DeviceInfo.getCurrentTimeMillis();
		try {
			EventCounterEditor editor = new EventCounterEditor();
			editor.putLong("qos.last_db_store", now);
			editor.apply();
			storeCalendar.setTimeInMillis(now);
		} catch (Exception e) {
			Monitor.logError(e);
		}
		persistCounters(now, 0, 0, 0, 0, true);
	}

	/**
	 * Stores minus the unreported time: with a baseline of 10,000 ms and a counter of 15,000 ms it
	 * writes -5,000, so a later counter c reports c + 5,000.
	 */
	private void persistConnectDelta() {
		try {
			long prevInService = AppPreferences.getLong2("qos_connect.inservice", 0);
			long prevEmergency = AppPreferences.getLong2("qos_connect.emergencyonly", 0);
			long prevOutOfService = AppPreferences.getLong2("qos_connect.outofservice", 0);
			long prevPowerOff = AppPreferences.getLong2("qos_connect.poweroff", 0);

			long inServiceDelta = -(inServiceMs - prevInService);
			long emergencyDelta = -(emergencyOnlyMs - prevEmergency);
			long outOfServiceDelta = -(outOfServiceMs - prevOutOfService);
			long powerOffDelta = -(powerOffMs - prevPowerOff);

			EventCounterEditor editor = new EventCounterEditor();
			editor.putLong("qos_connect.inservice", inServiceDelta);
			editor.putLong("qos_connect.emergencyonly", emergencyDelta);
			editor.putLong("qos_connect.outofservice", outOfServiceDelta);
			editor.putLong("qos_connect.poweroff", powerOffDelta);
			editor.apply();
		} catch (Exception e) {
			Monitor.logError(e);
		}
	}

	/**
	 * Unless forced, writes at most once per 60 seconds of wall time; Math.abs also lets a
	 * backward clock jump trigger a write.
	 */
	private void persistCounters(long now, long inService, long emergency, long outOfService, long powerOff, boolean force) {
		try {
			if (Math.abs(now - lastStoreTime) > 60000L || force) {
				lastStoreTime = now;
				EventCounterEditor editor = new EventCounterEditor();
				editor.putLong("qos.inservice", inService);
				editor.putLong("qos.emergencyonly", emergency);
				editor.putLong("qos.outofservice", outOfService);
				editor.putLong("qos.poweroff", powerOff);
				editor.apply();
			}
		} catch (Exception e) {
			Monitor.logError(e);
		}
	}

	/**
	 * Takes the snapshot in whole seconds only when none exists, so later calls reuse it, and
	 * files it under storeCalendar's day, replacing any earlier entry.
	 */
	private void updateDailyStats() {
		if (currentStats == null)
			currentStats = new QosStats((int)(inServiceMs / 1000),
					(int)(emergencyOnlyMs / 1000),
					(int)(outOfServiceMs / 1000),
					(int)(powerOffMs / 1000));

		int day = storeCalendar.get(Calendar.DAY_OF_YEAR);
		if (dailyStats.containsKey(day)) {
			dailyStats.remove(day);
			dailyStats.put(day, currentStats);
		}
		else
			dailyStats.put(day, currentStats);
	}

	/**
	 * Appends QOS{v{2}e{date#in#emergency#out#off}} for the day 24 hours ago, dated 23:00:00.000
	 * of that day, or nothing if that day has no entry.
	 */
	public void appendReport(StringBuilder dst) {
		refreshServiceState();
		long after = DeviceInfo.getCurrentTimeMillis()-(24*60*60*1000L);
		workCalendar.setTimeInMillis(after);
		int day = workCalendar.get(Calendar.DAY_OF_YEAR);
		QosStats stats = (QosStats)dailyStats.get(day);
		if (stats != null) {
			dst.append("QOS{");
			dst.append('v').append('{').append('2').append('}');
			workCalendar.set(Calendar.HOUR_OF_DAY, 23);
			workCalendar.set(Calendar.MINUTE, 0);
			workCalendar.set(Calendar.SECOND, 0);
			workCalendar.set(Calendar.MILLISECOND, 0);
			dst.append('e').append('{').append(DateFormatter.format(workCalendar.getTimeInMillis())).append('#').
					append(stats.getInServiceSec()).append('#').append(stats.getEmergencyOnlySec()).append('#').
					append(stats.getOutOfServiceSec()).append('#').append(stats.getPowerOffSec()).
					append('}').append('}');
		}
	}

	/**
	 * Runs only while a snapshot exists, and stores its day in connectDay for executeWithSession.
	 */
	@Override
	public boolean canRun() {
		if (currentStats != null) {
			connectDay = storeCalendar.get(Calendar.DAY_OF_YEAR);
			return true;
		}
		return false;
	}

	/**
	 * Zeroes and persists the counters, drops every daily entry and restarts the elapsed base,
	 * state-change time and counter day at now.
	 */
	public void clear() {
		inServiceMs = 0L;
		emergencyOnlyMs = 0L;
		outOfServiceMs = 0L;
		powerOffMs = 0L;
		EventCounterEditor editor = new EventCounterEditor();
		editor.putLong("qos.inservice", inServiceMs);
		editor.putLong("qos.emergencyonly", emergencyOnlyMs);
		editor.putLong("qos.outofservice", outOfServiceMs);
		editor.putLong("qos.poweroff", powerOffMs);
		editor.apply();
		dailyStats.clear();
		lastElapsedMs = DeviceInfo.getElapsedRealtime();
		stateChangeCalendar.setTimeInMillis(DeviceInfo.getCurrentTimeMillis());
		storeCalendar.setTimeInMillis(DeviceInfo.getCurrentTimeMillis());
	}

	/**
	 * Emits "qos": "in#emergency#out#off#state", where each field is the counter's growth in whole
	 * seconds since the last call, then makes the current counters the new baselines; a baseline
	 * of -5,000 with a counter of 20,000 ms gives 25. If the baselines cannot be read or written,
	 * the value is empty.
	 */
	public JsonBuilder buildReport() {
		refreshServiceState();
		StringBuilder sb = new StringBuilder();
		try {
			long prevInService = AppPreferences.getLong2("qos_connect.inservice", 0);
			long prevEmergency = AppPreferences.getLong2("qos_connect.emergencyonly", 0);
			long prevOutOfService = AppPreferences.getLong2("qos_connect.outofservice", 0);
			long prevPowerOff = AppPreferences.getLong2("qos_connect.poweroff", 0);

			long inServiceDelta = (int)((inServiceMs - prevInService) / 1000);
			long emergencyDelta = (int)((emergencyOnlyMs - prevEmergency) / 1000);
			long outOfServiceDelta = (int)((outOfServiceMs - prevOutOfService) / 1000);
			long powerOffDelta = (int)((powerOffMs - prevPowerOff) / 1000);

			EventCounterEditor editor = new EventCounterEditor();
			editor.putLong("qos_connect.inservice", inServiceMs);
			editor.putLong("qos_connect.emergencyonly", emergencyOnlyMs);
			editor.putLong("qos_connect.outofservice", outOfServiceMs);
			editor.putLong("qos_connect.poweroff", powerOffMs);
			editor.apply();

			sb.append(inServiceDelta).append('#').
				append(emergencyDelta).append('#').
				append(outOfServiceDelta).append('#').
				append(powerOffDelta).append('#').
				append(serviceState);
		} catch (Exception e) {
			Monitor.logError(e);
		}
		return new JsonBuilder().add("qos", sb.toString());
	}

	/**
	 * Drops the snapshot, so canRun stays false until the next day change creates one.
	 */
	@Override
	public void execute() {
		currentStats = null;
	}

	@Override
	public void executeWithSession(StatsDatabase session) {
		if(currentStats!=null) {
			// Saves the snapshot under connectDay; only when saveQos returns true are the counters
			// cut to the new day's share.
			if (session.saveQos(currentStats, connectDay, 60))
				resetAll();
		}
	}

	public void onServiceStateChanged(ServiceState serviceState) {
		try {
			int currentSlot = ServiceLocator.getTelephony().getSimState();
			// Any SIM state other than 5 marks the state unknown and charges nothing.
			if (currentSlot != 5) {
				this.serviceState = -1;
				return;
			}

			// Coming from unknown, the gap is not charged: the elapsed base restarts, and a
			// snapshot is taken if the counters belong to an earlier day.
			if (this.serviceState == -1) {
				this.serviceState = serviceState.getState();
				lastElapsedMs = DeviceInfo.getElapsedRealtime();
				workCalendar.setTimeInMillis(DeviceInfo.getCurrentTimeMillis());
				if (storeCalendar.get(Calendar.DAY_OF_YEAR) != workCalendar.get(Calendar.DAY_OF_YEAR)) {
					updateDailyStats();
					stateChangeCalendar.setTimeInMillis(DeviceInfo.getCurrentTimeMillis());
				}
				return;
			}

			long elapsedMs = DeviceInfo.getElapsedRealtime();
			// The elapsed time goes to the state in force before this change; the new state and
			// base take over afterwards.
			long delta = accumulateTime(elapsedMs);
			switch (this.serviceState) {
				case ServiceState.STATE_IN_SERVICE:
					inServiceMs += delta;
					break;

				case ServiceState.STATE_EMERGENCY_ONLY:
					emergencyOnlyMs += delta;
					break;

				case ServiceState.STATE_OUT_OF_SERVICE:
					outOfServiceMs += delta;
					break;

				case ServiceState.STATE_POWER_OFF:
					powerOffMs += delta;
					break;
			}
			persistCounters(DeviceInfo.getCurrentTimeMillis(), inServiceMs, emergencyOnlyMs, outOfServiceMs, powerOffMs, false);
			this.serviceState = serviceState.getState();
			lastElapsedMs = elapsedMs;
			stateChangeCalendar.setTimeInMillis(DeviceInfo.getCurrentTimeMillis());
		} catch (Exception e) {
			Monitor.logError(e);
		}
	}

	/**
	 * Replaces the daily entries with the database copy; on failure the current map is kept and
	 * the error is logged.
	 */
	public void restore(StatsDatabase session) {
		try {
			dailyStats = session.getQosStatistics();
		} catch (Exception e){
			Log2.logExceptionDetail("RO.QOS", e, "restore from database: QOS.deserialize");
		}
	}

	/**
	 * Feeds the current state back in, so time up to now is charged without changing state; both
	 * report methods call this first.
	 */
	public void refreshServiceState() {
		ServiceState svcState = new ServiceState();
		svcState.setState(serviceState);
		onServiceStateChanged(svcState);
	}
}
