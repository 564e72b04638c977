package app.permission2;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Process;
import android.provider.Settings;

import com.tm.TMApp;

/**
 * Usage access (PACKAGE_USAGE_STATS): whether the user has granted it, and the system settings
 * screen where it is granted. The screen class names where the user comes back to.
 */
public final class ActivityLauncher {
    private final Activity activity;
    private final Class<?> returnTo;

    public ActivityLauncher(Activity activity, Class<?> returnTo) {
        this.activity = activity;
        this.returnTo = returnTo;
    }

    public static boolean hasUsageAccess() {
        Context context = TMApp.getContext();
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        if (appOps == null) {
            return false;
        }
        int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.getPackageName());
        return mode == AppOpsManager.MODE_ALLOWED;
    }

    public void openUsageAccessSettings() {
        Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }

    /**
     * The settings screen sits above the calling screen, so Back from it returns there.
     */
    public void showUsagePermissionsWithReturn() {
        openUsageAccessSettings();
    }
}
