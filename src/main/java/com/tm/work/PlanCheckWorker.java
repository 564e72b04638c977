package com.tm.work;

import android.content.Context;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import datausage.UsageManager;

/**
 * Checks the stored data plans against the usage of their period (UsageMonitor, on the SDK's
 * background thread), so a crossed warning or limit reaches the plan listeners (UsageTracker)
 * while the app is not in use. WorkScheduler runs it periodically.
 */
public final class PlanCheckWorker extends Worker {
    public PlanCheckWorker(Context context, WorkerParameters params) {
        super(context, params);
    }

    @Override
    public Result doWork() {
        UsageManager.withInstance(UsageManager::checkPlans);
        return Result.success();
    }
}
