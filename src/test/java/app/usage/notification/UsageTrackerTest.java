package app.usage.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.os.Looper;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkerFactory;
import androidx.work.WorkerParameters;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import app.netusage.FakeNetworkStats;
import app.usage.DataPlan;
import app.usage.Plan;

import com.evnedex.widget.R;
import com.tm.usage.UsageActivity;
import com.tm.work.PlanCheckWorker;

import datausage.UsageManager;

import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import sync.UsageSync;

/**
 * The plan notifications: a saved plan is checked against the mobile usage of its period, which
 * TMApp's UsageTracker hears from the SDK and posts.
 */
@RunWith(RobolectricTestRunner.class)
public class UsageTrackerTest {
	private static final long DAY = 86_400_000L;
	private final Application app = RuntimeEnvironment.getApplication();
	private final ShadowNotificationManager notifications = shadowOf(app.getSystemService(NotificationManager.class));
	private final FakeNetworkStats stats = new FakeNetworkStats();

	/** The checks run on the SDK's background thread. */
	private List<Notification> awaitNotifications(int count) throws InterruptedException {
		for (int i = 0; i < 300 && notifications.size() < count; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		return notifications.getAllNotifications();
	}

	private void runPlanCheck() throws Exception {
		WorkerParameters params = new WorkerParameters(UUID.randomUUID(), Data.EMPTY, Collections.emptyList(),
				new WorkerParameters.RuntimeExtras(), 1, Runnable::run, new WorkManagerTaskExecutor(Runnable::run),
				WorkerFactory.getDefaultWorkerFactory(), null, null);
		assertEquals(ListenableWorker.Result.success(), new PlanCheckWorker(app, params).doWork());
	}

	private static String title(Notification notification) {
		return String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TITLE));
	}

	@Test
	public void aPlanOf1GbWarnsPast800MbAndTellsWhenTheLimitIsReached() throws Exception {
		long now = System.currentTimeMillis();
		stats.add(FakeNetworkStats.MOBILE, 10010, now - 2 * DAY, 700_000_000, 100_000_000);
		stats.add(FakeNetworkStats.MOBILE, 10010, now - 40 * DAY, 900_000_000, 0);
		stats.install(app);
		DataPlan plan = new DataPlan();
		plan.setPeriodType(Plan.PeriodType.MONTH);
		plan.setStartTime(now - 10 * DAY);
		plan.setLimit(1_000_000_000L);
		plan.setWarnPercent(80);

		// As the setup wizard stores a plan with its alarm on (here the alarm first, as the
		// plan's first check runs at once).
		AlarmStateStore.updateAlarms(Collections.singletonMap(plan.getId(), true));
		UsageManager.withInstance(manager -> manager.saveUsages(Collections.singletonList(plan)));
		List<Notification> posted = awaitNotifications(1);
		assertEquals(1, posted.size());
		Notification warning = posted.get(0);
		assertEquals(app.getString(R.string.notif_warning_title), title(warning));
		assertEquals(NotificationChannels.LIMIT, warning.getChannelId());
		assertEquals("80% of your Data limit used.", String.valueOf(warning.extras.getCharSequence(Notification.EXTRA_TEXT)));
		assertEquals(Notification.PRIORITY_HIGH, warning.priority);
		assertEquals(UsageActivity.class.getName(), shadowOf(warning.contentIntent).getSavedIntent().getComponent().getClassName());

		// The next check of the same usage posts nothing new.
		new UsageSync(app).sync();
		Thread.sleep(200);
		assertEquals(1, awaitNotifications(1).size());

		// The periodic plan check the start enqueued (WorkScheduler) runs.
		stats.add(FakeNetworkStats.MOBILE, 10010, now - DAY, 250_000_000, 0);
		runPlanCheck();
		posted = awaitNotifications(2);
		assertEquals(2, posted.size());
		Notification limit = posted.get(0) == warning ? posted.get(1) : posted.get(0);
		assertEquals(app.getString(R.string.notif_limit_title), title(limit));
		assertEquals("Your Data limit has been reached.", String.valueOf(limit.extras.getCharSequence(Notification.EXTRA_TEXT)));
		assertEquals(Notification.PRIORITY_HIGH, limit.priority);
		assertEquals(UsageActivity.class.getName(), shadowOf(limit.contentIntent).getSavedIntent().getComponent().getClassName());
		UsageManager.withInstance(manager -> manager.saveUsages(Collections.emptyList()));
	}

	@Test
	public void aPlanWhosePeriodEndedIsCheckedInItsNextPeriod() throws Exception {
		long now = System.currentTimeMillis();
		stats.add(FakeNetworkStats.MOBILE, 10010, now - 35 * DAY, 1_200_000_000, 0);
		stats.add(FakeNetworkStats.MOBILE, 10010, now - 2 * DAY, 850_000_000, 0);
		stats.install(app);
		DataPlan plan = new DataPlan();
		plan.setPeriodType(Plan.PeriodType.MONTH);
		plan.setStartTime(now - 40 * DAY);
		plan.setLimit(1_000_000_000L);
		plan.setWarnPercent(80);

		UsageManager.withInstance(manager -> manager.saveUsages(Collections.singletonList(plan)));

		// The new period holds 850 MB: a warning, no limit.
		List<Notification> posted = awaitNotifications(1);
		Thread.sleep(200);
		assertEquals(1, notifications.size());
		assertEquals(app.getString(R.string.notif_warning_title), title(posted.get(0)));
		assertTrue(plan.getStartTime() > now - 20 * DAY);
		UsageManager.withInstance(manager -> manager.saveUsages(Collections.emptyList()));
	}
}
