package com.tm.work;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkerFactory;
import androidx.work.WorkerParameters;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import app.alert.DailyUsageAlert;
import app.netusage.FakeNetworkStats;

import com.google.common.util.concurrent.ListenableFuture;
import com.tm.usage.apps.AppUsageActivity;
import com.tm.wizard.DailyUsageAlertModel;

import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

/**
 * The daily usage alert: the hourly worker posts it once on a day whose mobile usage is above
 * twice the average of the days before.
 */
@RunWith(RobolectricTestRunner.class)
public class DataUsageAlertWorkerTest {
	private static final long DAY = 86_400_000L;
	private static final long MB = 1_000_000L;
	private final Application app = RuntimeEnvironment.getApplication();
	private final ExecutorService executor = Executors.newSingleThreadExecutor();
	private final ShadowNotificationManager notifications = shadowOf(app.getSystemService(NotificationManager.class));

	@After
	public void tearDown() {
		executor.shutdown();
	}

	/** What WorkManager hands a worker it runs on the executor. */
	public static WorkerParameters parameters(ExecutorService executor) {
		return new WorkerParameters(UUID.randomUUID(), Data.EMPTY, Collections.emptyList(),
				new WorkerParameters.RuntimeExtras(), 1, executor, new WorkManagerTaskExecutor(executor),
				WorkerFactory.getDefaultWorkerFactory(), null, null);
	}

	/** The alert is posted on the main thread, so the main looper runs while the worker does. */
	private ListenableWorker.Result runWorker() throws Exception {
		ListenableFuture<ListenableWorker.Result> result = new DataUsageAlertWorker(app, parameters(executor)).startWork();
		for (int i = 0; i < 500 && !result.isDone(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		shadowOf(Looper.getMainLooper()).idle();
		return result.get();
	}

	@Test
	public void aDayAboveTwiceTheAveragePostsTheAlertOnce() throws Exception {
		FakeNetworkStats stats = new FakeNetworkStats();
		long now = System.currentTimeMillis();
		for (int day = 2; day <= 12; day++) {
			stats.add(FakeNetworkStats.MOBILE, 10010, now - day * DAY, 9 * MB, MB);
		}
		stats.add(FakeNetworkStats.MOBILE, 10010, now - 1000, 15 * MB, 0);
		stats.install(app);
		// As the setup wizard stores the daily alert setting.
		DailyUsageAlertModel.save(new DailyUsageAlertModel(true));
		DailyUsageAlert.instance.updateLastShown(false);

		// 15 MB is not above twice the 10 MB average.
		assertEquals(ListenableWorker.Result.success(), runWorker());
		assertEquals(0, notifications.size());

		stats.add(FakeNetworkStats.MOBILE, 10010, now - 1000, 10 * MB, 0);
		assertEquals(ListenableWorker.Result.success(), runWorker());
		List<Notification> posted = notifications.getAllNotifications();
		assertEquals(1, posted.size());
		assertEquals("You have used 25 MB of mobile data today, more than twice your daily average.",
				String.valueOf(posted.get(0).extras.getCharSequence(Notification.EXTRA_BIG_TEXT)));
		Intent[] tap = shadowOf(posted.get(0).contentIntent).getSavedIntents();
		assertEquals(AppUsageActivity.class.getName(), tap[tap.length - 1].getComponent().getClassName());

		// Dismissed; the next run of the same day posts nothing.
		app.getSystemService(NotificationManager.class).cancelAll();
		assertEquals(ListenableWorker.Result.success(), runWorker());
		assertEquals(0, notifications.size());
	}

	@Test
	public void nothingIsPostedWithoutADailyAverageOrWhileTheAlertIsOff() throws Exception {
		FakeNetworkStats stats = new FakeNetworkStats();
		long now = System.currentTimeMillis();
		stats.add(FakeNetworkStats.MOBILE, 10010, now - 1000, 500 * MB, 0);
		stats.install(app);
		DailyUsageAlertModel.save(new DailyUsageAlertModel(true));
		DailyUsageAlert.instance.updateLastShown(false);

		// No day before today to compare with.
		assertEquals(ListenableWorker.Result.success(), runWorker());
		assertEquals(0, notifications.size());

		stats.add(FakeNetworkStats.MOBILE, 10010, now - 3 * DAY, MB, 0);
		DailyUsageAlertModel.save(new DailyUsageAlertModel(false));
		assertEquals(ListenableWorker.Result.success(), runWorker());
		assertEquals(0, notifications.size());
	}
}
