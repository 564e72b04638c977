/*
 * Detects installed vendor device-management apps from a fixed list of three package names.
 * refresh looks up each package through the package info proxy. For each package found it records
 * the version code on the shared entry and adds that entry to a new detected list. appendTo
 * refreshes first and then writes a debug summary of the detected entries.
 */
package app.clientip;

import app.eventengine.Monitor;

import app.info.PackageData;

import device.services.ServiceLocator;

import platform.services.PackageInfoProxy;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class OemAppOptimizer {

    public enum Vendor {
        SAMSUNG_SMART_MANAGER,
        HUAWEI_SYSTEM_MANAGER,
        UNKNOWN
    }

    /**
     * An inner, non-static class, so each entry belongs to the optimizer that created it.
     */
    public class AppEntry {
        String packageName;
        Vendor vendor;
        /**
         * Keeps its defaults until a refresh finds the package.
         */
        boolean installed = false;
        int versionCode = -1;

        AppEntry(String packageName, Vendor vendor) {
            this.packageName = packageName;
            this.vendor = vendor;
        }
        public Vendor getVendor() { return vendor; }

        /**
         * For example: "pn{com.huawei.systemmanager}ty{HUAWEI_SYSTEM_MANAGER}vc{...}" with the
         * recorded version code.
         */
        public String toDebugString() {
            StringBuilder sb = new StringBuilder(1024);
            sb.append("pn{").append(packageName).append("}");
            sb.append("ty{").append(vendor.toString()).append("}");
            sb.append("vc{").append(versionCode).append("}");
            return sb.toString();
        }
    }

    /**
     * Filled once by the constructor. Its order sets the order of detected entries.
     */
    private List apps = new ArrayList();

    private List detectedApps = new ArrayList();


    public OemAppOptimizer() {
        this.apps.add(new AppEntry("com.samsung.android.sm", Vendor.SAMSUNG_SMART_MANAGER));
        this.apps.add(new AppEntry("com.samsung.android.lool", Vendor.SAMSUNG_SMART_MANAGER));
        this.apps.add(new AppEntry("com.huawei.systemmanager", Vendor.HUAWEI_SYSTEM_MANAGER));
    }


    public void refresh() {
        // A new list on every call, so a list returned earlier by getDetectedApps is not changed
        // by later refreshes.
        this.detectedApps = new ArrayList();
        try {
            PackageInfoProxy psi = ServiceLocator.getPackageInfo();
            if (psi != null) {
                Iterator iter = this.apps.iterator();
                while (iter.hasNext()) {
                    AppEntry app = (AppEntry) iter.next();
                    PackageData pkg = null;
                    try {
                        // A failed lookup for one package is swallowed and treated as not
                        // installed.
                        pkg = psi.getPackageStats(app.packageName);
                    }
                    catch (Exception ex) {
                    }
                    // The returned package name must equal the requested one exactly.
                    if (pkg != null && pkg.getPackageName().equals(app.packageName)) {
                        app.installed = true;
                        app.versionCode = pkg.getVersionCode();
                        detectedApps.add(app);
                    }
                }
            }
        } catch (Exception ex) {
            // A failure outside the per-package lookup is logged, and the detected list keeps
            // whatever was added before it.
            Monitor.logError(ex);
        }
    }

    public List getDetectedApps() {
        return this.detectedApps;
    }
    public boolean hasDetectedApps() {
        return (this.detectedApps != null && !this.detectedApps.isEmpty());
    }
    public void appendTo(StringBuilder sb) {
        // Refreshes on every call, so the output reflects the current install state.
        this.refresh();
        if (this.hasDetectedApps()) {
            sb.append("appOpt{");
            for (int i = 0; i < this.detectedApps.size(); i++) {
                // For example, two detected apps give "appOpt{i0{...}i1{...}}", and none appends
                // nothing.
                sb.append("i").append(i).append("{");
                sb.append(((AppEntry)this.detectedApps.get(i)).toDebugString());
                sb.append("}");
            }
            sb.append("}");
        }
    }

}
