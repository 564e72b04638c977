/*
 * Adds two UsageTotal values field by field into a new instance without changing either argument;
 * for example, (100, 10) plus (50, 5) gives (150, 15).
 */
package app.netusage;

import kotlin.jvm.internal.Intrinsics;

public abstract class UsageTotalsKt {
   public static final UsageTotal plus(UsageTotal total, UsageTotal other) {
      Intrinsics.checkNotNullParameter(total, "<this>");
      Intrinsics.checkNotNullParameter(other, "other");
      return new UsageTotal(total.getRxBytes() + other.getRxBytes(), total.getTxBytes() + other.getTxBytes());
   }
}
