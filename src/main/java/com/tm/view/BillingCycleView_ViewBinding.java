/*
 * Wires a BillingCycleView to the views of its inflated layout and releases them again. The
 * constructor looks up seven required children by id and type and assigns them to the target's
 * package-visible fields. It then attaches a debounced click listener to the header that calls
 * onClickSetupWizard. unbind clears those fields and the listener, and throws if called twice.
 */
package com.tm.view;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;

import com.evnedex.widget.R;

import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;

public class BillingCycleView_ViewBinding implements Unbinder {
  private BillingCycleView target;

  private View viewHeaderBillingCycle;

  public BillingCycleView_ViewBinding(final BillingCycleView target, View source) {
    this.target = target;

    View view;
    target.tvCycleTitle = Utils.findRequiredViewAsType(source, R.id.tv_cycle_title, "field 'tvCycleTitle'", TextView.class);
    target.tvCycleDays = Utils.findRequiredViewAsType(source, R.id.tv_cycle_days, "field 'tvCycleDays'", TextView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_billing_cycle, "field 'mProgressBar'", ProgressBar.class);
    target.tvDaysLeft = Utils.findRequiredViewAsType(source, R.id.markerview, "field 'tvDaysLeft'", TextView.class);
    target.mLabelLeft = Utils.findRequiredViewAsType(source, R.id.label_left, "field 'mLabelLeft'", TextView.class);
    target.mLabelRight = Utils.findRequiredViewAsType(source, R.id.label_right, "field 'mLabelRight'", TextView.class);
    target.subscriptionName = Utils.findRequiredViewAsType(source, R.id.subscriptionName, "field 'subscriptionName'", TextView.class);
    // The header is looked up as a plain View because it serves only as a click source and no
    // field receives it.
    view = Utils.findRequiredView(source, R.id.header_billing_cycle, "method 'onClickSetupWizard'");
    viewHeaderBillingCycle = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View passedView) {
        target.onClickSetupWizard();
      }
    });
  }

  @Override
  public void unbind() {
    BillingCycleView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvCycleTitle = null;
    target.tvCycleDays = null;
    target.mProgressBar = null;
    target.tvDaysLeft = null;
    target.mLabelLeft = null;
    target.mLabelRight = null;
    target.subscriptionName = null;

    // Removing the listener releases the header's reference to the target held by the anonymous
    // class.
    viewHeaderBillingCycle.setOnClickListener(null);
    viewHeaderBillingCycle = null;
  }
}
