package app.device2;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;
import android.os.SystemClock;

import java.util.Date;

import app.eventengine.Monitor;

/**
 * Clocks and device facts for the SDK. getCurrentTimeMillis is the wall clock (ms since 1970) that
 * every record is stamped with; getElapsedRealtime is the time since boot, sleep included.
 */
public final class DeviceInfo {
    private DeviceInfo() {
    }

    /** The wall clock, in ms since 1970. */
    public static long getCurrentTimeMillis() {
        return System.currentTimeMillis();
    }

    /** Time since boot including deep sleep, in ms. */
    public static long getElapsedRealtime() {
        return SystemClock.elapsedRealtime();
    }

    /** Time since boot without deep sleep, in ms. */
    public static long getRealtimeMillis() {
        return SystemClock.uptimeMillis();
    }

    public static Date getCurrentDate() {
        return new Date(getCurrentTimeMillis());
    }

    /** The app's own uid, which the callers compare against usage records and traffic owners. */
    public static int getAppVersionCode() {
        return Process.myUid();
    }

    /**
     * Fires the intent once the given delay in ms has passed (elapsed time, waking the device);
     * an alarm already set for the same intent is replaced. Exact where the app may set exact
     * alarms, else inexact.
     */
    public static void scheduleAlarm(PendingIntent intent, long delayMs) {
        Context context = Monitor.getAppContext();
        AlarmManager alarms = context != null ? (AlarmManager) context.getSystemService(Context.ALARM_SERVICE) : null;
        if (alarms == null || intent == null) {
            return;
        }
        long triggerAt = SystemClock.elapsedRealtime() + delayMs;
        alarms.cancel(intent);
        if (Build.VERSION.SDK_INT < 31 || alarms.canScheduleExactAlarms()) {
            alarms.setExactAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAt, intent);
        } else {
            alarms.setAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAt, intent);
        }
    }

    public static boolean hasPermission(String permission) {
        Context context = Monitor.getAppContext();
        return context != null
                && context.checkPermission(permission, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isDebuggable(Context context) {
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
