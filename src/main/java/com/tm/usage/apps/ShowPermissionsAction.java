/*
 * Wraps an ActivityLauncher as a no-argument Kotlin function; invoke calls
 * showUsagePermissionsWithReturn on it and returns Unit. The activity hands one to the warning
 * banner as its action.
 */
package com.tm.usage.apps;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;

import app.permission2.ActivityLauncher;

import kotlin.jvm.internal.FunctionReferenceImpl;

// Function reference to ActivityLauncher#showUsagePermissionsWithReturn
final class ShowPermissionsAction extends FunctionReferenceImpl implements Function0 {

    public final void invokePermissionsDialog() {
      ((ActivityLauncher) this.receiver).showUsagePermissionsWithReturn();
   }

   @Override
   public Object invoke() {
      this.invokePermissionsDialog();
      return Unit.INSTANCE;
   }

   /**
    * The launcher becomes the receiver that invokePermissionsDialog casts back to
    * ActivityLauncher; arity 0 matches Function0.
    */
   ShowPermissionsAction(Object launcher) {
      super(0, launcher, ActivityLauncher.class, "showUsagePermissionsWithReturn", "showUsagePermissionsWithReturn()V", 0);
   }

}
