package scheduling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.tm.sampling.work.RoamingDetectionWorker;
import com.tm.work.DataUsageAlertWorker;
import com.tm.work.PlanCheckWorker;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start enqueues its periodic works as unique works: a later start keeps them.
 */
@RunWith(RobolectricTestRunner.class)
public class WorkSchedulerTest {
	private final Application app = RuntimeEnvironment.getApplication();

	private static WorkInfo only(WorkManager workManager, String name) throws Exception {
		List<WorkInfo> infos = workManager.getWorkInfosForUniqueWork(name).get();
		assertEquals(name, 1, infos.size());
		return infos.get(0);
	}

	@Test
	public void theStartEnqueuesEachWorkOnceAndALaterStartKeepsIt() throws Exception {
		WorkManager workManager = WorkManager.getInstance(app);
		WorkInfo alert = only(workManager, WorkScheduler.DATA_USAGE_ALERT);
		WorkInfo roaming = only(workManager, WorkScheduler.ROAMING_DETECTION);
		only(workManager, "USAGE_SAMPLING");
		assertTrue(only(workManager, WorkScheduler.PLAN_CHECK).getTags().contains(PlanCheckWorker.class.getName()));
		assertEquals(WorkInfo.State.ENQUEUED, alert.getState());
		assertEquals(WorkInfo.State.ENQUEUED, roaming.getState());
		assertTrue(alert.getTags().contains(DataUsageAlertWorker.class.getName()));
		assertTrue(roaming.getTags().contains(RoamingDetectionWorker.class.getName()));

		new WorkScheduler(app).schedule();

		assertEquals(alert.getId(), only(workManager, WorkScheduler.DATA_USAGE_ALERT).getId());
		assertEquals(roaming.getId(), only(workManager, WorkScheduler.ROAMING_DETECTION).getId());
		only(workManager, "USAGE_SAMPLING");
	}
}
