/*
 * Builds a map from uid to PackageData for the mobile and Wi-Fi usage buckets since
 * getDateForDaysAgo(1). A bucket is kept only if it had traffic, its uid resolves to a package
 * name, and that package's stats report the same positive uid. On SDK 23 the same pass updates two
 * flags that compare each bucket's uid with the app version code. When only the matching uid was
 * seen, the pass asks the permission checker to mark usage access as required. The map is rebuilt
 * in the constructor and again by the task scheduled there, and getCache hands out the live map
 * that each rebuild clears and refills.
 */
package app.traffic;

import app.device2.DeviceInfo;
import app.eventengine.Monitor;
import app.info.PackageData;
import app.time.DateFormatter;
import datausage2.DataUsageReader;
import device.services.ServiceLocator;
import platform.services.PackageInfoProxy;
import prefs.AppPreferences;
import ixnebex.work.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Maps uid, boxed as Long, to PackageData for packages with mobile or Wi-Fi traffic since
 * getDateForDaysAgo(1). It is rebuilt in the constructor and again by the task scheduled there.
 */
public class CellInfoCache {
    private final Map cache = new HashMap();
    private boolean sawOtherLevel = false;
    private boolean sawTargetLevel = false;
    /**
     * Compared against bucket uids in updateFlags, and a value of zero or below turns the flag
     * tracking off.
     */
    private final int targetLevel = DeviceInfo.getAppVersionCode();

    public CellInfoCache() {
        this.refreshCache();
        this.scheduleRefresh();
    }

    public Map getCache() {
        return this.cache;
    }

    private void updateFlags(long bytes, int level) {
        // sawOtherLevel is sticky: once a non-matching uid with positive bytes sets it, it stays
        // true for the life of the object. sawTargetLevel is overwritten by each matching bucket
        // and is true for any non-negative total, including zero.
        if (ServiceLocator.getSdkVersion() == 23 && this.targetLevel > 0) {
            if (level != this.targetLevel) {
                this.sawOtherLevel = this.sawOtherLevel || bytes > 0L;
            } else {
                this.sawTargetLevel = bytes > -1L;
            }
        }
    }

    private void refreshCache() {
        // Cleared before the read, so a read that throws leaves only the entries added before the
        // failure.
        this.cache.clear();
        DataUsageReader usageReader = new DataUsageReader();
        PackageInfoProxy pm = ServiceLocator.getPackageInfo();
        boolean checkNextRat = true;
        long startTime = DateFormatter.getDateForDaysAgo(1);
        long endTime = DeviceInfo.getCurrentTimeMillis();
        try {
            List usageList = usageReader.getMobileUsage(startTime, endTime);
            // Wi-Fi buckets are appended after mobile ones, so a uid present in both is processed
            // twice and its map entry is put again.
            usageList.addAll(usageReader.getWifiUsage(startTime, endTime));
            // Null is checked before unboxing. Once usage access is flagged as required, the flags
            // are no longer updated.
            if (AppPreferences.getUsageAccessRequired() != null && AppPreferences.getUsageAccessRequired()) {
                checkNextRat = false;
            }
            for (DataUsageReader.UsageBucket stats : (List<DataUsageReader.UsageBucket>) usageList) {
                int uid = stats.getUid();
                long totalBytes = stats.getRxBytes() + stats.getTxBytes();
                if (checkNextRat) {
                    this.updateFlags(totalBytes, uid);
                }
                if (totalBytes <= 0L) continue;
                String packageName = pm.getUidName(uid);
                if (packageName.isEmpty()) continue;
                PackageData pkgData = pm.getPackageStats(packageName);
                // This rejects packages whose stats report no positive uid or a different uid than
                // the bucket.
                if (pkgData.getUid() <= 0 || pkgData.getUid() != uid) continue;
                this.cache.put((long) uid, pkgData);
            }
        }
        catch (Exception e) {
            Monitor.logError(e);
        }
        // The flags are never reset between refreshes, so a sawOtherLevel set in an earlier pass
        // still blocks the fallback.
        if (needsFallback() && Monitor.getPermissionChecker() != null) {
            Monitor.getPermissionChecker().setUsageAccessRequiredIfUnset();
        }
    }

    private void scheduleRefresh() {
        // Below SDK 22 no refresh is scheduled, and the cache holds only the constructor's result.
        if (ServiceLocator.getSdkVersion() < 22) {
            return;
        }
        Schedulers.getInstance().schedule(20L, TimeUnit.MINUTES, () -> this.refreshCache());
    }

    private boolean needsFallback() {
        return ServiceLocator.getSdkVersion() == 23 && !this.sawOtherLevel && this.sawTargetLevel;
    }
}
