/*
 * Lists the device's active SIM subscriptions as SimSubscriptionInfo entries and answers whether
 * more than one SIM slot or active subscription exists. Below API 24 it skips SubscriptionManager
 * and reports a single default-data entry; from API 24 it needs the subscription manager and the
 * READ_PHONE_STATE permission, otherwise the list is empty. Managers come from SystemServices and
 * the app context from TMApp.
 */
package com.lanberio.util;

import android.os.Build;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import app.sampling.SdkVersion;

import com.tm.TMApp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class SubscriptionHelper {
   private int getDefaultDataSubscriptionId() {
      if (this.isBelowApi24()) {
         // SubscriptionManager.getDefaultDataSubscriptionId exists only from API 24, so older
         // levels get -1.
         return -1;
      }

      return SubscriptionManager.getDefaultDataSubscriptionId();
   }

   private static boolean hasPhoneStatePermission() {
      boolean granted;
      // 0 is PackageManager.PERMISSION_GRANTED.
      if (androidx.core.content.ContextCompat.checkSelfPermission(TMApp.getContext(), "android.permission.READ_PHONE_STATE") == 0) {
         granted = true;
      } else {
         granted = false;
      }

      return granted;
   }

   public List getSubscriptions() {
      if (this.isBelowApi24()) {
         // Below API 24 the result is a fixed one-element list holding the default-data entry.
         return Collections.singletonList(SimSubscriptionInfo.defaultData());
      } else {
         ArrayList subscriptions = new ArrayList();
         SubscriptionManager subscriptionManager = SystemServices.getSubscriptionManager();
         TelephonyManager telephonyManager = SystemServices.getTelephonyManager();
         if (subscriptionManager != null && hasPhoneStatePermission()) {
            List infos = subscriptionManager.getActiveSubscriptionInfoList();
            int defaultDataId = this.getDefaultDataSubscriptionId();
            if (infos != null) {
               Iterator iterator = infos.iterator();

               while(iterator.hasNext()) {
                  SubscriptionInfo info = (SubscriptionInfo)iterator.next();
                  String subscriberId = "";
                  if (telephonyManager != null) {
                     // From API 29 the subscriber id is not read and stays empty; below that, a
                     // null id from the per-subscription manager also becomes empty.
                     if (Build.VERSION.SDK_INT >= 29) {
                        subscriberId = "";
                     } else {
                        subscriberId = telephonyManager.createForSubscriptionId(info.getSubscriptionId()).getSubscriberId();
                        if (subscriberId == null) {
                           subscriberId = "";
                        }
                     }
                  }

                  // One entry per active subscription, each given the same default data id.
                  subscriptions.add(SimSubscriptionInfo.fromSubscriptionInfo(info, subscriberId, defaultDataId));
               }
            }
         }

         return subscriptions;
      }
   }

   public List getSubscriptionsOrDefault() {
      List subscriptions = this.getSubscriptions();
      // Only the ArrayList branch can come back empty, so this add never touches the fixed
      // one-element list.
      if (subscriptions.isEmpty()) {
         subscriptions.add(SimSubscriptionInfo.defaultData());
      }

      return subscriptions;
   }

   public boolean hasDualSim() {
      int phoneCount;
      // getPhoneCount needs API 23, so older levels count 0 and report false; it counts phone
      // slots, so a two-slot phone with one active SIM is true here but false in hasMultipleSims.
      if (SdkVersion.getSdkVersion() >= 23) {
         phoneCount = SystemServices.getTelephonyManager().getPhoneCount();
      } else {
         phoneCount = 0;
      }

      boolean dualSim;
      if (phoneCount > 1) {
         dualSim = true;
      } else {
         dualSim = false;
      }

      return dualSim;
   }

   public boolean hasMultipleSims() {
      boolean belowApi24 = this.isBelowApi24();
      boolean multiple = false;
      if (belowApi24) {
         return false;
      } else {
         SubscriptionManager subscriptionManager = SystemServices.getSubscriptionManager();
         boolean result = multiple;
         if (subscriptionManager != null) {
            result = multiple;
            if (hasPhoneStatePermission()) {
               result = multiple;
               // Counts active subscriptions, so a second SIM must be active; a missing manager or
               // permission gives false.
               if (subscriptionManager.getActiveSubscriptionInfoCount() > 1) {
                  result = true;
               }
            }
         }

         return result;
      }
   }

   public boolean isBelowApi24() {
      boolean below;
      if (SdkVersion.getSdkVersion() < 24) {
         below = true;
      } else {
         below = false;
      }

      return below;
   }
}
