/*
 * Immutable snapshot of an Android PackageInfo: uid, version code and name, package name, shared
 * user id, declared services and requested permissions. Factory.toCollection does the conversion,
 * replacing each null string with "" and each null array with an empty list, so no getter returns
 * null. Services pass through ServiceInfoData.factory one by one, keeping array order.
 */
package app.info;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ServiceInfo;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class PackageData {
    public static final Factory factory = new Factory(null);
    private final String packageName;
    /**
     * Permission name strings in the order PackageInfo lists them; empty when none were requested.
     */
    private final List requestedPermissions;
    /**
     * Holds ServiceInfoData items, not raw ServiceInfo objects.
     */
    private final List serviceInfos;
    private final String sharedUserId;
    private final int uid;
    private final int versionCode;
    private final String versionName;

    /**
     * Each reference argument is null-checked and throws on null; the lists are stored as given.
     */
    public PackageData(int uid, int versionCode, String packageName, String versionName, String sharedUserId, List serviceInfos, List requestedPermissions) {
        Intrinsics.checkNotNullParameter(packageName, "packageName");
        Intrinsics.checkNotNullParameter(versionName, "versionName");
        Intrinsics.checkNotNullParameter(sharedUserId, "sharedUserId");
        Intrinsics.checkNotNullParameter(serviceInfos, "serviceInfos");
        Intrinsics.checkNotNullParameter(requestedPermissions, "requestedPermissions");
        this.uid = uid;
        this.versionCode = versionCode;
        this.packageName = packageName;
        this.versionName = versionName;
        this.sharedUserId = sharedUserId;
        this.serviceInfos = serviceInfos;
        this.requestedPermissions = requestedPermissions;
    }

    public final String getPackageName() {
        return this.packageName;
    }

    public final List getRequestedPermissions() {
        return this.requestedPermissions;
    }

    public final List getServiceInfos() {
        return this.serviceInfos;
    }

    public final String getSharedUserId() {
        return this.sharedUserId;
    }

    public final int getUid() {
        return this.uid;
    }

    public final int getVersionCode() {
        return this.versionCode;
    }

    public final String getVersionName() {
        return this.versionName;
    }

    // Uses the default value for every argument whose bit is set in mask.
    public PackageData(int uid, int versionCode, String packageName, String versionName, String sharedUserId, List serviceInfos, List requestedPermissions, int mask, DefaultConstructorMarker marker) {
        // Bits run 1 through 64 in parameter order; for example mask 96 (32+64) replaces both
        // lists with empty lists while keeping uid, versionCode and the strings.
        this((mask & 1) != 0 ? 0 : uid, (mask & 2) != 0 ? 0 : versionCode, (mask & 4) != 0 ? "" : packageName, (mask & 8) != 0 ? "" : versionName, (mask & 16) != 0 ? "" : sharedUserId, (mask & 32) != 0 ? CollectionsKt.emptyList() : serviceInfos, (mask & 64) != 0 ? CollectionsKt.emptyList() : requestedPermissions);
    }

    public static final class Factory {
        private Factory() {
        }

        public Factory(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Converts the array to a list in the same order; {"a","b"} gives a two-element list, and
         * null gives an empty list.
         */
        private final List toPermissionList(String[] permissions) {
            List list;
            if (permissions == null || (list = ArraysKt.toList(permissions)) == null) {
                list = CollectionsKt.emptyList();
            }

            return list;
        }

        /**
         * Builds one PackageData; when applicationInfo is absent, uid stays 0.
         */
        public final PackageData toCollection(PackageInfo pi) {
            Intrinsics.checkNotNullParameter(pi, "pi");
            ApplicationInfo applicationInfo = pi.applicationInfo;
            // 0 stands in for the uid when PackageInfo has no applicationInfo.
            int uid = 0;
            if (applicationInfo != null) {
                uid = applicationInfo.uid;
            }

            int versionCode = pi.versionCode;
            String packageName = pi.packageName;
            // Null strings become "" so the constructor's null checks never fail for these fields.
            if (packageName == null) {
                packageName = "";
            }

            String versionName = pi.versionName;
            if (versionName == null) {
                versionName = "";
            }

            String sharedUserId = pi.sharedUserId;
            if (sharedUserId == null) {
                sharedUserId = "";
            }

            // Services and permissions are converted here, after the scalar fields have been
            // normalized.
            return new PackageData(uid, versionCode, packageName, versionName, sharedUserId, this.toServiceSet(pi), this.toPermissionList(pi.requestedPermissions));
        }

        /**
         * Returns an ArrayList of converted services, or an empty list when PackageInfo.services
         * is null, which is the case unless service info was requested when the PackageInfo was
         * fetched.
         */
        public final List toServiceSet(PackageInfo pi) {
            Intrinsics.checkNotNullParameter(pi, "pi");
            ServiceInfo[] services = pi.services;
            if (services != null) {
                List list = new ArrayList();

                // Array order is preserved in the result.
                for (ServiceInfo info : services) {
                    ServiceInfoData data = ServiceInfoData.factory.toCollection(info);
                    if (data != null) {
                        list.add(data);
                    }
                }

                return list;
            } else {
                return CollectionsKt.emptyList();
            }
        }
    }
}
