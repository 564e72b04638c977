package com.ixvoza.ixnebex.runtime;

import android.app.job.JobParameters;
import android.app.job.JobService;

import app.eventengine.Monitor;

/**
 * The SDK's scheduled job (Monitor.restart schedules it): each run packs the recorded entries into
 * a report message (Monitor.flush) and ends.
 * The app must declare it with the BIND_JOB_SERVICE permission (PackageChecker checks it).
 */
public class IxneBexJobService extends JobService {
    @Override
    public boolean onStartJob(JobParameters params) {
        Monitor monitor = Monitor.getInstance();
        if (monitor != null) {
            try {
                monitor.flush();
            } catch (Exception e) {
                Monitor.logError(e);
            }
        }
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
