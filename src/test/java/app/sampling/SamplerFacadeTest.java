package app.sampling;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import app.sampling2.SamplingScheduler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * The start's sampling check: the location sampling stays scheduled only with location access.
 */
@RunWith(RobolectricTestRunner.class)
public class SamplerFacadeTest {
    private Application app;
    private WorkManager workManager;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        try {
            workManager = WorkManager.getInstance(app);
        } catch (IllegalStateException notInitialized) {
            WorkManager.initialize(app, new Configuration.Builder().build());
            workManager = WorkManager.getInstance(app);
        }
        new SamplingScheduler(app).schedule();
    }

    private WorkInfo.State samplingState() throws Exception {
        List<WorkInfo> infos = workManager.getWorkInfosForUniqueWork("USAGE_SAMPLING").get();
        return infos.get(0).getState();
    }

    @Test
    public void samplingIsCancelledWithoutLocationAccess() throws Exception {
        SamplerFacade.INSTANCE.init(app, throwable -> { });
        SamplerFacade.INSTANCE.stopWork();

        assertEquals(WorkInfo.State.CANCELLED, samplingState());
    }
}
