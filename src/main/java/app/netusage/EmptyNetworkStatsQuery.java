/*
 * NetworkStatsQuery that reports no traffic. After checking that its three arguments are non-null,
 * it returns the shared zero UsageTotal for any range and network type.
 */
package app.netusage;

import java.time.LocalDateTime;

import kotlin.jvm.internal.Intrinsics;

public final class EmptyNetworkStatsQuery implements NetworkStatsQuery {
   @Override
   public UsageTotal queryUsage(LocalDateTime from, LocalDateTime to, NetworkType technology) {
      Intrinsics.checkNotNullParameter(from, "from");
      Intrinsics.checkNotNullParameter(to, "to");
      Intrinsics.checkNotNullParameter(technology, "technology");
      return UsageTotal.Companion.getZero();
   }
}
