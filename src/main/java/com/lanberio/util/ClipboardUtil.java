/*
 * Copies text to the system clipboard as plain text under a fixed label, then shows a short toast;
 * returns silently when no clipboard service exists.
 */
package com.lanberio.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.Toast;

public abstract class ClipboardUtil {
   public static void copyToClipboard(Context context, String text) {
      ClipboardManager clipboard = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
      if (clipboard == null) {
         return;
      }

      clipboard.setPrimaryClip(ClipData.newPlainText("TM.ClipboardUtil", text));
      Toast.makeText(context, "copied to clipboard", Toast.LENGTH_SHORT).show();
   }
}
