/*
 * Creates a platform AlertDialog.Builder bound to the given context and returns it unconfigured.
 */
package com.lanberio.util;

import android.app.AlertDialog;
import android.content.Context;

public abstract class AlertDialogs {
   public static AlertDialog.Builder createAlertDialogBuilder(Context context) {
      return new AlertDialog.Builder(context);
   }
}
