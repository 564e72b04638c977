package com.tm.monitoring;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.os.PowerManager;

import com.tm.corelib.ROEvent;
import com.tm.corelib.ROEventType;
import com.tm.rules.Rule;
import com.tm.rules.RuleAction;
import com.tm.rules.RuleSet;
import com.tm.rules.RuleSettings;
import com.tm.storage.prefs.LocationStateTracker;
import com.tm.storage.prefs.PrefsEditor;
import com.tm.util.ActionUtil;
import com.tm.util.AlarmUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

/**
 * Handles rule based background event tasks that are triggered by engine events.
 */
public class TMEventEngine extends BroadcastReceiver implements Handler.Callback {

	private static final ArrayList eventList = new ArrayList();
	private static final Object eventLock = new Object();

	private Handler engineHandler;

	private Context context;
	private PowerManager.WakeLock wakeLock;

	RuleSet ruleSet;
	List scheduledEvents;

	Calendar calendar;

    TMEventEngine() {
		scheduledEvents = new ArrayList();

		engineHandler = new Handler(this);

		AppContextHolder mainApp = AppContextHolder.getInstance();
		this.ruleSet = mainApp.getRuleSet();

		calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());

		this.context = AppContextHolder.getContext();
		IntentFilter filter = new IntentFilter();
		filter.addAction(ActionUtil.toAction("TM_EVENT_DELAYED"));
		AppContextHolder.getContext().registerReceiver(this, 
				filter);
    }

	/**
	 * Creates new intent for alarm management
	 * @param event
	 */
	private static PendingIntent createAlarmIntent(ROEvent event) {
		// Each event gets its own PendingIntent (request code from its hash), carrying its current
		// extra; the same event object finds the same one again, so its alarm can be cancelled.
		Intent alarmIntent = new Intent(ActionUtil.toAction("TM_EVENT_DELAYED"));
		alarmIntent.putExtra("TM_EVENT_DELAYED_EXTRA", event);

		PendingIntent pendingIntent = PendingIntent
				.getBroadcast(AppContextHolder.getContext(), event.hashCode(), alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		return pendingIntent;
	}

	/**
	 * Create a message to be processed by this engine
	 * 
	 * @param event
	 */
	final void dispatchEvent(EngineEvent event) {
		// msg.what carries event.code, and handleMessage reads it as an index into
		// EventType.all(), so code must be a valid EventType ordinal.
		if (engineHandler != null) {
			Message msg = new Message();
			msg.what = event.code;
			
			if (event.data != null)
				msg.setData(event.data);

			/*
			 * For time-events that are already in the messages queue simply ignore.
			 */
			if (event.type != EventType.TIME_EVENT 
					|| !engineHandler.hasMessages(event.code)) {
				new StringBuilder("Send event to engine: ").append(event.type.toString())
					.toString();
				engineHandler.sendMessage(msg);
			}
		}
	}

	/**
	 * Removes queued engine messages and cancels the alarms of scheduled events
	 */
	final void cancelQueuedEvents() {
		// Message codes are matched by ordinal, the same way dispatchEvent sets them from
		// event.code.
		for (EventType event : EventType.all()) {
			if (engineHandler != null) {
				if (engineHandler.hasMessages(event.ordinal())) {
					engineHandler.removeMessages(event.ordinal());
					new StringBuilder("remove event from message queue: ")
							.append(event.toString())
							.toString();
				}
					// Alarms are cancelled whether or not any message was queued. The list is
					// cleared on the first pass, so later types find it empty.
					if (!scheduledEvents.isEmpty()) {
						for (Iterator iter = scheduledEvents.iterator(); iter.hasNext();){
							ROEvent nextEvent = (ROEvent) iter.next();
							// Each scheduled event's own PendingIntent cancels its alarm.
							PendingIntent removeIntent = createAlarmIntent(nextEvent);
							if (removeIntent != null) {
								AlarmManager alarmManager = (AlarmManager) context
										.getSystemService(Context.ALARM_SERVICE);
								alarmManager.cancel(removeIntent);
							}
							new StringBuilder("canceled alarm for event: ")
									.append(nextEvent.getType().toString())
									.toString();
						}
						scheduledEvents.clear();
					}
			}
		}
	}

	/**
	 * A code outside EventType.all() throws on the index and is only logged. Returning false lets
	 * Handler run its own handleMessage as well.
	 */
	public boolean handleMessage(Message msg) {
		try {
			final EventType[] events = EventType.all();
			final EventType evt = events[msg.what];
			Bundle eBundle = msg.getData();
			switch (evt) {
			case TIME_EVENT: {
				final EngineEvent event = new EngineEvent(evt, eBundle);
				new StringBuilder("handle time event: ").append(event.type.toString()).toString();
				Rule r = findRule("event_task", event.code);
				if (r != null && r.enabled && r.active) {
					if (!r.isExpired()) {
						RuleSettings rt = r.settings;

						boolean ableToPost = true;

						// With tmEventLimit 3, only every third trigger may post (calls 1 and 2
						// return false). A limit of 1 or less always posts.
						ableToPost = checkTmEventLimit(r.id, rt.tmEventLimit);
						boolean eventLimitReached = false;
						if (ableToPost)
							eventLimitReached = reachedEventLimit(r.id, rt.roEventLimit);
						// reachedEventLimit counts only triggers that may post. With roEventLimit
						// 3, posts 1 and 2 go out, and the third deactivates the rule without
						// posting. A limit of 1 posts once and then deactivates.
						if (eventLimitReached || (ableToPost && rt.roEventLimit == 1)) {
							r.deactivate();
						}

						if (ableToPost && !eventLimitReached) {
							scheduleEvent(r, rt);
						}
						if (!eventLimitReached) {

							// The timer re-arms itself. Removing the pending message first keeps
							// at most one repeat queued for this code.
							if (rt.repeatSeconds > 0) {
								engineHandler.removeMessages(event.code);
								// The 1000L keeps the product in long, so 90 seconds gives 90000
								// ms.
								engineHandler.sendEmptyMessageDelayed(event.code,
										(rt.repeatSeconds * 1000L));
							}
						}
					}
				}
				break;
			}
			case REDIALING_EVENT: {
				final EngineEvent event = new EngineEvent(evt, eBundle);
				new StringBuilder("handle redial event: ").append(event.type.toString()).toString();
				Bundle mBundle = event.data;
				// Without a bundle, duration and timespan are 0, so the rule matches only if 0
				// lies within its bounds.
				int interbalDuration = 0;
				int intervalTimespan = 0;
				if (mBundle != null) {
					interbalDuration = mBundle.getInt("CALL_DUR", 0);
					intervalTimespan = mBundle.getInt("CALL_TIMESPAN", 0);
				}
				Rule r = findRule("event_task", event.code);
				if (r != null && r.enabled && r.active) {
					if (!r.isExpired()) {
						RuleSettings rt = r.settings;
						// All three bounds are inclusive.
						boolean isMatchingRule = ((interbalDuration >= rt.minCallDuration)
								&& (interbalDuration <= rt.maxCallDuration) && (intervalTimespan <= rt.maxCallTimespan));
						if (isMatchingRule) {
							/*
							 * check whether event limit reached
							 */
							boolean ableToPost = true;

							ableToPost = checkTmEventLimit(r.id,
									rt.tmEventLimit);
							boolean eventLimitReached = false;
							if (ableToPost)
								eventLimitReached = reachedEventLimit(r.id,
										rt.roEventLimit);
							if (eventLimitReached || (ableToPost && rt.roEventLimit == 1)) {
								r.deactivate();
							}

							if (ableToPost && !eventLimitReached)
								scheduleEvent(r, rt);
						}
					}
				}

				break;
			}
			default: {
				break;
			}
			}
		} catch (Exception e) {
			AppContextHolder.logException(e);
		}
		return false;
	}

	/**
	 * @param task
	 * @param rt
	 */
	private void scheduleEvent(Rule task, RuleSettings rt) {
		// Only the "notif" action type produces an event. Any other type, or a null action,
		// schedules nothing.
		final RuleAction data = task.action;
		ROEvent roEvent = null;
		if (data != null) {
			if (data.type.equals("notif")) {
				roEvent = new ROEvent();
				roEvent.setType(ROEventType.NOTIFICATION);
				roEvent.setTitle(data.title);
				roEvent.setMessage(data.message);
				roEvent.setLink(data.link);
				roEvent.setIcon(data.icon);
				roEvent.setVariables(data.variables);
			}
		}
		if (roEvent != null) {
			/*
			 * handle event delay
			 */
			int minHour = rt.startHour;
			int maxHour = rt.endHour;
			SimpleDateFormat sDF = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss ZZZZ");
			long currentTime = System.currentTimeMillis();
			// Seconds and minutes are zeroed, so startHour and endHour mark whole hours of today.
			// Milliseconds are left as they are.
			calendar.setTimeInMillis(currentTime);
			calendar.set(Calendar.SECOND, 0);
			calendar.set(Calendar.MINUTE, 0);
			new StringBuilder("current: ").append(sDF.format(calendar.getTime()));
			calendar.set(Calendar.HOUR_OF_DAY, minHour);
			long minTime = calendar.getTimeInMillis();
			new StringBuilder("start hour: ").append(sDF.format(calendar.getTime()));

			calendar.set(Calendar.HOUR_OF_DAY, maxHour);
			long maxTime = calendar.getTimeInMillis();
			new StringBuilder("end hour: ").append(sDF.format(calendar.getTime()));

			long delayForDay = 0;
			// Outside the window, the wait runs to the next startHour. With hours 9 to 21 at
			// 22:30, that is 09:00 tomorrow, 10.5 h = 37800000 ms.
			if (currentTime > maxTime || currentTime < minTime) {
				/*
				 * currently execution for this event is forbidden
				 */
				if (currentTime < minTime) {
					// same day
					delayForDay = Math.abs(minTime - currentTime);
				} else {
					// next day
					calendar.set(Calendar.HOUR_OF_DAY, minHour);
					calendar.add(Calendar.DAY_OF_YEAR, 1);
					delayForDay = Math.abs(calendar.getTimeInMillis()
							- currentTime);
				}
			}
			// The rule delay is not added to the window wait; the longer of the two wins. For
			// example, 15 min (900000 ms) loses to a 37800000 ms wait.
			long max = Math.max(delayForDay,
					(((long) rt.delayMinutes * (long) 60 * (long) 1000)));

			new StringBuilder("delayForDay: ").append(delayForDay)
					.append(" max: ").append(max)
					.append(" rule.delay: ").append(rt.delayMinutes)
					.toString();

			// max is a relative delay in milliseconds. Zero means inside the window with no rule
			// delay, so the event is handled now.
			if (max > 0) {
				PendingIntent operation = createAlarmIntent(roEvent);
				AlarmUtil.schedule(operation, max);
				/*
				 * Add this event to the delayed list
				 */
				if (!scheduledEvents.contains(roEvent)) {
					scheduledEvents.add(roEvent);
				}
			} else {
				// The wake lock is taken only while the screen is off, and is released right after
				// the queue walk.
				if (!AppContextHolder.getInstance().isScreenOn()) {
						acquireWakeLock();
				}
				clearEventQueue();
				releaseWakeLock();
			}
		}
	}

	/**
	 * Counts an RO event and returns 'true' when the event limit is reached;
	 * the counter is reset then.
	 */
	private static boolean reachedEventLimit(String id, int eventLimit) {
		boolean canCreate = false;
		int currentEventCount = 0;
		final String nEventCountValue = id + "_roEventCount";
		// With a limit of 1 or less, this never returns true and writes no counter.
		if (eventLimit > 1) {
			int temp = LocationStateTracker.getInt(nEventCountValue, 0);						
			temp++;

			// The counter is persisted per rule id. With limit 3, the calls return false, false,
			// true, and it is then reset to 0.
			if (temp < eventLimit) {
				// current event count is still not equal to the maximum event limit
				currentEventCount = temp;
				canCreate = false;
			} else {
				/*
				 * limit reached: reset the counter
				 */
				currentEventCount = 0;
				canCreate = true;
			}

			final PrefsEditor editor = new PrefsEditor();
			if (eventLimit > 1)
				editor.putInt(nEventCountValue, currentEventCount);
			editor.commit();
		}
		return canCreate;
	}

	/**
	 * Counts a TM event and returns 'true' each time the event limit is reached
	 * (always for a limit of 1 or less); the counter is reset then.
	 *
	 * @param id
	 * @param eventLimit
	 */
	private static boolean checkTmEventLimit(String id, int eventLimit) {
		boolean ableToPost = true;
		int currentEventCount = 0;
		final String nEventCountValue = id + "_tmEventCount";
		// Same counting as reachedEventLimit under a separate key, but the result means "may
		// post".
		if (eventLimit > 1) {
			int temp = LocationStateTracker.getInt(nEventCountValue, 0);

			temp++;

			if (temp < eventLimit) {
				// current event count is still not equal to the maximum event limit
				currentEventCount = temp;
				ableToPost = false;
			} else {
				/*
				 * limit reached: reset the counter
				 */
				currentEventCount = 0;
				ableToPost = true;
			}

			final PrefsEditor editor = new PrefsEditor();
			if (eventLimit > 1)
				editor.putInt(nEventCountValue, currentEventCount);

			editor.commit();
		}
		return ableToPost;
	}

	/**
	 * Returns the enabled rule of the given group for the given event, or null
	 * 
	 * @param group
	 * @param event
	 * @return
	 */
	private Rule findRule(final String group, final int event) {
		Rule result = null;
		if (ruleSet != null) {
			long currentDate = System.currentTimeMillis();
			List rules = ruleSet.getActiveRules(currentDate);
			if (!rules.isEmpty()) {
				for (Iterator r = rules.iterator(); r.hasNext();) {
					Rule rule = (Rule) r.next();
					if (rule != null) {
						if (rule.group.equals(group) && rule.enabled) {
							String loadKey = rule.settings.eventId;
							// eventId is compared with the decimal string of the event code. The
							// first match in getActiveRules order wins.
							if (loadKey.equals(String.valueOf(event))) {
								result = rule;
								break;
							}
						}
					}
				}
			}
		}
		return result;
	}

	private void acquireWakeLock() {
		try {
			// Any earlier lock is released first, so at most one lock is held by this engine.
			if (wakeLock != null) {
				wakeLock.release();
			}
			PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
			if (pm != null) {
				// The FULL_WAKE_LOCK and ACQUIRE_CAUSES_WAKEUP flags turn the screen on.
				// ON_AFTER_RELEASE keeps it on briefly after release.
				wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK
						| PowerManager.ACQUIRE_CAUSES_WAKEUP
						| PowerManager.ON_AFTER_RELEASE,
						"TMEventEngine Wakelock");
				wakeLock.acquire();
			}
		} catch (Exception e) {
			AppContextHolder.logException(e);
		}
	}

	private void releaseWakeLock() {
		try {
			if (wakeLock != null) {
				wakeLock.release();
			}
			wakeLock = null;
		} catch (Exception e) {
			AppContextHolder.logException(e);
		}
	}

	/**
	 * Walks the in-flight event list under its lock; entries are not processed here
	 */
	private static void clearEventQueue() {
		synchronized (eventLock) {
			final ArrayList inFlightItems = eventList;
			for (Iterator iterator = inFlightItems.iterator(); iterator
					.hasNext();) {
			}
		}
	}

	/**
	 * Handles a delayed event alarm
	 * 
	 * @param intent
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			if (intent != null) {
				// A null action throws here and is logged by the catch.
				if (intent.getAction().equals(ActionUtil.toAction("TM_EVENT_DELAYED"))) {
					if (intent.hasExtra("TM_EVENT_DELAYED_EXTRA")) {
						// Unlike the immediate path in scheduleEvent, the lock is taken whatever
						// the screen state.
						acquireWakeLock();
						Parcelable parcelable = intent
								.getParcelableExtra("TM_EVENT_DELAYED_EXTRA");
						clearEventQueue();
						releaseWakeLock();
					}
				}
			}
		} catch (Exception e) {
			AppContextHolder.logException(e);
		}
	}

}
