/*
 * Extends the simple limits binding. The superclass constructor first fills the shared data and
 * voice limit fields, and then this class adds the two voice billing increment inputs. unbind
 * clears its own two fields before it delegates, so the two levels are released in reverse order.
 */
package com.tm.fragments.wizard;

import android.view.View;
import android.widget.EditText;

import butterknife.internal.Utils;

import com.evnedex.widget.R;

public class SetupLimitsExtendedFragment_ViewBinding extends SetupLimitsSimpleFragment_ViewBinding {
  /**
   * This target is kept separately with the narrower type because the superclass's target field is
   * private.
   */
  private SetupLimitsExtendedFragment target;

  public SetupLimitsExtendedFragment_ViewBinding(SetupLimitsExtendedFragment target, View source) {
    super(target, source);
    this.target = target;

    target.editVoiceBillingIncrement1 = Utils.findRequiredViewAsType(source, R.id.tv_voice_billing_increment_1, "field 'editVoiceBillingIncrement1'", EditText.class);
    target.editVoiceBillingIncrement2 = Utils.findRequiredViewAsType(source, R.id.tv_voice_billing_increment_2, "field 'editVoiceBillingIncrement2'", EditText.class);
  }

  @Override
  public void unbind() {
    SetupLimitsExtendedFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.editVoiceBillingIncrement1 = null;
    target.editVoiceBillingIncrement2 = null;

    super.unbind();
  }
}
