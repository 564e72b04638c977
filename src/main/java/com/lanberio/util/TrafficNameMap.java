/*
 * Maps UIDs to display names for traffic entries: a fixed table of pseudo-UIDs and two system UIDs
 * comes first, then UidNames, then "Unknown".
 */
package com.lanberio.util;

import device.services.ServiceLocator;

import java.util.HashMap;
import java.util.Map;

public abstract class TrafficNameMap {
   /**
    * Filled once in the static block; keys are boxed Integers, so lookups with an int match
    * through autoboxing.
    */
   public static Map trafficNames = new HashMap();

   static {
      trafficNames.put(-5, "Tethering Traffic");
      trafficNames.put(-4, "uninstalled");
      trafficNames.put(1, "Total Traffic");
      trafficNames.put(2, "Debug Mobile Traffic");
      trafficNames.put(3, "Debug AppSum Traffic");
      trafficNames.put(4, "Debug Diff Traffic");
      trafficNames.put(5, "Tethering WiFi");
      trafficNames.put(6, "System Traffic");
      trafficNames.put(7, "Tethering USB");
      trafficNames.put(10, "Tethering Bluetooth");
      trafficNames.put(11, "Tethering");
      trafficNames.put(1013, "system.android.media");
      trafficNames.put(1019, "system.android.drm");
   }

   public static String getAppName(int uid) {
      return ServiceLocator.getPackageInfo().getUidName(uid);
   }

   public static String getTrafficName(int uid) {
      if (trafficNames.containsKey(uid)) {
         return (String)trafficNames.get(uid);
      } else {
         String name = UidNames.getName(uid);
         String result = name;
         if (name == null) {
            result = "Unknown";
         }

         return result;
      }
   }

   public static boolean isSystemUid(int uid) {
      // Anything above 10000 counts as non-system; 10000 and below needs the fixed table or
      // UidNames' system list, so 1013 gives true.
      if (uid > 10000) {
         return false;
      } else {
         return trafficNames.containsKey(uid) ? true : UidNames.getSystemUids().get(uid) != null;
      }
   }
}
