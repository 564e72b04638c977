/*
 * Returns a new StatsUsageProvider when SdkVersionChecks.isAndroidNougatOrLater returns true, and
 * a new LegacyUsageProvider otherwise.
 */
package app.usage4;

import com.tm.usage.SdkVersionChecks;

public abstract class UsageProviderFactory {
    public static UsageProvider create() {
        if (SdkVersionChecks.isAndroidNougatOrLater()) {
            return new StatsUsageProvider();
        }
        return new LegacyUsageProvider();
    }
}
