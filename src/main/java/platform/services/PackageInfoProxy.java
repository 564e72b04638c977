package platform.services;

import android.content.pm.ApplicationInfo;

import app.info.AppInfo;
import app.info.PackageData;

/**
 * Interface for package and uid lookups returning app names and usage stats.
 */
public interface PackageInfoProxy {

    String getAppName(ApplicationInfo applicationInfo);

    PackageData getPackageStats(String str);

    AppInfo getAppStats(String str, int i);

    String getUidName(int i);

    PackageData getUserStats(String str, int i);

    String[] getPackagesForUid(int i);
}
