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
 * screen where it is granted. The settings open above the calling screen (returnTo), so Back
 * comes back to it.
 */
public final class ActivityLauncher {
    private final Activity activity;

    public ActivityLauncher(Activity activity, Class<?> returnTo) {
        this.activity = activity;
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

    public void showUsagePermissionsWithReturn() {
        openUsageAccessSettings();
    }
}
