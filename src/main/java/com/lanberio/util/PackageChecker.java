/*
 * Verifies that the app's own package declares certain service classes. It fetches the package
 * data through a proxy from ServiceLocator and scans the declared services by class name. A failed
 * lookup is logged and counts as a failed check. The singleton INSTANCE is created in the static
 * initializer and used by check.
 */
package com.lanberio.util;

import android.content.Context;

import app.eventengine.Monitor;
import app.info.PackageData;
import app.info.ServiceInfoData;
import platform.services.PackageInfoProxy;
import device.services.ServiceClasses;
import device.services.ServiceLocator;

import java.util.List;
import java.util.Objects;

public final class PackageChecker {
    public static final PackageChecker INSTANCE;

    private PackageChecker() {
    }

    // Checks that the package declares the expected service and, from API 21, the job service.
    public static final boolean check(Context context) {
        // The app checks its own package, not an arbitrary one.
        String packageName = context.getPackageName();
        PackageInfoProxy packageInfoProxy = ServiceLocator.Companion.getPackageInfoService();
        PackageData packageData;
        try {
            // 4: include the declared services
            packageData = packageInfoProxy.getUserStats(packageName, 4);
        } catch (Exception e) {
            Monitor.logError(e);
            return false;
        }

        PackageChecker checker = INSTANCE;
        ServiceClasses serviceClasses = ServiceClasses.INSTANCE;
        boolean found = checker.containsClass(packageData, serviceClasses.getServiceClass());
        // Below SDK 21 the result depends only on the service class, even if the job service is
        // missing.
        if (ServiceLocator.Companion.getSdkVersion() >= 21) {
            return found && checker.containsClass(packageData, serviceClasses.getJobServiceClass());
        }

        return found;
    }

    /**
     * Names are compared as Class.getName returns them, i.e. fully qualified. The loop runs on
     * after a match, so the result is true if any declared service matches and false for an empty
     * list.
     */
    private boolean containsClass(PackageData packageData, Class serviceClass) {
        String className = serviceClass.getName();
        boolean found = false;
        for (ServiceInfoData service : (List<ServiceInfoData>) packageData.getServiceInfos()) {
            if (Objects.equals(service.getName(), className)) {
                found = true;
            }
        }

        return found;
    }



    static {
        // Runs when the class loads, so INSTANCE is set before check first reads it.
        INSTANCE = new PackageChecker();
    }
}
