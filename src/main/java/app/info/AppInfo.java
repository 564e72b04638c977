/*
 * Immutable record of one installed app's SDK levels, uid, display label and package name. Factory
 * builds it from an Android ApplicationInfo. SDK-dependent fields are read only through SdkGuard,
 * with -1 for minSdk and 0 for compileSdk passed as fallbacks. A failed label lookup is logged and
 * becomes an empty string, so building never fails because of the label.
 */
package app.info;

import android.content.pm.ApplicationInfo;
import android.os.Build;

import com.lanberio.util.SdkGuard;

import device.services.ServiceLocator;

import app.eventengine.Monitor;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class AppInfo {
    /**
     * Shared factory instance; callers build instances through factory.AppInfo(applicationInfo).
     */
    public static final Factory factory = new Factory(null);
    private final String applicationLabel;
    /**
     * 0 when the value is not read because the platform is below S, or when defaulted by the mask
     * constructor.
     */
    private final int compileSdk;
    /**
     * -1 when the factory cannot read it on platforms below N; the mask constructor defaults it to
     * 0 instead.
     */
    private final int minSdk;
    private final String packageName;
    private final int targetSdk;
    private final int uid;

    public AppInfo(int minSdk, int targetSdk, int compileSdk, int uid, String applicationLabel, String packageName) {
        // Null label or package name throws here, so both getters always return non-null strings.
        Intrinsics.checkNotNullParameter(applicationLabel, "applicationLabel");
        Intrinsics.checkNotNullParameter(packageName, "packageName");
        this.minSdk = minSdk;
        this.targetSdk = targetSdk;
        this.compileSdk = compileSdk;
        this.uid = uid;
        this.applicationLabel = applicationLabel;
        this.packageName = packageName;
    }

    public final String getApplicationLabel() {
        return this.applicationLabel;
    }

    public final int getCompileSdk() {
        return this.compileSdk;
    }

    public final int getMinSdk() {
        return this.minSdk;
    }

    public final String getPackageName() {
        return this.packageName;
    }

    public final int getTargetSdk() {
        return this.targetSdk;
    }

    public final int getUid() {
        return this.uid;
    }

    // Uses the default value for every argument whose bit is set in mask.
    public AppInfo(int minSdk, int targetSdk, int compileSdk, int uid, String applicationLabel, String packageName, int mask, DefaultConstructorMarker marker) {
        // Bits follow parameter order as 1, 2, 4, 8, 16, 32; for example mask 17 (1+16) sets
        // minSdk to 0 and applicationLabel to "", keeping the other four arguments.
        this((mask & 1) != 0 ? 0 : minSdk, (mask & 2) != 0 ? 0 : targetSdk, (mask & 4) != 0 ? 0 : compileSdk, (mask & 8) != 0 ? 0 : uid, (mask & 16) != 0 ? "" : applicationLabel, (mask & 32) != 0 ? "" : packageName);
    }

    public static final class Factory {
        private Factory() {
        }

        /**
         * The marker argument is ignored; it only gives the public entry point a distinct
         * signature.
         */
        public Factory(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Any exception from the package-info service is caught, reported to Monitor.logError and
         * replaced by "", so AppInfo() always gets a label.
         */
        private final String getLabel(ApplicationInfo info) {
            try {
                return ServiceLocator.Companion.getPackageInfoService().getAppName(info);
            } catch (Exception e) {
                Monitor.logError(e);
                return "";
            }
        }

        /**
         * Reads each field from applicationInfo once; only the two SDK-gated fields depend on the
         * running platform level.
         */
        public final AppInfo AppInfo(ApplicationInfo applicationInfo) {
            Intrinsics.checkNotNullParameter(applicationInfo, "applicationInfo");
            // ApplicationInfo.minSdkVersion exists from API level N, so the lambda reading it is
            // passed to SdkGuard with -1 as the fallback value.
            int minSdk = ((Number) SdkGuard.valueIfSdkAtLeast(this, Build.VERSION_CODES.N, -1, (Function1<Factory, Integer>) receiver -> {
                Intrinsics.checkNotNullParameter(receiver, "$this$getIfMinSdk");
                return applicationInfo.minSdkVersion;
            })).intValue();
            int targetSdk = applicationInfo.targetSdkVersion;
            // compileSdkVersion exists from API level S; 0 is passed as the fallback for older
            // platforms.
            int compileSdk = ((Number) SdkGuard.valueIfSdkAtLeast(this, Build.VERSION_CODES.S, 0, (Function1<Factory, Integer>) receiver -> {
                Intrinsics.checkNotNullParameter(receiver, "$this$getIfMinSdk");
                return applicationInfo.compileSdkVersion;
            })).intValue();
            int uid = applicationInfo.uid;
            String label = this.getLabel(applicationInfo);
            String packageName = applicationInfo.packageName;
            // A null package name throws here rather than being replaced with a default.
            Intrinsics.checkNotNullExpressionValue(packageName, "packageName");
            return new AppInfo(minSdk, targetSdk, compileSdk, uid, label, packageName);
        }
    }
}
