/*
 * Static checks of whether the running SDK level, read through SdkVersion, is at least 31 or at
 * least 23.
 */
package app.device;

import app.sampling.SdkVersion;

public final class SdkLevel {
   public static final SdkLevel instance = new SdkLevel();

   private SdkLevel() {
   }

   public static final boolean isAtLeastS() {
      return SdkVersion.getSdkVersion() >= 31;
   }

   public static final boolean isAtLeastM() {
      return SdkVersion.getSdkVersion() >= 23;
   }
}
