/*
 * Takes TmEvents through postEvent onto a Handler and matches each to a recurring, non-silent
 * event task from TaskSource whose rule type equals the event code. Per-task counters kept in
 * preferences decide whether the task fires and whether it stops. The task's notification action
 * becomes a DelayedEvent, which goes straight to every registered EventDispatcher or is scheduled
 * as an alarm broadcast that onReceive later dispatches. Time events re-post themselves at the
 * rule's recurrence interval. The constructor registers the receiver, so the engine listens from
 * the moment it is built.
 */
package app.eventengine;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;

import com.lanberio.util.HashUtil;
import com.lanberio.util.IntentParcelables;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import app.device2.DeviceInfo;
import app.notification.ActionElement;
import app.notification.RuleElement;
import app.notification.TaskConfig;
import app.permission2.ReceiverCompat;
import device.services.ServiceLocator;
import platform.services.AlarmSchedulerProxy;
import prefs.AppPreferences;
import prefs.EventCounterEditor;
import notifier.DelayedEvent;
import app.scheduling.TaskSource;
import dispatch.EventDispatcher;

public class EventEngine extends BroadcastReceiver implements Handler.Callback {
    /**
     * Static, so one lock is shared by all instances; it guards the dispatcher list.
     */
    private static final Object LOCK = new Object();
    /**
     * Holds EventDispatcher instances; it is only read or changed under LOCK.
     */
    private final ArrayList pendingEvents = new ArrayList();
    /**
     * Reused by millisUntilWindow, which resets it from the current time on every call.
     */
    private Calendar calendar;
    private Handler handler;
    /**
     * DelayedEvents that have an alarm set, kept without duplicates by equals; cancelAllScheduled
     * walks this list.
     */
    private List scheduledEvents;
    private TaskSource taskSource;
    /**
     * At most one lock is kept; acquiring first releases any earlier one.
     */
    private PowerManager.WakeLock wakeLock;

