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
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.TrafficStats;

import java.time.Duration;

import app.eventengine.Monitor;
import app.eventengine.MonitorTest;
import app.prefs.PrefsAccess;
import ixnebex.work.Schedulers;

import com.evnedex.widget.R;
import com.tm.activities.SettingsActivity;
import com.tm.backgroundspeed.BackgroundSpeedService;
import com.tm.fragments.SettingsFragment;
import com.tm.fragments.SettingsFragmentTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowTrafficStats;

@RunWith(RobolectricTestRunner.class)
public class SpeedNotificationTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final ShadowApplication shadowApp = shadowOf(app);
	private final NotificationManager manager = app.getSystemService(NotificationManager.class);

	private static String text(Notification notification) {
		return String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT));
	}

	/** Traffic at the given bytes per second for the given seconds, as the SDK's ticks see it. */
	private static void traffic(int seconds, int rxPerSecond, int txPerSecond) {
		for (int i = 0; i < seconds; i++) {
			ShadowTrafficStats.setTotalRxBytes((int) TrafficStats.getTotalRxBytes() + rxPerSecond);
			ShadowTrafficStats.setTotalTxBytes((int) TrafficStats.getTotalTxBytes() + txPerSecond);
			shadowOf(Schedulers.getInstance().getLooper()).idleFor(Duration.ofSeconds(1));
		}
	}

	@Test
	@Config(instrumentedPackages = "app.device2") // the SDK's clock (DeviceInfo) follows Robolectric's
	public void theEngineRatesShowInTheForegroundServiceWhileEnabledAndGoWhenDisabled() {
		SettingsFragmentTest.startedApp();
		MonitorTest.startSdk();
		// On Wi-Fi, where the background traffic sampler measures.
		ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
		shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(),
				new NetworkCapabilities.Builder().addTransportType(NetworkCapabilities.TRANSPORT_WIFI).build());
		// Traffic while the notification is off leaves no peak behind.
		traffic(5, 5_000_000, 0);
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		((SettingsFragment) settings.getSupportFragmentManager().findFragmentById(R.id.settings_fragment))
				.findPreference(settings.getString(R.string.settings_background_speed)).performClick();

		// 1.5 MB/s down: after 20 s of samples the peak second's rate comes, 12 Mbit/s.
		traffic(23, 1_500_000, 100_000);
		Intent started = shadowApp.getNextStartedService();
		assertEquals(BackgroundSpeedService.class.getName(), started.getComponent().getClassName());
		Service service = Robolectric.buildService(BackgroundSpeedService.class, started).create().startCommand(0, 1).get();
		assertEquals(5567, shadowOf(service).getLastForegroundNotificationId());
		Notification foreground = shadowOf(service).getLastForegroundNotification();
		assertEquals("tm_notifications_speed", foreground.getChannelId());
		assertEquals("↓ 12.0 Mbit/s ↑ 0.0 kbit/s", text(foreground));

		// Then 2 MB/s up: the upload rate joins it; later rates only update the posted notification.
		traffic(22, 50_000, 2_000_000);
		assertNull(shadowApp.getNextStartedService());
		assertEquals("↓ 12.0 Mbit/s ↑ 16.0 Mbit/s", text(shadowOf(manager).getNotification(5567)));

		// Turned off: the next rate takes it away.
		PrefsAccess.putBoolean("KEY_SPEED_NOTIFICATION", false);
		Monitor.getListenerRegistry().notifyRxSpeed(8L);
		assertEquals(BackgroundSpeedService.class.getName(), shadowApp.getNextStoppedService().getComponent().getClassName());
		assertEquals(0, shadowOf(manager).size());
	}

	@Test
	public void aServiceRestartedWithoutANotificationStaysInTheBackground() {
		BackgroundSpeedService.Companion.stop(app);
		Service service = Robolectric.buildService(BackgroundSpeedService.class, null).create().get();

		assertEquals(Service.START_STICKY, service.onStartCommand(null, 0, 1));
		assertNull(shadowOf(service).getLastForegroundNotification());
	}
}
