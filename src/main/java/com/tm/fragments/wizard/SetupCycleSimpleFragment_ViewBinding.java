/*
 * Binds the single billing-cycle setup view of a SetupCycleSimpleFragment to its mBillingCycleView
 * field and clears it on unbind, which may run only once.
 */
package com.tm.fragments.wizard;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evnedex.widget.R;
import com.tm.view.BillingCycleSetupView;

public class SetupCycleSimpleFragment_ViewBinding implements Unbinder {
  private SetupCycleSimpleFragment target;

  public SetupCycleSimpleFragment_ViewBinding(SetupCycleSimpleFragment target, View source) {
    this.target = target;

    // Throws if billingcycle_simple is absent or is not a BillingCycleSetupView.
    target.mBillingCycleView = Utils.findRequiredViewAsType(source, R.id.billingcycle_simple, "field 'mBillingCycleView'", BillingCycleSetupView.class);
  }

  @Override
  public void unbind() {
    SetupCycleSimpleFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBillingCycleView = null;
  }
}
