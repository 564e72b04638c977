/*
 * Provides debug logging for the SDK that is switched on only in debuggable builds. setup decides
 * the sdkEnabled flag and, if Monitor is initialized, registers listeners that log lifecycle state
 * changes and upload start, success and failure. logStartupInfo writes a banner with the
 * configuration and opt-in flags, then reports missing manifest permissions and the usage-access
 * status. Every message goes through Logger.log, which drops it while the flag is false, so setup
 * must run before anything is logged.
 */
package com.lanberio.util;

import android.content.Context;
import android.util.Log;

import app.device2.DeviceInfo;
import app.eventengine.Monitor;
import lifecycle.Lifecycle;
import ixnebex.IxneBexContext;
import app.upload.HttpHelper;
import app.upload.UploadListenerAdapter;
import app.upload.UploadResponse;

import java.util.Iterator;
import java.util.List;

public abstract class SdkSetup {
   /**
    * Prefix of every log tag and the name shown in the banner and lifecycle messages.
    */
   private static String APP_NAME = "IxneBex";
   /**
    * Written only by setup; read by isEnabled and Logger.log.
    */
   private static boolean sdkEnabled = false;

   public static boolean isEnabled() {
      return sdkEnabled;
   }

   public static void logStartupInfo() {
      StringBuilder builder = new StringBuilder(" \n#############################################\n## Initializing ");
      builder.append(APP_NAME);
      builder.append(" SDK ");
      builder.append("12.0.2");
      builder.append(" ##\n#############################################\n## configuration file:   ");
      String configuration;
      if (Monitor.getConfig().isProduction()) {
         configuration = "production";
      } else {
         configuration = "pre-production";
      }

      builder.append(configuration);
      builder.append("\n## anonymized opt-in:    ");
      builder.append(IxneBexContext.isConnectivityProbeEnabled());
      builder.append("\n## personalized opt-in:  ");
      builder.append(IxneBexContext.isPersonalized());
      builder.append("\n#############################################");
      String message = builder.toString();
      Logger.LogCategory category = Logger.LogCategory.CONFIGURATION;
      Logger.log(category, message);
      category = Logger.LogCategory.PERMISSIONS;
      Logger.log(category, "Checking required permissions");
      Monitor.getPermissionChecker().checkManifestPermissions();
      List missingPermissions = Monitor.getPermissionChecker().getMissingPermissions();
      // With nothing missing the builder restarts empty and the loop adds nothing, so an empty
      // message is still logged under PERMISSIONS.
      if (missingPermissions.isEmpty()) {
         builder = new StringBuilder();
      } else {
         builder = new StringBuilder("Permissions required but not granted: \n");
      }

      Iterator iterator = missingPermissions.iterator();

      while(iterator.hasNext()) {
         String permission = (String)iterator.next();
         builder.append("   -> ");
         builder.append(permission);
         builder.append(" \n");
      }

      Logger.log(category, builder.toString());
      String statusText;
      category = Logger.LogCategory.PERMISSIONS;
      Logger.log(category, "Checking \"usage access\" permission");
      IxneBexContext.Permissions.PermissionStatus status = IxneBexContext.Permissions.getPermissionStatus();
      switch(status) {
      case GRANTED:
         statusText = "\"Usage access\" is granted.";
         break;
      case MISSING_MANIFEST_DECLARATION:
         statusText = "\"Usage access\" not granted due to missing manifest declaration.";
         break;
      case PERMISSION_NOT_GRANTED:
         statusText = "\"Usage access\" not granted by the user.";
         break;
      default:
         // Any status other than the three named ones logs an empty line.
         statusText = "";
      }

      Logger.log(category, statusText);
   }

   public static void setup(Context context, boolean enabled) {
      // The requested flag counts only in a debuggable app: setup(context, true) in a
      // non-debuggable build still leaves logging off.
      if (enabled && DeviceInfo.isDebuggable(context)) {
         enabled = true;
      } else {
         enabled = false;
      }

      sdkEnabled = enabled;
      // Listeners are attached only when logging is on and Monitor is already initialized; each
      // qualifying call registers another listener pair.
      if (enabled && Monitor.isInitialized()) {
         Monitor.getLifecycle().addListener(new SdkSetup.LifecycleListener());
         HttpHelper.addListener(new SdkSetup.TransmissionListener());
      }

   }

   public abstract static class Logger {
      /**
       * The tag is the app name, a dot and the category, for example "IxneBex.PERMISSIONS".
       */
      public static void log(LogCategory category, String message) {
         // Checked on every call, so a later setup call turns output on or off for all messages
         // after it.
         if (sdkEnabled) {
            String appName = SdkSetup.APP_NAME;
            StringBuilder tag = new StringBuilder();
            tag.append(appName);
            tag.append(".");
            tag.append(category.name());
            Log.d(tag.toString(), message);
         }

      }

      public static enum LogCategory {
         LIFECYCLE,
         PERMISSIONS,
         CONFIGURATION,
         TRANSMISSION,
         SPEEDTEST,
         ERROR
      }
   }

   /**
    * Turns lifecycle state changes into LIFECYCLE messages such as "IxneBex is now active"; state
    * requests and refreshes log nothing.
    */
   private static class LifecycleListener implements Lifecycle.Listener {
      @Override
      public void onStateChanged(Lifecycle.State state) {
         String stateText;
         switch(state) {
         case UNKNOWN:
            stateText = "unknown";
            break;
         case STARTING:
            stateText = "starting";
            break;
         case ACTIVE:
            stateText = "active";
            break;
         case INACTIVE:
         // INACTIVE and HEARTBEAT share the text "inactive".
         case HEARTBEAT:
            stateText = "inactive";
            break;
         default:
            stateText = "";
         }

         Logger.log(Logger.LogCategory.LIFECYCLE, String.format("%s is now %s", SdkSetup.APP_NAME, stateText));
      }

      @Override
      public void onStateRequested(Lifecycle.State state) {
      }

      @Override
      public void onRefresh() {
      }
   }

   /**
    * Logs the start, success and failure of each upload under TRANSMISSION, naming the response
    * id.
    */
   private static class TransmissionListener extends UploadListenerAdapter {
      @Override
      public void onFailure(UploadResponse response) {
         SdkSetup.Logger.LogCategory category = SdkSetup.Logger.LogCategory.TRANSMISSION;
         StringBuilder builder = new StringBuilder();
         builder.append("Message transmission to: ");
         builder.append(response.getId());
         builder.append(" failed!");
         SdkSetup.Logger.log(category, builder.toString());
      }

      @Override
      public void onSuccess(UploadResponse response) {
         SdkSetup.Logger.LogCategory category = SdkSetup.Logger.LogCategory.TRANSMISSION;
         StringBuilder builder = new StringBuilder();
         builder.append("Message transmission to: ");
         builder.append(response.getId());
         builder.append(" successful!");
         SdkSetup.Logger.log(category, builder.toString());
      }

      @Override
      public void onStarted(UploadResponse response) {
         SdkSetup.Logger.LogCategory category = SdkSetup.Logger.LogCategory.TRANSMISSION;
         StringBuilder builder = new StringBuilder();
         builder.append("Message transmission to: ");
         builder.append(response.getId());
         builder.append(" started!");
         SdkSetup.Logger.log(category, builder.toString());
      }
   }
}
