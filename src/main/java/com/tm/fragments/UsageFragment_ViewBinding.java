/*
 * Attaches an UsageFragment to its layout. The constructor looks up the billing-cycle display, the
 * cycle-day text, the location labels and the usage elements for home, work, non-roaming, Wi-Fi
 * data, mobile data, outgoing calls and incoming calls, and stores each in a fragment field. Six
 * views also get click handlers: the four data and call elements open their detail screens, the
 * location header calls clickUsageSetting and the billing-cycle header calls showSetupWizard.
 * unbind clears every field, detaches all six listeners and may run only once.
 */
package com.tm.fragments;

import android.view.View;
import android.widget.Space;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evnedex.widget.R;
import com.tm.view.BillingCycleView;
import com.tm.view.UsageElement;

public class UsageFragment_ViewBinding implements Unbinder {
  private UsageFragment target;

  /**
   * Views that carry listeners are kept here only so unbind can remove their click handlers.
   */
  private View wifiDataUsageView;

  private View callInUsageView;

  private View mobileDataUsageView;

  private View callOutUsageView;

  private View billingCycleHeaderView;

  private View locationHeaderView;

  public UsageFragment_ViewBinding(final UsageFragment target, View source) {
    this.target = target;

    View view;
    // A missing id or a wrong view type stops construction with an exception, and the fields
    // assigned before that point stay set.
    target.mTvCycleDays = Utils.findRequiredViewAsType(source, R.id.tv_cycle_days, "field 'mTvCycleDays'", TextView.class);
    target.billingCycleView = Utils.findRequiredViewAsType(source, R.id.billingcycle, "field 'billingCycleView'", BillingCycleView.class);
    target.nonRoaming = Utils.findRequiredViewAsType(source, R.id.usage_location_out, "field 'nonRoaming'", UsageElement.class);
    target.homeUsage = Utils.findRequiredViewAsType(source, R.id.usage_location_home, "field 'homeUsage'", UsageElement.class);
    target.workUsage = Utils.findRequiredViewAsType(source, R.id.usage_location_work, "field 'workUsage'", UsageElement.class);
    // The same found view becomes both the wifiDataUsage field and the click target for
    // showWifiDetails, so no second lookup is needed.
    view = Utils.findRequiredView(source, R.id.usage_data_wifi, "field 'wifiDataUsage' and method 'showWifiDetails'");
    target.wifiDataUsage = Utils.castView(view, R.id.usage_data_wifi, "field 'wifiDataUsage'", UsageElement.class);
    wifiDataUsageView = view;
    // The debouncing listener filters out rapid repeat taps before it calls doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showWifiDetails();
      }
    });
    view = Utils.findRequiredView(source, R.id.usage_data_mobile, "field 'mobileDataUsage' and method 'showDataMobileDetails'");
    target.mobileDataUsage = Utils.castView(view, R.id.usage_data_mobile, "field 'mobileDataUsage'", UsageElement.class);
    mobileDataUsageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showDataMobileDetails();
      }
    });
    view = Utils.findRequiredView(source, R.id.usage_calls_out, "field 'callOutUsage' and method 'showVoiceDetails'");
    target.callOutUsage = Utils.castView(view, R.id.usage_calls_out, "field 'callOutUsage'", UsageElement.class);
    callOutUsageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showVoiceDetails();
      }
    });
    view = Utils.findRequiredView(source, R.id.usage_calls_in, "field 'callInUsage' and method 'showVoiceInDetails'");
    target.callInUsage = Utils.castView(view, R.id.usage_calls_in, "field 'callInUsage'", UsageElement.class);
    callInUsageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showVoiceInDetails();
      }
    });
    target.currentLocation = Utils.findRequiredViewAsType(source, R.id.current_location, "field 'currentLocation'", TextView.class);
    // locationHeader is stored as a plain View in the fragment and kept again here so its listener
    // can be removed.
    view = Utils.findRequiredView(source, R.id.locationHeader, "field 'locationHeader' and method 'clickUsageSetting'");
    target.locationHeader = view;
    locationHeaderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickUsageSetting();
      }
    });
    target.lastSpace = Utils.findRequiredViewAsType(source, R.id.lastSpace, "field 'lastSpace'", Space.class);
    target.locationHeaderDivider = Utils.findRequiredView(source, R.id.locationHeaderDivider, "field 'locationHeaderDivider'");
    // header_billing_cycle gets no fragment field and only forwards clicks to showSetupWizard.
    view = Utils.findRequiredView(source, R.id.header_billing_cycle, "method 'showSetupWizard'");
    billingCycleHeaderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showSetupWizard();
      }
    });
  }

  @Override
  public void unbind() {
    // Taking target into a local before nulling this.target makes a repeated unbind throw at the
    // check, while the fragment's fields are still cleared through the local.
    UsageFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvCycleDays = null;
    target.billingCycleView = null;
    target.nonRoaming = null;
    target.homeUsage = null;
    target.workUsage = null;
    target.wifiDataUsage = null;
    target.mobileDataUsage = null;
    target.callOutUsage = null;
    target.callInUsage = null;
    target.currentLocation = null;
    target.locationHeader = null;
    target.lastSpace = null;
    target.locationHeaderDivider = null;

    // Each listener captured the constructor's target, so removing it from its view ends the
    // view's reference to the fragment.
    wifiDataUsageView.setOnClickListener(null);
    wifiDataUsageView = null;
    mobileDataUsageView.setOnClickListener(null);
    mobileDataUsageView = null;
    callOutUsageView.setOnClickListener(null);
    callOutUsageView = null;
    callInUsageView.setOnClickListener(null);
    callInUsageView = null;
    locationHeaderView.setOnClickListener(null);
    locationHeaderView = null;
    billingCycleHeaderView.setOnClickListener(null);
    billingCycleHeaderView = null;
  }
}
