package scheduling;

import android.content.Context;

import androidx.work.Configuration;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import app.sampling2.SamplingScheduler;

import com.tm.sampling.work.RoamingDetectionWorker;
import com.tm.work.DataUsageAlertWorker;
import com.tm.work.PlanCheckWorker;

import java.util.concurrent.TimeUnit;

/**
 * Enqueues the app's periodic background work: location and usage sampling, the daily data
 * usage alert check, the roaming detection and the check of the data plans. Each is unique work
 * kept when already enqueued, so calling schedule on every start enqueues each once.
 */
public final class WorkScheduler {
    public static final String DATA_USAGE_ALERT = "DATA_USAGE_ALERT";
    public static final String ROAMING_DETECTION = "ROAMING_DETECTION";
    public static final String PLAN_CHECK = "PLAN_CHECK";

    private final Context context;

    public WorkScheduler(Context context) {
        this.context = context.getApplicationContext();
    }

    public void schedule() {
        WorkManager workManager = workManager(context);
        new SamplingScheduler(context).schedule();

        workManager.enqueueUniquePeriodicWork(DATA_USAGE_ALERT, ExistingPeriodicWorkPolicy.KEEP,
                new PeriodicWorkRequest.Builder(DataUsageAlertWorker.class, 1, TimeUnit.HOURS).build());
        workManager.enqueueUniquePeriodicWork(ROAMING_DETECTION, ExistingPeriodicWorkPolicy.KEEP,
                new PeriodicWorkRequest.Builder(RoamingDetectionWorker.class, 15, TimeUnit.MINUTES).build());
        workManager.enqueueUniquePeriodicWork(PLAN_CHECK, ExistingPeriodicWorkPolicy.KEEP,
                new PeriodicWorkRequest.Builder(PlanCheckWorker.class, 15, TimeUnit.MINUTES).build());
    }

    /**
     * WorkManager is set up by its own initializer where library manifests are merged into the
     * app's; where none ran, it is set up here with the default configuration.
     */
    private static WorkManager workManager(Context context) {
        try {
            return WorkManager.getInstance(context);
        } catch (IllegalStateException notInitialized) {
            WorkManager.initialize(context, new Configuration.Builder().build());
            return WorkManager.getInstance(context);
        }
    }
}
