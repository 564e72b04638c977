/*
 * Raises at most one notification per day when today's mobile data use passes twice an estimated
 * figure. checkAndNotify returns early when DailyUsageAlert is disabled or already shown today.
 * Otherwise it computes the limit and reads today's totals on Dispatchers.Default, then switches
 * to Main to notify and record the showing. The Factory companion builds one monitor on first use
 * and caches it; the repository it creates is shared with the DailyUsageFetcher.
 */
package app.alert

import android.content.Context
import app.usage.notification.UsageTracker
import app.usage4.UsageProvider
import app.usage4.UsageProviderFactory
import com.lanberio.util.SizeUnit
import com.lanberio.util.TimeSpans
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class DataUsageMonitor(
    private val repository: UsageProvider,
    private val notificationManager: UsageTracker,
    private val usageEstimator: UsageFetcher,
) {
    suspend fun checkAndNotify() {
        if (!DailyUsageAlert.instance.isEnabled() || DailyUsageAlert.instance.isShownToday()) {
            return
        }

        val range = TimeSpans.INSTANCE.today()

        withContext(Dispatchers.Default) {
            // The estimate is doubled, then scaled by SizeUnit.megabytes below; an estimate of 50
            // gives a limit of 100 megabytes.
            val threshold = 2 * usageEstimator.fetch()
            // NaN means no estimate is available, so the check ends without notifying or marking
            // the alert as shown.
            if (threshold.isNaN()) {
                return@withContext
            }

            val usage = repository.getTotalUsage(range, UsageProvider.NetworkType.MOBILE, false)

            if (UsageTotalsKt.totalBytes(usage) > threshold * SizeUnit.megabytes) {
                withContext(Dispatchers.Main) {
                    notificationManager.notifyUsage(UsageTotalsKt.totalBytes(usage))
                    // The showing is recorded only after notifying, so the early return at the top
                    // stops repeats for the rest of the day.
                    DailyUsageAlert.instance.updateLastShown(true)
                }
            }
        }
    }

    companion object Factory {
        private var instance: DataUsageMonitor? = null

        fun getInstance(context: Context): DataUsageMonitor {
            if (instance == null) {
                // `!!` throws if the factory returns null, leaving instance unset so a later call
                // tries again.
                val repo = UsageProviderFactory.create()!!
                val manager = UsageTracker.getInstance(context)
                val estimator = DailyUsageFetcher(repo)

                instance = DataUsageMonitor(repo, manager, estimator)
            }

            return instance!!
        }
    }
}
