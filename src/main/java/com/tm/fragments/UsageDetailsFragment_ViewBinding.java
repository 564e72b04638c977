/*
 * Binds an UsageDetailsFragment to its layout. The constructor fills the fragment's text, button,
 * chart, progress and estimate fields and attaches click handlers, and unbind reverses both. The
 * primary button and its container both call selectPrimary, and the secondary pair both call
 * selectSecondary, so tapping either area of a side makes the same selection. Views that carry
 * listeners are also held here so unbind can detach them.
 */
package com.tm.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evnedex.widget.R;
import com.tm.view.LabelTextView;
import com.tm.view.UsageBarChart;

public class UsageDetailsFragment_ViewBinding implements Unbinder {
  private UsageDetailsFragment target;

  private View primaryButtonView;

  private View secondaryButtonView;

  private View primaryContainerView;

  private View secondaryContainerView;

  public UsageDetailsFragment_ViewBinding(final UsageDetailsFragment target, View source) {
    this.target = target;

    View view;
    target.mTvValue = Utils.findRequiredViewAsType(source, R.id.tv_usage_total, "field 'mTvValue'", TextView.class);
    target.usageLabel = Utils.findRequiredViewAsType(source, R.id.tv_usage_total_label, "field 'usageLabel'", TextView.class);
    // One lookup serves both the mPrimaryButton field and its listener. The lookup throws if the
    // layout lacks btn_primary, and castView throws if that view is not a Button.
    view = Utils.findRequiredView(source, R.id.btn_primary, "field 'mPrimaryButton' and method 'selectPrimary'");
    target.mPrimaryButton = Utils.castView(view, R.id.btn_primary, "field 'mPrimaryButton'", Button.class);
    primaryButtonView = view;
    // The debouncing listener discards taps that come too soon after the previous one before it
    // forwards to selectPrimary.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.selectPrimary();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_secondary, "field 'mSecondaryButton' and method 'selectSecondary'");
    target.mSecondaryButton = Utils.castView(view, R.id.btn_secondary, "field 'mSecondaryButton'", Button.class);
    secondaryButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.selectSecondary();
      }
    });
    target.usageBarChart = Utils.findRequiredViewAsType(source, R.id.usage_bar_chart, "field 'usageBarChart'", UsageBarChart.class);
    target.secondaryLabel = Utils.findRequiredViewAsType(source, R.id.label_secondary, "field 'secondaryLabel'", TextView.class);
    target.primaryLabel = Utils.findRequiredViewAsType(source, R.id.label_primary, "field 'primaryLabel'", TextView.class);
    target.progressBar = Utils.findRequiredView(source, R.id.progress_bar, "field 'progressBar'");
    target.mLtvUsageEstimated = Utils.findRequiredViewAsType(source, R.id.ltv_estimated_usage, "field 'mLtvUsageEstimated'", LabelTextView.class);
    // The container gets no field, only a click route to the same selectPrimary that the button
    // uses.
    view = Utils.findRequiredView(source, R.id.container_primary, "method 'selectPrimary'");
    primaryContainerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.selectPrimary();
      }
    });
    view = Utils.findRequiredView(source, R.id.container_secondary, "method 'selectSecondary'");
    secondaryContainerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.selectSecondary();
      }
    });
  }

  @Override
  public void unbind() {
    // Reading target into a local lets the method clear this.target at once, so a second unbind
    // hits the check and throws, while the fields are still cleared through the local.
    UsageDetailsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvValue = null;
    target.usageLabel = null;
    target.mPrimaryButton = null;
    target.mSecondaryButton = null;
    target.usageBarChart = null;
    target.secondaryLabel = null;
    target.primaryLabel = null;
    target.progressBar = null;
    target.mLtvUsageEstimated = null;

    // The anonymous listeners captured the constructor's target, so each one must be removed from
    // its view, or the views would keep referencing the fragment after the fields are cleared.
    primaryButtonView.setOnClickListener(null);
    primaryButtonView = null;
    secondaryButtonView.setOnClickListener(null);
    secondaryButtonView = null;
    primaryContainerView.setOnClickListener(null);
    primaryContainerView = null;
    secondaryContainerView.setOnClickListener(null);
    secondaryContainerView = null;
  }
}
