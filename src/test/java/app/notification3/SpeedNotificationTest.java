package app.notification3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;

import app.eventengine.ListenerRegistry;
import app.eventengine.Monitor;
import app.prefs.PrefsAccess;
import app.usage.notification.UsageTracker;

import com.tm.backgroundspeed.BackgroundSpeedService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class SpeedNotificationTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final ShadowApplication shadowApp = shadowOf(app);
	private final NotificationManager manager = app.getSystemService(NotificationManager.class);

	private static String text(Notification notification) {
		return String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT));
	}

	@Test
	public void theSdkRatesShowInTheForegroundServiceWhileEnabledAndGoWhenDisabled() {
		PrefsAccess.putBoolean("KEY_SPEED_NOTIFICATION", true);
		// As the settings switch registers TMApp's tracker (the start does so with the setting on).
		ListenerRegistry registry = Monitor.getListenerRegistry();
		registry.addDataListener(UsageTracker.getInstance(app));

		registry.notifyRxSpeed(2_000_000L);
		Intent started = shadowApp.getNextStartedService();
		assertEquals(BackgroundSpeedService.class.getName(), started.getComponent().getClassName());
		Service service = Robolectric.buildService(BackgroundSpeedService.class, started).create().startCommand(0, 1).get();
		assertEquals(5567, shadowOf(service).getLastForegroundNotificationId());
		Notification foreground = shadowOf(service).getLastForegroundNotification();
		assertEquals("tm_notifications_speed", foreground.getChannelId());
		assertEquals("↓ 2.0 MB/s ↑ 0 B/s", text(foreground));

		// Later rates only update the posted notification.
		registry.notifyTxSpeed(300_000L);
		assertNull(shadowApp.getNextStartedService());
		assertEquals("↓ 2.0 MB/s ↑ 300 kB/s", text(shadowOf(manager).getNotification(5567)));

		// Turned off: the next rate takes it away.
		PrefsAccess.putBoolean("KEY_SPEED_NOTIFICATION", false);
		registry.notifyRxSpeed(1_000L);
		assertEquals(BackgroundSpeedService.class.getName(), shadowApp.getNextStoppedService().getComponent().getClassName());
		assertEquals(0, shadowOf(manager).size());
		registry.removeDataListener(UsageTracker.getInstance(app));
	}

	@Test
	public void aServiceRestartedWithoutANotificationStaysInTheBackground() {
		BackgroundSpeedService.Companion.stop(app);
		Service service = Robolectric.buildService(BackgroundSpeedService.class, null).create().get();

		assertEquals(Service.START_STICKY, service.onStartCommand(null, 0, 1));
		assertNull(shadowOf(service).getLastForegroundNotification());
	}
}
