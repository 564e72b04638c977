package app.eventengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

import app.device2.DeviceInfo;

@RunWith(RobolectricTestRunner.class)
public class EventEngineTest {

    /**
     * Stores a recurring event task on the time event (rule type 0), all day, one minute's delay;
     * the next start reads it, and its time event finds the rule, which waits.
     */
    private static Monitor startWithWaitingRule(String id, String title) throws Exception {
        MonitorTest.startSdk();
        JSONObject task = new JSONObject().put("type", "event_task").put("id", id).put("recurring", true)
                .put("rule", new JSONObject().put("type", "0").put("msg_delay", 1))
                .put("action", new JSONObject().put("type", "notif").put("title", title).put("content", "Due"));
        long now = DeviceInfo.getCurrentTimeMillis();
        Monitor.getStorage().insertSchedTaskDefault("event_task", "rule", id, now - 60000L, now + 86400000L, task.toString());
        Monitor monitor = MonitorTest.startSdk();
        ShadowLooper.idleMainLooper();
        return monitor;
    }

    @Test
    public void aStoredTimeRuleFiresItsNotificationAfterTheMessageDelay() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        startWithWaitingRule("t1", "Rule");
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        assertEquals(0, Shadows.shadowOf(notifications).size());
        ShadowAlarmManager alarms = Shadows.shadowOf(app.getSystemService(AlarmManager.class));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(60000L, alarm.triggerAtTime - android.os.SystemClock.elapsedRealtime());

        alarms.fireAlarm(alarm);
        ShadowLooper.idleMainLooper();
        Notification shown = Shadows.shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Rule", shown.extras.getString(Notification.EXTRA_TITLE));
        assertNull(alarms.peekNextScheduledAlarm());
    }

    @Test
    public void stoppingTheSdkCancelsAWaitingNotification() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        Monitor monitor = startWithWaitingRule("t2", "Later");
        ShadowAlarmManager alarms = Shadows.shadowOf(app.getSystemService(AlarmManager.class));
        assertNotNull(alarms.peekNextScheduledAlarm());

        monitor.stop();
        assertNull(alarms.peekNextScheduledAlarm());
    }
}
