/*
 * Immutable pair of received and sent byte counts with value equality; for example, rx 150 and tx
 * 15 give a getTotalBytes of 165. One shared zero instance is reached through zero() or
 * Companion.getZero(), and toString labels the pair UsageBucket.
 */
package app.netusage;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class UsageTotal {
   public static final UsageTotalCompanion Companion = new UsageTotalCompanion((DefaultConstructorMarker)null);
   private static final UsageTotal ZERO = new UsageTotal(0L, 0L);
   private final long rxBytes;
   private final long txBytes;

   public UsageTotal(long rxBytes, long txBytes) {
      this.rxBytes = rxBytes;
      this.txBytes = txBytes;
   }

   public static final UsageTotal zero() {
      return ZERO;
   }

   public final long getRxBytes() {
      return this.rxBytes;
   }

   public final long getTotalBytes() {
      return this.rxBytes + this.txBytes;
   }

   public final long getTxBytes() {
      return this.txBytes;
   }

   @Override
   public boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof UsageTotal)) {
         return false;
      } else {
         UsageTotal that = (UsageTotal)other;
         if (this.rxBytes != that.rxBytes) {
            return false;
         } else {
            return this.txBytes == that.txBytes;
         }
      }
   }

   @Override
   public int hashCode() {
      // Combines the fields as 31 times the rx hash plus the tx hash, consistent with equals
      // comparing both fields.
      return Long.hashCode(this.rxBytes) * 31 + Long.hashCode(this.txBytes);
   }

   @Override
   public String toString() {
      long rx = this.rxBytes;
      long tx = this.txBytes;
      return "UsageBucket(rxBytes=" + rx + ", txBytes=" + tx + ")";
   }

   public static final class UsageTotalCompanion {
      /**
       * The constructor taking a DefaultConstructorMarker only delegates to the private one, and
       * getZero forwards to UsageTotal.zero.
       */
      public UsageTotalCompanion(DefaultConstructorMarker marker) {
         this();
      }

      public final UsageTotal getZero() {
         return UsageTotal.zero();
      }

      private UsageTotalCompanion() {
      }
   }
}
