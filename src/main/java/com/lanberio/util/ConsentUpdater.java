/*
 * Starts IxneBexContext with the screen-state notifier only when the EULA is accepted and
 * isHeartbeat() returns false.
 */
package com.lanberio.util;

import app.prefs.EulaPrefs;
import app.device.ScreenStateNotifier;
import ixnebex.IxneBexContext;

public abstract class ConsentUpdater {
   public static void updateConsent() {
      if (EulaPrefs.isEulaAccepted() && !IxneBexContext.isHeartbeat()) {
         IxneBexContext.start(ScreenStateNotifier.getInstance());
      }

   }
}
