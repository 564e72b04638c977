/*
 * Contract for reading received and sent byte totals between two local date-times for mobile,
 * Wi-Fi or both. The query may throw RemoteException from the system service call.
 */
package app.netusage;

import android.os.RemoteException;

import java.time.LocalDateTime;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public interface NetworkStatsQuery {
   UsageTotal queryUsage(LocalDateTime from, LocalDateTime to, NetworkType technology) throws RemoteException;

   public static enum NetworkType {
      MOBILE,
      WIFI,
      ALL;

      private static final EnumEntries<NetworkStatsQuery.NetworkType> entries = EnumEntriesKt.enumEntries(values());
   }
}
