package device.services;

import android.app.AppOpsManager;
import android.content.Context;

import app.eventengine.Monitor;
import platform.services.AppOpsProxy;

/**
 * AppOpsProxy over AppOpsManager: the mode of an operation for a package (MODE_ALLOWED is 0);
 * MODE_ERRORED when it cannot be read.
 */
public final class AppOpsChecker implements AppOpsProxy {
    private final Context context;

    public AppOpsChecker(Context context) {
        this.context = context;
    }

    @Override
    public int checkOp(String op, int uid, String packageName) {
        try {
            AppOpsManager manager = (AppOpsManager) this.context.getSystemService(Context.APP_OPS_SERVICE);
            return manager != null ? manager.unsafeCheckOpNoThrow(op, uid, packageName) : AppOpsManager.MODE_ERRORED;
        } catch (Exception e) {
            Monitor.logError(e);
            return AppOpsManager.MODE_ERRORED;
        }
    }
}
