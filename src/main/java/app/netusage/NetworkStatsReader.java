/*
 * Reads device data usage from the system NetworkStatsManager. queryUsage picks by network type:
 * mobile and Wi-Fi each convert both bounds to epoch milliseconds, call querySummary and hand the
 * result to NetworkStatsSums, which totals and closes it, while ALL adds the Wi-Fi and mobile
 * totals. Mobile queries pass a subscriber id chosen by SDK level and READ_PHONE_STATE permission.
 * Whenever NetworkStatsManager is unavailable, a query yields the zero total instead.
 */
package app.netusage;

import android.app.usage.NetworkStats;
import android.app.usage.NetworkStatsManager;
import android.content.Context;
import android.os.RemoteException;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import androidx.core.content.ContextCompat;

import java.time.LocalDateTime;

import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.internal.Intrinsics;

import app.sampling.SdkVersion;
import com.lanberio.util.TimeUtils;

public final class NetworkStatsReader implements NetworkStatsQuery {
   private final Context context;
   private final NetworkStatsManager networkStatsManager;
   private final TelephonyManager telephonyManager;

   public NetworkStatsReader(Context context) {
      Intrinsics.checkNotNullParameter(context, "context");
      this.context = context;
      // Only this service may be null, and each query checks it. The TelephonyManager is required:
      // checkNotNull makes construction fail without it.
      this.networkStatsManager = ContextCompat.getSystemService(context, NetworkStatsManager.class);
      Object service = ContextCompat.getSystemService(context, TelephonyManager.class);
      Intrinsics.checkNotNull(service);
      this.telephonyManager = (TelephonyManager)service;
   }

   // network type 0 is mobile
   private final UsageTotal queryMobile(LocalDateTime from, LocalDateTime to) throws RemoteException {
      var manager = this.networkStatsManager;
      if (manager != null) {
         NetworkStats stats = manager.querySummary(0, this.subscriberId(), TimeUtils.toEpochMillisDefault(TimeUtils.INSTANCE, from, null, 1, null), TimeUtils.toEpochMillisDefault(TimeUtils.INSTANCE, to, null, 1, null));
         Intrinsics.checkNotNullExpressionValue(stats, "querySummary(...)");
         return NetworkStatsSums.sum(stats);
      } else {
         return UsageTotal.Companion.getZero();
      }
   }

   // network type 1 is wifi
   private final UsageTotal queryWifi(LocalDateTime from, LocalDateTime to) throws RemoteException {
      var manager = this.networkStatsManager;
      if (manager != null) {
         // Wi-Fi queries always pass an empty subscriber id.
         NetworkStats stats = manager.querySummary(1, "", TimeUtils.toEpochMillisDefault(TimeUtils.INSTANCE, from, null, 1, null), TimeUtils.toEpochMillisDefault(TimeUtils.INSTANCE, to, null, 1, null));
         Intrinsics.checkNotNullExpressionValue(stats, "querySummary(...)");
         return NetworkStatsSums.sum(stats);
      } else {
         return UsageTotal.Companion.getZero();
      }
   }

   // null from API 28 on, empty when READ_PHONE_STATE is not granted
   private final String subscriberId() {
      if (SdkVersion.getSdkVersion() >= 28) {
         return null;
      } else if (ContextCompat.checkSelfPermission(this.context, "android.permission.READ_PHONE_STATE") == 0) {
         TelephonyManager defaultManager = this.telephonyManager;
         TelephonyManager manager;
         // From API 24 the manager is narrowed to the default data subscription before its
         // subscriber id is read; below that, the default manager is read directly.
         if (SdkVersion.getSdkVersion() >= 24) {
            manager = defaultManager.createForSubscriptionId(SubscriptionManager.getDefaultDataSubscriptionId());
         } else {
            manager = defaultManager;
         }

         return manager.getSubscriberId();
      } else {
         return "";
      }
   }

   @Override
   public UsageTotal queryUsage(LocalDateTime from, LocalDateTime to, NetworkType technology) throws RemoteException {
      Intrinsics.checkNotNullParameter(from, "from");
      Intrinsics.checkNotNullParameter(to, "to");
      Intrinsics.checkNotNullParameter(technology, "technology");
      // ALL runs the Wi-Fi query before the mobile one, each closing its own stats, and sums the
      // two totals field by field. The default branch only handles a constant outside the three
      // listed.
      switch (technology) {
         case ALL:
            return UsageTotalsKt.plus(this.queryWifi(from, to), this.queryMobile(from, to));
         case MOBILE:
            return this.queryMobile(from, to);
         case WIFI:
            return this.queryWifi(from, to);
         default:
            throw new NoWhenBranchMatchedException();
      }
   }
}
