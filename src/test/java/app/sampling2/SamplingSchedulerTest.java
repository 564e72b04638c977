package app.sampling2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;

import java.util.List;
import java.util.concurrent.Executors;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SamplingSchedulerTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void initWorkManager() {
		// Enqueued work is recorded but not run: the worker executor drops it. The app's start
		// has set WorkManager up already.
		WorkManagerImpl.setDelegate(null);
		WorkManager.initialize(app, new Configuration.Builder()
				.setExecutor(command -> { })
				.setTaskExecutor(Executors.newSingleThreadExecutor())
				.build());
	}

	@After
	public void resetWorkManager() {
		WorkManagerImpl.setDelegate(null);
	}

	private boolean awaitSamples(SamplingScheduler scheduler) throws InterruptedException {
		return BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, cont) -> scheduler.awaitSamples(cont));
	}

	@Test
	public void enqueuesTheSamplingWorkOnceAndReportsItActive() throws Exception {
		SamplingScheduler scheduler = new SamplingScheduler(app);
		assertFalse(awaitSamples(scheduler));

		scheduler.schedule();
		scheduler.schedule();

		List<WorkInfo> infos = WorkManager.getInstance(app).getWorkInfosForUniqueWork("USAGE_SAMPLING").get();
		assertEquals(1, infos.size());
		assertTrue(awaitSamples(scheduler));
	}
}
