/*
 * Fills the four row views of an app usage list item from its view and clears them again on
 * unbind, which may be called only once.
 */
package com.tm.usage.apps;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;

import com.evnedex.widget.R;

import butterknife.internal.Utils;

public class AppUsageListAdapter$AppUsageViewHolder_ViewBinding implements Unbinder {
   private AppUsageListAdapter.AppUsageViewHolder target;

   public AppUsageListAdapter$AppUsageViewHolder_ViewBinding(AppUsageListAdapter.AppUsageViewHolder target, View source) {
      this.target = target;
      target.appName = Utils.findRequiredViewAsType(source, R.id.app_name, "field 'appName'", TextView.class);
      target.appUsage = Utils.findRequiredViewAsType(source, R.id.app_usage, "field 'appUsage'", TextView.class);
      target.iconView = Utils.findRequiredViewAsType(source, R.id.icon, "field 'iconView'", ImageView.class);
      target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", ProgressBar.class);
   }

   /**
    * Throws on a repeated call because the target was set to null by the first one.
    */
   @Override
   public void unbind() {
      AppUsageListAdapter.AppUsageViewHolder target = this.target;
      if(target == null) {
         throw new IllegalStateException("Bindings already cleared.");
      } else {
         this.target = null;
         target.appName = null;
         target.appUsage = null;
         target.iconView = null;
         target.progress = null;
      }
   }
}
