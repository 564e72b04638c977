/*
 * Connects UsageFragment's view fields and click handlers to the views of an inflated layout. bind
 * looks up each required view by id in source through the ButterKnife Finder, casts it to the
 * field's type and stores it on the target. For seven views it also attaches a
 * DebouncingOnClickListener that calls the matching fragment method, and six of those views are
 * also stored in fields. unbind clears the same fourteen fields, so bind must run before any code
 * reads them.
 */
package com.tm.fragments;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.evnedex.widget.R;

public class UsageFragment$$ViewBinder implements ButterKnife.ViewBinder<UsageFragment> {
  @Override 
  public void bind(final ButterKnife.Finder finder, final UsageFragment target, Object source) {
    View view;
    // One local view is reused for every lookup; each listener is attached right after its own
    // lookup, before view is reassigned.
    view = finder.findRequiredView(source, R.id.tv_cycle_days, "field 'mTvCycleDays'");
    target.mTvCycleDays = finder.castView(view, R.id.tv_cycle_days, "field 'mTvCycleDays'");
    view = finder.findRequiredView(source, R.id.billingcycle, "field 'billingCycleView'");
    target.billingCycleView = finder.castView(view, R.id.billingcycle, "field 'billingCycleView'");
    view = finder.findRequiredView(source, R.id.usage_location_out, "field 'nonRoaming'");
    target.nonRoaming = finder.castView(view, R.id.usage_location_out, "field 'nonRoaming'");
    view = finder.findRequiredView(source, R.id.usage_location_home, "field 'homeUsage'");
    target.homeUsage = finder.castView(view, R.id.usage_location_home, "field 'homeUsage'");
    view = finder.findRequiredView(source, R.id.usage_location_work, "field 'workUsage'");
    target.workUsage = finder.castView(view, R.id.usage_location_work, "field 'workUsage'");
    view = finder.findRequiredView(source, R.id.usage_data_wifi, "field 'wifiDataUsage' and method 'showWifiDetails'");
    target.wifiDataUsage = finder.castView(view, R.id.usage_data_wifi, "field 'wifiDataUsage'");
    // The debouncing listener drops a second tap that arrives before the first has been handled,
    // so a quick double tap does not open the details screen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
          android.view.View p0
      ) {
        target.showWifiDetails();
      }
    });
    view = finder.findRequiredView(source, R.id.usage_data_mobile, "field 'mobileDataUsage' and method 'showDataMobileDetails'");
    target.mobileDataUsage = finder.castView(view, R.id.usage_data_mobile, "field 'mobileDataUsage'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
          android.view.View p0
      ) {
        target.showDataMobileDetails();
      }
    });
    view = finder.findRequiredView(source, R.id.usage_calls_out, "field 'callOutUsage' and method 'showVoiceDetails'");
    target.callOutUsage = finder.castView(view, R.id.usage_calls_out, "field 'callOutUsage'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
          android.view.View p0
      ) {
        target.showVoiceDetails();
      }
    });
    view = finder.findRequiredView(source, R.id.usage_calls_in, "field 'callInUsage' and method 'showVoiceInDetails'");
    target.callInUsage = finder.castView(view, R.id.usage_calls_in, "field 'callInUsage'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
          android.view.View p0
      ) {
        target.showVoiceInDetails();
      }
    });
    view = finder.findRequiredView(source, R.id.usage_sms, "field 'smsUsage' and method 'showSmsDetails'");
    target.smsUsage = finder.castView(view, R.id.usage_sms, "field 'smsUsage'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
          android.view.View p0
      ) {
        target.showSmsDetails();
      }
    });
    view = finder.findRequiredView(source, R.id.current_location, "field 'currentLocation'");
    target.currentLocation = finder.castView(view, R.id.current_location, "field 'currentLocation'");
    view = finder.findRequiredView(source, R.id.locationHeader, "field 'locationHeader' and method 'clickUsageSetting'");
    // locationHeader is declared as a plain View, so the found view is stored without a cast.
    target.locationHeader = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
          android.view.View p0
      ) {
        target.clickUsageSetting();
      }
    });
    view = finder.findRequiredView(source, R.id.lastSpace, "field 'lastSpace'");
    target.lastSpace = finder.castView(view, R.id.lastSpace, "field 'lastSpace'");
    view = finder.findRequiredView(source, R.id.locationHeaderDivider, "field 'locationHeaderDivider'");
    target.locationHeaderDivider = view;
    // This view is bound only for its click and has no field, so unbind has nothing to clear for
    // it.
    view = finder.findRequiredView(source, R.id.header_billing_cycle, "method 'showSetupWizard'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
          android.view.View p0
      ) {
        target.showSetupWizard();
      }
    });
  }

  /**
   * Only the fields are nulled; the click listeners stay on the views and still reference the
   * target through their enclosing bind call.
   */
  @Override public void unbind(UsageFragment target) {
    target.mTvCycleDays = null;
    target.billingCycleView = null;
    target.nonRoaming = null;
    target.homeUsage = null;
    target.workUsage = null;
    target.wifiDataUsage = null;
    target.mobileDataUsage = null;
    target.callOutUsage = null;
    target.callInUsage = null;
    target.smsUsage = null;
    target.currentLocation = null;
    target.locationHeader = null;
    target.lastSpace = null;
    target.locationHeaderDivider = null;
  }
}
