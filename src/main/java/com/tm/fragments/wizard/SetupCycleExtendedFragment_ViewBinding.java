/*
 * Binds a SetupCycleExtendedFragment to its two billing-cycle setup views, one for data and one
 * for voice, and to the spinner spinner_cycle_primary, and unbind nulls the three fields. No
 * listeners are attached, so the binding holds nothing beyond its target reference.
 */
package com.tm.fragments.wizard;

import android.view.View;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evnedex.widget.R;
import com.tm.view.BillingCycleSetupView;

public class SetupCycleExtendedFragment_ViewBinding implements Unbinder {
  private SetupCycleExtendedFragment target;

  public SetupCycleExtendedFragment_ViewBinding(SetupCycleExtendedFragment target, View source) {
    this.target = target;

    target.mBillingCycleViewData = Utils.findRequiredViewAsType(source, R.id.billingcycle_data, "field 'mBillingCycleViewData'", BillingCycleSetupView.class);
    target.mBillingCycleViewVoice = Utils.findRequiredViewAsType(source, R.id.billingcycle_voice, "field 'mBillingCycleViewVoice'", BillingCycleSetupView.class);
    target.mSpinnerCyclePrimary = Utils.findRequiredViewAsType(source, R.id.spinner_cycle_primary, "field 'mSpinnerCyclePrimary'", Spinner.class);
  }

  @Override
  public void unbind() {
    SetupCycleExtendedFragment target = this.target;
    // A null target means unbind already ran, so the second call is rejected.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBillingCycleViewData = null;
    target.mBillingCycleViewVoice = null;
    target.mSpinnerCyclePrimary = null;
  }
}
