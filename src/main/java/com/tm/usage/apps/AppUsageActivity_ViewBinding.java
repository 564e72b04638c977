/*
 * Fills the activity's bound view fields from its layout and connects the subscription spinner's
 * item-selected callback to onSubscriptionSelected. unbind reverses this by clearing the fields
 * and the listener, and it can run only once.
 */
package com.tm.usage.apps;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.evnedex.widget.R;
import com.tm.view.MaterialProgressBar;
import com.tm.view.PeriodSelectorView;
import com.ixvoza.app.common.view.BottomAlertView;

import butterknife.internal.Utils;

public final class AppUsageActivity_ViewBinding implements Unbinder {

   private AppUsageActivity target;
   /**
    * Kept so unbind can detach the selection listener from the same view.
    */
   private View spinnerView;

   public AppUsageActivity_ViewBinding(final AppUsageActivity target, View source) {
      this.target = target;
      // A required lookup fails when the id is missing; the description string names the field and
      // method involved.
      View view = Utils.findRequiredView(source,
          R.id.spinner_usage_type, "field 'subscriptionSpinner' and method 'onSubscriptionSelected'");
      target.subscriptionSpinner = Utils.castView(view,
          R.id.spinner_usage_type, "field 'subscriptionSpinner'", Spinner.class);
      this.spinnerView = view;
      ((AdapterView) view).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
         @Override
         public void onItemSelected(AdapterView selected, View v, int position, long id) {
            // Only the position is forwarded; the view and row id are not used.
            target.onSubscriptionSelected(position);
         }

         @Override
         public void onNothingSelected(AdapterView selected) {
         }
      });
      target.periodSelector = Utils.findRequiredViewAsType(source,
          R.id.period_selector_usage, "field 'periodSelector'", PeriodSelectorView.class);
      target.progressBar = Utils.findRequiredViewAsType(source,
          R.id.progress_bar, "field 'progressBar'", MaterialProgressBar.class);
      target.warningLayout = Utils.findRequiredViewAsType(source,
          R.id.nougat_permission_warning, "field 'warningLayout'", BottomAlertView.class);
      target.appsListView = Utils.findRequiredViewAsType(source,
          R.id.app_list, "field 'appsListView'", RecyclerView.class);
      target.textEmptyState = Utils.findRequiredViewAsType(source,
          R.id.apps_empty, "field 'textEmptyState'", TextView.class);
   }

   @Override
   public void unbind() {
      // The target is cleared before the fields, and a second call throws because the target is
      // already null.
      AppUsageActivity target = this.target;
      if (target == null) {
         throw new IllegalStateException("Bindings already cleared.");
      } else {
         this.target = null;
         target.subscriptionSpinner = null;
         target.periodSelector = null;
         target.progressBar = null;
         target.warningLayout = null;
         target.appsListView = null;
         target.textEmptyState = null;
         ((AdapterView) this.spinnerView).setOnItemSelectedListener(null);
         this.spinnerView = null;
      }
   }

}
