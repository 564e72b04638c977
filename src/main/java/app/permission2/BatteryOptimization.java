/*
 * Decides whether to ask the user to exempt the app from battery optimization, and launches that
 * system request. isRestricted checks the platform state. shouldPrompt limits how often the user
 * is asked by using a stored counter. notifyIfNonZero resets that counter once the request
 * activity returns any result other than cancel.
 */
package app.permission2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;

import app.prefs.AppPrefs;
import app.sampling.SdkVersion;
import com.lanberio.util.FileUtils;

public abstract class BatteryOptimization {

  /**
   * Pass the result code delivered for request code 12894; RESULT_CANCELED leaves the counter
   * unchanged.
   */
  public static void notifyIfNonZero(int resultCode) {
    if (resultCode != Activity.RESULT_CANCELED) {
      AppPrefs.resetOptimizationRequestCount();
    }
  }

  public static boolean isRestricted(Context context) {
    if (SdkVersion.getSdkVersion() < Build.VERSION_CODES.N) {
      return false;
    }

    if (FileUtils.isSamsungSmartManagerRunning()) {
      return false;
    }

    PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
    if (pm == null) {
      return false;
    }

    return !pm.isIgnoringBatteryOptimizations(context.getPackageName());
  }

  public static boolean shouldPrompt(Context context) {
    if (isRestricted(context)) {
      int count = AppPrefs.incrementOptimizationRequestCount();
      // The counter rises only while restricted, so a prompt comes on counts 3, 6, 9 and so on.
      if (count % 3 == 0) {
        return true;
      }
    }
    return false;
  }

  @SuppressLint("BatteryLife")
  public static void requestIgnoreOptimization(Activity activity) {
    Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
    Uri uri = Uri.parse(String.format("package:%s", activity.getPackageName()));
    intent.setData(uri);
    activity.startActivityForResult(intent, 12894);
  }
}
