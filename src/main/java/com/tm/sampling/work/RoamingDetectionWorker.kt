/*
 * Runs roaming detection as a WorkManager CoroutineWorker, logging the run and then calling
 * RoamingDetector.detectRoaming.
 */
package com.tm.sampling.work

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters
import com.tm.monitor.roaming.RoamingDetector
import logging.AppLogger

/**
 * Worker that runs a scheduled roaming detection.
 */
class RoamingDetectionWorker(appContext: Context, params: WorkerParameters): CoroutineWorker(appContext, params) {

    /**
     * Always returns success once detectRoaming returns, so this result never asks WorkManager for
     * a retry.
     */
    override suspend fun doWork(): Result {
        AppLogger.info("Running scheduled roaming detection")
        RoamingDetector.detectRoaming()
        return Result.success()
    }
}
