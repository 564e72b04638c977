/*
 * Chooses the usage source for the running device: API 23 and later get a NetworkStatsReader
 * backed by system statistics, and older levels get EmptyNetworkStatsQuery, which reports zero.
 */
package app.netusage;

import android.content.Context;
import android.os.Build;

import kotlin.jvm.internal.Intrinsics;

public final class NetworkStatsReaderFactory {
   public static final NetworkStatsReaderFactory instance = new NetworkStatsReaderFactory();

   private NetworkStatsReaderFactory() {
   }

   public final NetworkStatsQuery create(Context context) {
      Intrinsics.checkNotNullParameter(context, "context");
      return Build.VERSION.SDK_INT >= 23 ? new NetworkStatsReader(context) : new EmptyNetworkStatsQuery();
   }
}
