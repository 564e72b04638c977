/*
 * Interface to schedule a JobInfo and to cancel one job by id or all jobs.
 */
package platform.services;

import android.app.job.JobInfo;

public interface JobSchedulerProxy {

    void cancelAll();

    void cancelJob(int jobId);

    void schedule(JobInfo jobInfo);
}
