/*
 * Runs one pass of the data-usage check in the background and always reports success to
 * WorkManager.
 */
package com.tm.work

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import app.alert.DataUsageMonitor

class DataUsageAlertWorker(appContext: Context, params: WorkerParameters) :
    CoroutineWorker(appContext, params) {

    /**
     * Fetched once, when the worker is constructed.
     */
    private var repository = DataUsageMonitor.getInstance(appContext)

    override suspend fun doWork(): Result {
        repository.checkAndNotify()
        return Result.success()
    }
}
