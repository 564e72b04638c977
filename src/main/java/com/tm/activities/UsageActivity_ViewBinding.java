/*
 * Binds the battery warning layout of a UsageActivity and makes clicks on btn_battery_settings
 * call onClickBatteryOptimizations. That button view is kept here only for its listener and is not
 * stored on the activity.
 */
package com.tm.activities;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.a.c;

import com.evnedex.widget.R;

public class UsageActivity_ViewBinding implements Unbinder {
  private UsageActivity target;

  private View batterySettingsView;

  public UsageActivity_ViewBinding(final UsageActivity target, View source) {
    this.target = target;

    View view;
    target.batteryWarning = c.a(source, R.id.battery_optimization_warning, "field 'batteryWarning'", LinearLayout.class);
    view = c.a(source, R.id.btn_battery_settings, "method 'onClickBatteryOptimizations'");
    batterySettingsView = view;
    view.setOnClickListener(new butterknife.a.a_2() {
      @Override
      public void a(View clickedView) {
        target.onClickBatteryOptimizations();
      }
    });
  }

  @Override
  public void unbind() {
    UsageActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.batteryWarning = null;

    // The button view is not a field of the activity, so its listener, and the activity it
    // captures, can only be released through the reference held here.
    batterySettingsView.setOnClickListener(null);
    batterySettingsView = null;
  }
}
