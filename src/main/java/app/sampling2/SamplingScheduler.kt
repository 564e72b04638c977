/*
 * Schedules and checks a periodic WorkManager job that runs LocationSamplingWorker under the
 * unique name "USAGE_SAMPLING". schedule builds the request from the inherited interval, requires
 * the battery not to be low, and passes the interval in minutes to the worker. awaitSamples looks
 * up work by that same name and returns what hasActiveWork reports.
 */
package app.sampling2

import android.content.Context
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequest
import androidx.work.await
import com.tm.sampling.work.LocationSamplingWorker
import java.time.Duration
import java.time.temporal.ChronoUnit

class SamplingScheduler(context: Context) : BaseWorkGuard(context) {

    override fun getInterval(): Duration = Duration.of(15, ChronoUnit.MINUTES)

    suspend fun awaitSamples(): Boolean {
        val infos = workManager
            .getWorkInfosForUniqueWork("USAGE_SAMPLING")
            .await()

        return hasActiveWork(infos)
    }

    fun schedule() {
        val constraintsBuilder = Constraints.Builder().setRequiresBatteryNotLow(true)

        val builder =
            PeriodicWorkRequest
                .Builder(LocationSamplingWorker::class.java, interval)
                .setConstraints(constraintsBuilder.build())
                .setInputData(
                    Data
                        .Builder()
                        .put("UPDATE_INTERVAL_MINUTES", interval.toMinutes())
                        .build(),
                ).build()

        // KEEP leaves an already enqueued job with this name untouched, so repeated calls neither
        // reset its timing nor replace its input data.
        workManager.enqueueUniquePeriodicWork(
            "USAGE_SAMPLING",
            ExistingPeriodicWorkPolicy.KEEP,
            builder,
        )
    }
}
