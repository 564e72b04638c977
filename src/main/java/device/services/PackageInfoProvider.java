package device.services;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import app.eventengine.Monitor;
import app.info.AppInfo;
import app.info.PackageData;
import platform.services.PackageInfoProxy;

/**
 * PackageInfoProxy over PackageManager. A package that cannot be found gives null.
 */
public final class PackageInfoProvider implements PackageInfoProxy {
    private final Context context;

    public PackageInfoProvider(Context context) {
        this.context = context;
    }

    private PackageManager manager() {
        return this.context.getPackageManager();
    }

    @Override
    public String getAppName(ApplicationInfo applicationInfo) {
        CharSequence label = manager().getApplicationLabel(applicationInfo);
        return label != null ? label.toString() : "";
    }

    @Override
    public PackageData getPackageStats(String packageName) {
        return getUserStats(packageName, 0);
    }

    @Override
    public AppInfo getAppStats(String packageName, int flags) {
        try {
            return AppInfo.factory.AppInfo(manager().getApplicationInfo(packageName, flags));
        } catch (PackageManager.NameNotFoundException e) {
            Monitor.logError(e);
            return null;
        }
    }

    @Override
    public String getUidName(int uid) {
        return manager().getNameForUid(uid);
    }

    /** The package with what the flags ask for (PackageManager.GET_*), e.g. 4 its services. */
    @Override
    public PackageData getUserStats(String packageName, int flags) {
        try {
            PackageInfo info = manager().getPackageInfo(packageName, flags);
            return PackageData.factory.toCollection(info);
        } catch (PackageManager.NameNotFoundException e) {
            Monitor.logError(e);
            return null;
        }
    }

    @Override
    public String[] getPackagesForUid(int uid) {
        return manager().getPackagesForUid(uid);
    }
}
