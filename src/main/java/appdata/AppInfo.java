/*
 * Resolves a uid into a display record with name, package, icon and traffic totals, and carries it
 * through a Parcel. fromUid tries, in order, a fixed name for system uids, then the single package
 * that owns the uid, then the name the package manager gives the uid. fromRecord adds AppStats
 * taken from a TrafficRecord. The byte getters read from that AppStats, which starts empty.
 */
package appdata;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

import com.lanberio.util.TrafficNameMap;

import datausage2.TrafficRecord;

public class AppInfo implements Parcelable {
    public static final Parcelable.Creator<AppInfo> CREATOR = new Parcelable.Creator<AppInfo>() {
        @Override // android.os.Parcelable.Creator
        public AppInfo createFromParcel(Parcel parcel) {
            return new AppInfo(parcel);
        }

        @Override  // android.os.Parcelable.Creator
        public AppInfo[] newArray(int n) {
            return new AppInfo[n];
        }
    };
    private Drawable icon;
    private final String packageName;
    private final int uid;
    /**
     * Starts as an empty AppStats, so the byte getters return zeros before stats are attached; the
     * Parcel constructor replaces it.
     */
    private AppStats stats = new AppStats();
    private final String name;

    /**
     * Returns null if a lookup throws; otherwise fromUidName makes sure there is a result, using
     * "unknown" when the package manager has no name.
     */
    public static AppInfo fromUid(Context context, int n) {
        AppInfo appInfo;
        if (TrafficNameMap.isSystemUid(n)) {
            return AppInfo.fromSpecialUid(n);
        }
        try {
            PackageManager packageManager = context.getPackageManager();
            appInfo = AppInfo.fromPackage(n, packageManager);
            if (appInfo == null) {
                appInfo = AppInfo.fromUidName(n, packageManager);
            }
        }
        catch (Exception exception) {
            appInfo = null;
        }
        return appInfo;
    }

    public static AppInfo fromRecord(Context context, TrafficRecord trafficRecord) {
        // Stats are attached only when the uid resolved; a null AppInfo is returned unchanged.
        AppInfo appInfo = AppInfo.fromUid(context, trafficRecord.getUid());
        AppStats appStats = AppStats.fromRecord(trafficRecord);
        if (appInfo != null) {
            appInfo.setStats(appStats);
        }
        return appInfo;
    }

    private static AppInfo fromPackage(int n, PackageManager packageManager) {
        AppInfo appInfo = null;
        String[] packages;
        ApplicationInfo applicationInfo;
        try {
            packages = packageManager != null ? packageManager.getPackagesForUid(n) : null;
            // only a uid owned by exactly one package is resolved here
            if (packages == null || packages.length != 1) {
                return appInfo;
            }
            applicationInfo = packageManager.getApplicationInfo(packages[0], 128);
            if (applicationInfo == null) {
                return appInfo;
            }
        }
        catch (Exception exception) {
            // A missing package or other lookup failure yields null, so fromUid falls back to the
            // uid name.
            return appInfo;
        }
        Drawable appIcon = null;
        try {
            try {
                appIcon = packageManager.getApplicationIcon(applicationInfo);
            }
            catch (OutOfMemoryError error) {
                // the icon is optional; go on without it
            }
            // Without a label no AppInfo is built, even if the icon loaded.
            CharSequence label = packageManager.getApplicationLabel(applicationInfo);
            if (label != null) {
                appInfo = new AppInfo(n, label.toString(), appIcon, packages[0]);
            }
        }
        catch (Exception exception) {
            // return what was resolved so far
        }
        return appInfo;
    }

    private static AppInfo fromUidName(int n, PackageManager packageManager) {
        String uidName;
        uidName = packageManager != null ? packageManager.getNameForUid(n) : null;
        if (uidName != null) {
            // Name-only records have a null icon and a null package name.
            return new AppInfo(n, uidName);
        }
        // Both the name and the package become "unknown", with no icon.
        return new AppInfo(n, "unknown", null, "unknown");
    }

    private static AppInfo fromSpecialUid(int n) {
        String appName = TrafficNameMap.getAppName(n);
        // The same mapped name fills both the name and the package fields, with no icon.
        return new AppInfo(n, appName, null, appName);
    }

    private AppInfo(int n, String name) {
        this(n, name, null, null);
    }

    public AppInfo(int n, String name, Drawable drawable, String packageName) {
        this.uid = n;
        this.name = name;
        this.icon = drawable;
        this.packageName = packageName;
    }

    /**
     * Fields are read in the order writeToParcel writes them. The icon is not parceled, so a
     * restored instance has a null icon.
     */
    private AppInfo(Parcel parcel) {
        this.uid = parcel.readInt();
        this.name = parcel.readString();
        this.packageName = parcel.readString();
        this.stats = (AppStats)parcel.readParcelable(AppStats.class.getClassLoader());
    }

    @Override  // android.os.Parcelable
    public int describeContents() {
        return 0;
    }

    public String getName() {
        return this.name;
    }

    public Drawable getIcon() {
        return this.icon;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public long getMobileBytes() {
        return this.stats.mobileBytes;
    }

    public long getBackgroundBytes() {
        return this.stats.backgroundBytes;
    }

    public long getWifiBytes() {
        return this.stats.wifiBytes;
    }

    public long getTotalBytes() {
        return this.stats.totalBytes;
    }

    public int getUid() {
        return this.uid;
    }

    /**
     * Package-private and returns this for chaining; it swaps in the given stats object rather
     * than copying its values.
     */
    AppInfo setStats(AppStats appStats) {
        this.stats = appStats;
        return this;
    }

    @Override  // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int n) {
        // This order must match the Parcel constructor; stats are nested through AppStats' own
        // writeToParcel.
        parcel.writeInt(this.uid);
        parcel.writeString(this.name);
        parcel.writeString(this.packageName);
        parcel.writeParcelable(this.stats, n);
    }
}
