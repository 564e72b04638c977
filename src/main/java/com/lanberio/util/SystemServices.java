/*
 * Lazily looks up and caches four platform system services in static fields, using the app context
 * from TMApp. Each getter returns null while that context is null and retries on the next call;
 * once found, the same manager is returned for the rest of the process.
 */
package com.lanberio.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import com.tm.TMApp;

public abstract class SystemServices {
   /**
    * Static caches shared by every caller; nothing in this class clears them once set.
    */
   private static ConnectivityManager connectivityManager;
   private static SubscriptionManager subscriptionManager;
   private static TelephonyManager telephonyManager;
   private static WifiManager wifiManager;

   public static ConnectivityManager getConnectivityManager() {
      if (connectivityManager == null) {
         Context context = TMApp.getContext();
         if (context != null) {
            connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
         }
      }

      return connectivityManager;
   }

   public static SubscriptionManager getSubscriptionManager() {
      if (subscriptionManager == null) {
         Context context = TMApp.getContext();
         if (context != null) {
            subscriptionManager = (SubscriptionManager)context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
         }
      }

      return subscriptionManager;
   }

   public static TelephonyManager getTelephonyManager() {
      if (telephonyManager == null) {
         Context context = TMApp.getContext();
         if (context != null) {
            telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
         }
      }

      return telephonyManager;
   }

   public static WifiManager getWifiManager() {
      if (wifiManager == null) {
         Context context = TMApp.getContext();
         if (context != null) {
            // The Wi-Fi manager is fetched through the application context, unlike the other three
            // managers.
            wifiManager = (WifiManager)context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
         }
      }

      return wifiManager;
   }
}
