/*
 * Forwards job scheduling and cancellation to the system JobScheduler behind JobSchedulerProxy,
 * fetching it from the context on first use.
 */
package device.services

import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.content.Context
import platform.services.JobSchedulerProxy

class JobService(
    private val context: Context
) : JobSchedulerProxy {

    private val jobSchedulerLazy = lazy {
        context.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler
    }

    private fun getJobScheduler() = jobSchedulerLazy.value

    override fun cancelJob(jobId: Int) {
        getJobScheduler()?.cancel(jobId)
    }

    override fun schedule(jobInfo: JobInfo) {
        getJobScheduler()?.schedule(jobInfo)
    }

    override fun cancelAll() {
        // Cancels every job scheduled by this app's package, not only those passed through here.
        getJobScheduler()?.cancelAll()
    }
}
