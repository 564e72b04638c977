/*
 * Wraps process data from four sources (an installed-package list, a running process, a running
 * service or a bare uid) into the framework's running-process record, so callers can handle them
 * alike. Each constructor fills the inherited fields its source provides and records that source
 * in sourceType. Importance is -1 wherever the source gives none.
 */
package com.tm.util;

import android.app.ActivityManager;
import android.content.pm.PackageInfo;

import java.util.Iterator;
import java.util.List;

public class RORunningAppProcessInfo extends ActivityManager.RunningAppProcessInfo {
    /**
     * Defaults to PACKAGE_LIST, which the package-list constructor relies on because it never
     * assigns this field.
     */
    public int sourceType = ProcessInfoSource.PACKAGE_LIST;

    RORunningAppProcessInfo(int pid, String pkg, List list) {
        importance = -1;
        this.pid = pid;
        pkgList = new String[] {pkg};
        processName = pkg;
        // Linear search for the first PackageInfo whose packageName equals pkg; every list element
        // is cast to PackageInfo, and if none matches, uid is not assigned here.
        Iterator it = list.iterator();
        do {
            if (!it.hasNext())
                break;
            PackageInfo appInfo = (PackageInfo) it.next();
            if (!appInfo.packageName.equals(pkg))
                continue;
            uid = appInfo.applicationInfo.uid;
            break;
        } while (true);
    }

    RORunningAppProcessInfo(ActivityManager.RunningAppProcessInfo appInfo) {
        sourceType = ProcessInfoSource.RUNNING_APP_PROCESS;
        importance = appInfo.importance;
        importanceReasonCode = appInfo.importanceReasonCode;
        importanceReasonComponent = appInfo.importanceReasonComponent;
        lru = appInfo.lru;
        pid = appInfo.pid;
        // The array reference is shared with the source record, not copied.
        pkgList = appInfo.pkgList;
        processName = appInfo.processName;
        uid = appInfo.uid;
    }

    RORunningAppProcessInfo(ActivityManager.RunningServiceInfo serviceInfo) {
        sourceType = ProcessInfoSource.RUNNING_SERVICE;
        importance = -1;
        pid = serviceInfo.pid;
        pkgList = new String[] {serviceInfo.process};
        processName = serviceInfo.process;
        uid = serviceInfo.uid;
    }

    RORunningAppProcessInfo(String pkg, int uid) {
        sourceType = ProcessInfoSource.UID;
        importance = -1;
        // A bare uid names no process, so pid is -1.
        pid = -1;
        pkgList = new String[] {
            pkg
        };
        processName = pkg;
        this.uid = uid;
    }
}
