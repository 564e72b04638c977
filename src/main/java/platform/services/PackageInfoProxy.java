/*
 * Interface for package lookups: an app label from ApplicationInfo, the name and packages of a
 * uid, and per-package or per-user stats objects.
 */
package platform.services;

import android.content.pm.ApplicationInfo;

import app.info.AppInfo;
import app.info.PackageData;

public interface PackageInfoProxy {

    String getAppName(ApplicationInfo applicationInfo);

    PackageData getPackageStats(String packageName);

    AppInfo getAppStats(String packageName, int flags);

    String getUidName(int uid);

    PackageData getUserStats(String packageName, int flags);

    String[] getPackagesForUid(int uid);
}
