/*
 * Assigns the limit inputs of a SetupLimitsSimpleFragment from its layout: the data and voice
 * limit text fields, the data-unit radio group, the voice stepper radio group and the unlimited
 * check boxes for data and voice. unbind nulls all six. The extended limits binding inherits this
 * constructor and unbind, so changes here affect both fragments.
 */
package com.tm.fragments.wizard;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evnedex.widget.R;

public class SetupLimitsSimpleFragment_ViewBinding implements Unbinder {
  private SetupLimitsSimpleFragment target;

  /**
   * The extended binding also calls this constructor through super, so its layout must contain
   * these six ids as well.
   */
  public SetupLimitsSimpleFragment_ViewBinding(SetupLimitsSimpleFragment target, View source) {
    this.target = target;

    target.editDataLimit = Utils.findRequiredViewAsType(source, R.id.et_data, "field 'editDataLimit'", EditText.class);
    target.rgDataLimitUnit = Utils.findRequiredViewAsType(source, R.id.rg_data_type, "field 'rgDataLimitUnit'", RadioGroup.class);
    target.rgLimitStepperVoice = Utils.findRequiredViewAsType(source, R.id.rg_voice, "field 'rgLimitStepperVoice'", RadioGroup.class);
    target.editVoiceLimit = Utils.findRequiredViewAsType(source, R.id.et_voice, "field 'editVoiceLimit'", EditText.class);
    target.cbDataUnlimited = Utils.findRequiredViewAsType(source, R.id.cb_data_unlimited, "field 'cbDataUnlimited'", CheckBox.class);
    target.cbVoiceUnlimited = Utils.findRequiredViewAsType(source, R.id.cb_voice_unlimited, "field 'cbVoiceUnlimited'", CheckBox.class);
  }

  @Override
  public void unbind() {
    SetupLimitsSimpleFragment target = this.target;
    // When reached from the extended binding, this check tests this class's own target copy, which
    // is cleared separately from the subclass's copy.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.editDataLimit = null;
    target.rgDataLimitUnit = null;
    target.rgLimitStepperVoice = null;
    target.editVoiceLimit = null;
    target.cbDataUnlimited = null;
    target.cbVoiceUnlimited = null;
  }
}