    EventEngine(TaskSource taskSource) {
        this.taskSource = taskSource;
        // The Handler binds to the looper of the constructing thread, so construction needs a
        // thread with a looper, and every message is handled on that thread.
        this.handler = new Handler(this);
        this.scheduledEvents = new ArrayList();
        this.calendar = Calendar.getInstance();
        this.calendar.setTimeInMillis(DeviceInfo.getCurrentTimeMillis());
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(HashUtil.prefixWithAppId("TM_EVENT_DELAYED"));
        // From API 33 the not-exported flag is passed to registerReceiver directly; older versions
        // go through ReceiverCompat.
        if (Build.VERSION.SDK_INT >= 33) {
            Monitor.getContext().registerReceiver(this, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            ReceiverCompat.registerCompat(Monitor.getContext(), this, intentFilter, ReceiverCompat.ReceiverVisibility.RECEIVER_NOT_EXPORTED);
        }
    }

    private void acquireWakeLock() {
        try {
            if (this.wakeLock != null) {
                this.wakeLock.release();
            }
            // Failures here are logged rather than thrown, leaving the engine to dispatch without
            // a lock.
            this.wakeLock = ServiceLocator.getPowerManager().newWakeLock(1, "TMEventEngine Wakelock");
            if (this.wakeLock != null) {
                this.wakeLock.acquire();
            }
        } catch (Exception e) {
            Monitor.logError(e);
        }
    }

    private DelayedEvent toDelayedEvent(TaskConfig taskConfig) {
        ActionElement actionElement = taskConfig.getAction();
        // Only a "notif" action yields an event; for any other action scheduleOrFire does nothing.
        if (actionElement == null || !actionElement.getType().equals("notif")) {
            return null;
        }
        return new DelayedEvent(actionElement.getNotificationTickerTxt(), actionElement.getNotificationTitle(), actionElement.getNotificationSummary(), actionElement.getNotificationContent(), actionElement.isNotificationToneEnabled(), actionElement.getNotificationAction(), taskConfig.getTaskId());
    }

    /**
     * Returns 0 when the current time lies between the start hour and the end hour of the same
     * day. Before the start it returns the time until today's start, and after the end the time
     * until tomorrow's start. For a 9 to 17 window, 7:15 gives 6,300,000 ms and 20:30 gives
     * 45,000,000 ms. Milliseconds are not cleared.
     */
    private long millisUntilWindow(int startHour, int endHour) {
        long tomorrowStartMillis;
        new SimpleDateFormat("yyyy-MM-dd HH:mm:ss ZZZZ");
        long nowMillis = DeviceInfo.getCurrentTimeMillis();
        this.calendar.setTimeInMillis(nowMillis);
        this.calendar.set(Calendar.SECOND, 0);
        this.calendar.set(Calendar.MINUTE, 0);
        this.calendar.set(Calendar.HOUR_OF_DAY, startHour);
        long todayStartMillis = this.calendar.getTimeInMillis();
        this.calendar.set(Calendar.HOUR_OF_DAY, endHour);
        if (nowMillis > this.calendar.getTimeInMillis() || nowMillis < todayStartMillis) {
            if (nowMillis < todayStartMillis) {
                return Math.abs(todayStartMillis - nowMillis);
            }
            this.calendar.set(Calendar.HOUR_OF_DAY, startHour);
            // Calendar.add carries across month and year ends.
            this.calendar.add(Calendar.DAY_OF_YEAR, 1);
            tomorrowStartMillis = this.calendar.getTimeInMillis();
        } else {
            return 0L;
        }
        return Math.abs(tomorrowStartMillis - nowMillis);
    }

    /**
     * Intent matching ignores extras, so the request code comes from the event to give each event
     * its own PendingIntent identity. cancelAllScheduled depends on rebuilding it the same way.
     */
    private PendingIntent buildPendingIntent(DelayedEvent delayedEvent) {
        Intent intent = IntentParcelables.putParcelableExtra(new Intent(HashUtil.prefixWithAppId("TM_EVENT_DELAYED")), "TM_EVENT_DELAYED_EXTRA", delayedEvent);
        return PendingIntent.getBroadcast(Monitor.getContext(), delayedEvent.hashCode(), intent, PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Returns the first task in the list for the current time that is non-null, of the given type,
     * recurring, and whose rule type equals the decimal event code, so code 1 matches rule type
     * "1". It returns null with no source, an empty list or no match.
     */
    private TaskConfig findTask(TaskConfig.TaskType taskType, int eventCode) {
        if (this.taskSource != null) {
            List tasks = this.taskSource.getTasks(DeviceInfo.getCurrentTimeMillis());
            if (!tasks.isEmpty()) {
                for (TaskConfig taskConfig : (List<TaskConfig>) tasks) {
                    if (taskConfig != null && taskConfig.getTaskType() == taskType && taskConfig.isRecurring() && taskConfig.getRule().getType().equals(String.valueOf(eventCode))) {
                        return taskConfig;
                    }
                }
                return null;
            }
            return null;
        }
        return null;
    }

    private void handleRedialing(TmEvent tmEvent) {
        Bundle bundle = tmEvent.getBundle();
        int callTimespan = 0;
        // A missing bundle or missing keys count as zero duration and zero timespan.
        int callDuration = bundle != null ? bundle.getInt("CALL_DUR", 0) : 0;
        if (bundle != null) {
            callTimespan = bundle.getInt("CALL_TIMESPAN", 0);
        }
        TaskConfig task = findTask(TaskConfig.TaskType.EventTask, tmEvent.getEventId());
        if (task != null && task.isRecurring() && task.isEventTask() && !task.isSilent()) {
            RuleElement rule = task.getRule();
            if (shouldFireRedialing(task, rule, callDuration, callTimespan)) {
                scheduleOrFire(task, rule);
            }
        }
    }

    private void handleTimeEvent(TmEvent tmEvent) {
        TaskConfig task = findTask(TaskConfig.TaskType.EventTask, tmEvent.getEventId());
        if (task != null && task.isRecurring() && task.isEventTask() && !task.isSilent()) {
            RuleElement rule = task.getRule();
            if (shouldFireTimeEvent(task, rule)) {
                scheduleOrFire(task, rule);
            }
            // Whether or not the task fired, the event is re-armed; removing queued messages first
            // keeps a single pending re-post per id, and the long multiply keeps an interval of
            // 3,000,000 s from overflowing int. The next run repeats the task lookup, so the chain
            // goes on only while a matching task passes the checks above.
            if (rule.getRecurrencyIntervalSec() > 0) {
                this.handler.removeMessages(tmEvent.getEventId());
                this.handler.sendEmptyMessageDelayed(tmEvent.getEventId(), rule.getRecurrencyIntervalSec() * 1000L);
            }
        }
    }

    private boolean shouldFireRedialing(TaskConfig taskConfig, RuleElement ruleElement, int callDuration, int callTimespan) {
        boolean withinEventLimit = true;
        boolean roLimitReached = false;
        // The call must fall inside the rule's duration range and within its timespan, and on a
        // mismatch no counter is touched.
        boolean callMatches = callDuration >= ruleElement.getRedialCallMinuteDurationMinSeconds() && callDuration <= ruleElement.getRedialCallMinuteDurationMaxSeconds() && callTimespan <= ruleElement.getRedialCallTimeSpanSeconds();
        if (!callMatches) {
            return false;
        }
        if (!isWithinEventLimit(taskConfig.getTaskId(), ruleElement.getNumOfEvents())) {
            withinEventLimit = false;
        } else if (isWithinRoLimit(taskConfig.getTaskId(), ruleElement.getRecurrency())) {
            roLimitReached = true;
        }
        // The task is stopped when the second counter hits its limit, or when recurrency is 1 and
        // the first counter allows firing, the same rule as for time events.
        if (!roLimitReached && (!withinEventLimit || ruleElement.getRecurrency() != 1)) {
            roLimitReached = false;
        } else {
            taskConfig.stop();
        }
        // The event fires only when the first counter allows it and the second has not hit its
        // limit.
        if (!callMatches || !withinEventLimit || roLimitReached) {
            return false;
        }
        return true;
    }

    // Counts events per task; true once the count reaches the limit, which resets the counter.
    private boolean isWithinEventLimit(String taskId, int limit) {
        String tmEventCountKey = taskId + "_tmEventCount";
        // A limit of 0 or 1 lets every event through and writes no counter.
        if (limit <= 1) {
            return true;
        }
        int storedCount = 0;
        int tmEventCount = AppPreferences.getInt2(tmEventCountKey, 0);
        int newCount = tmEventCount + 1;
        // With a limit of 3 the stored count goes 1, 2, then back to 0 on the third event, which
        // is the one that returns true.
        boolean belowLimit = newCount < limit;
        if (belowLimit) {
            storedCount = newCount;
        }

        EventCounterEditor editor = new EventCounterEditor();
        editor.putInt(tmEventCountKey, storedCount);
        editor.apply();

        return !belowLimit;
    }

    /**
     * The second counter is consulted, and so advanced, only when the first allows firing, because
     * the && short-circuits.
     */
    private boolean shouldFireTimeEvent(TaskConfig taskConfig, RuleElement ruleElement) {
        boolean withinEventLimit = isWithinEventLimit(taskConfig.getTaskId(), ruleElement.getNumOfEvents());
        boolean roLimitReached = withinEventLimit && isWithinRoLimit(taskConfig.getTaskId(), ruleElement.getRecurrency());
        // A recurrency of exactly 1 stops the task once the event fires.
        if (roLimitReached || (withinEventLimit && ruleElement.getRecurrency() == 1)) {
            taskConfig.stop();
        }
        if (!withinEventLimit || roLimitReached) {
            return false;
        }
        return true;
    }

    // Hands the event on to every registered dispatcher.
    private void dispatchDelayed(DelayedEvent delayedEvent) {
        // The lock keeps addDispatcher on another thread from changing the list mid-iteration.
        synchronized (LOCK) {
            Iterator iterator = this.pendingEvents.iterator();
            while (iterator.hasNext()) {
                ((EventDispatcher) iterator.next()).accept(delayedEvent);
            }
        }
    }

    /**
     * Duplicates are kept, so a dispatcher added twice receives each event twice.
     */
    void addDispatcher(EventDispatcher dispatcher) {
        synchronized (LOCK) {
            this.pendingEvents.add(dispatcher);
        }
    }

    private void releaseWakeLock() {
        try {
            if (this.wakeLock != null) {
                this.wakeLock.release();
            }
            // Clearing the field stops a later acquire from releasing the same lock again.
            this.wakeLock = null;
        } catch (Exception e) {
            Monitor.logError(e);
        }
    }

    // Counts recurrences per task; true once the count reaches the limit, which resets the counter.
    private boolean isWithinRoLimit(String taskId, int limit) {
        int storedCount = 0;
        // Unlike the event counter, a limit of 0 or 1 never reports the limit as reached.
        if (limit <= 1) {
            return false;
        }
        String roEventCountKey = taskId + "_roEventCount";
        int roEventCount = AppPreferences.getInt2(roEventCountKey, 0);
        int newCount = roEventCount + 1;
        // With a limit of 2 the first call stores 1 and returns false, and the second stores 0 and
        // returns true.
        boolean belowLimit = newCount < limit;
        if (belowLimit) {
            storedCount = newCount;
        }

        EventCounterEditor editor = new EventCounterEditor();
        editor.putInt(roEventCountKey, storedCount);
        editor.apply();

        return !belowLimit;
    }

    private void scheduleOrFire(TaskConfig taskConfig, RuleElement ruleElement) {
        DelayedEvent delayedEvent = toDelayedEvent(taskConfig);
        if (delayedEvent != null) {
            // The alarm delay is the larger of the wait until the hour window and the transmission
            // delay; 7,200,000 ms until the window against a 30-minute delay of 1,800,000 ms
            // schedules at 7,200,000 ms.
            long millisUntilWindow = millisUntilWindow(ruleElement.getHourOfDayStart(), ruleElement.getHourOfDayEnd());
            long messageTransmissionDelayMinutes = ruleElement.getMessageTransmissionDelayMinutes() * 60000L;
            if (millisUntilWindow > 0 || messageTransmissionDelayMinutes > 0) {
                scheduleAlarm(delayedEvent, millisUntilWindow > messageTransmissionDelayMinutes ? millisUntilWindow : messageTransmissionDelayMinutes);
                if (!this.scheduledEvents.contains(delayedEvent)) {
                    this.scheduledEvents.add(delayedEvent);
                    return;
                }
                return;
            }
            // Dispatch happens now only when both delays are zero; a wake lock is taken only if
            // Monitor's state is not awake, and releasing afterwards is harmless when none was
            // taken.
            if (!Monitor.getInstance().getState().isAwake()) {
                acquireWakeLock();
            }
            dispatchDelayed(delayedEvent);
            releaseWakeLock();
        }
    }

    private void scheduleAlarm(DelayedEvent delayedEvent, long delayMs) {
        PendingIntent pendingIntent = buildPendingIntent(delayedEvent);
        // The delay is the millisecond value chosen by scheduleOrFire.
        DeviceInfo.scheduleAlarm(pendingIntent, delayMs);
    }

    @Override
    public boolean handleMessage(Message message) {
        try {
            // message.what carries the type's code and is used as an index into values(), which
            // works because the codes equal the ordinals; an unknown value throws and is logged
            // below.
            TmEvent.EventType type = TmEvent.EventType.values()[message.what];
            Bundle data = message.getData();
            switch (type) {
                case TIME_EVENT:
                    handleTimeEvent(new TmEvent(type, data));
                    break;
                case REDIALING_EVENT:
                    handleRedialing(new TmEvent(type, data));
                    break;
            }
        } catch (Exception e) {
            Monitor.logError(e);
        }
        // Returning false lets the Handler fall through to its own handleMessage, which is empty
        // on the plain Handler built here.
        return false;
    }

    void postEvent(TmEvent tmEvent) {
        if (this.handler == null) {
            return;
        }
        Message message = new Message();
        message.what = tmEvent.getEventId();
        if (tmEvent.getBundle() != null) {
            message.setData(tmEvent.getBundle());
        }
        // A time event is dropped while a message with its id is already queued, including the
        // delayed re-post from handleTimeEvent, whereas redialing events are always queued.
        if (tmEvent.getEventType() != TmEvent.EventType.TIME_EVENT || !this.handler.hasMessages(tmEvent.getEventId())) {
            this.handler.sendMessage(message);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // Only this engine's own action carrying the event extra is handled; a wake lock is
            // held for the duration of the dispatch.
            if (intent != null && intent.getAction() != null && intent.getAction().equals(HashUtil.prefixWithAppId("TM_EVENT_DELAYED")) && intent.hasExtra("TM_EVENT_DELAYED_EXTRA")) {
                acquireWakeLock();
                dispatchDelayed((DelayedEvent) IntentParcelables.getParcelableExtra(intent, "TM_EVENT_DELAYED_EXTRA"));
                releaseWakeLock();
            }
        } catch (Exception e) {
            Monitor.logError(e);
        }
    }

    /**
     * Message ids here are ordinals, which equal the codes. Queued messages are removed, then
     * every scheduled alarm is cancelled and the list is cleared.
     */
    void cancelAllScheduled() {
        for (TmEvent.EventType eventType : TmEvent.EventType.values()) {
            if (this.handler != null && this.handler.hasMessages(eventType.ordinal())) {
                this.handler.removeMessages(eventType.ordinal());
            }
        }
        if (!this.scheduledEvents.isEmpty()) {
            for (DelayedEvent delayedEvent : (List<DelayedEvent>) this.scheduledEvents) {
                PendingIntent pendingIntent = buildPendingIntent(delayedEvent);
                AlarmSchedulerProxy alarmScheduler = ServiceLocator.getAlarmScheduler();
                if (pendingIntent != null) {
                    alarmScheduler.cancelAlarm(pendingIntent);
                }
            }
            // Entries otherwise stay in the list after their alarms fire; only this method empties
            // it.
            this.scheduledEvents.clear();
        }
    }
}
