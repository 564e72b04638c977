/*
 * Looks up the data and voice alarm controls of a SetupAlarmExtendedFragment layout and assigns
 * them to the fragment's fields. Each side has an on/off switch, an alert-sound switch, a limit
 * seek bar and a limit label, and unbind sets all eight fields back to null. No click listeners
 * are attached, so only the fragment fields need clearing and this class holds only the target
 * reference.
 */
package com.tm.fragments.wizard;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evnedex.widget.R;

public class SetupAlarmExtendedFragment_ViewBinding implements Unbinder {
  private SetupAlarmExtendedFragment target;

  public SetupAlarmExtendedFragment_ViewBinding(SetupAlarmExtendedFragment target, View source) {
    this.target = target;

    // The lookups run in a fixed order and stop with an exception at the first missing id or
    // mismatched type, so the fields assigned before that point stay set.
    target.mSwitchGeneralAlarmData = Utils.findRequiredViewAsType(source, R.id.switch_alarm_data, "field 'mSwitchGeneralAlarmData'", SwitchCompat.class);
    target.mSwitchGeneralDataAlertSound = Utils.findRequiredViewAsType(source, R.id.switch_alarm_data_tone, "field 'mSwitchGeneralDataAlertSound'", SwitchCompat.class);
    target.mSeekBarLimitData = Utils.findRequiredViewAsType(source, R.id.sb_alarm_data, "field 'mSeekBarLimitData'", SeekBar.class);
    target.mTextViewLimitData = Utils.findRequiredViewAsType(source, R.id.tv_alarm_data, "field 'mTextViewLimitData'", TextView.class);
    target.mSwitchGeneralAlarmVoice = Utils.findRequiredViewAsType(source, R.id.switch_alarm_voice, "field 'mSwitchGeneralAlarmVoice'", SwitchCompat.class);
    target.mSwitchGeneralVoiceAlertSound = Utils.findRequiredViewAsType(source, R.id.switch_alarm_voice_tone, "field 'mSwitchGeneralVoiceAlertSound'", SwitchCompat.class);
    target.mSeekBarLimitVoice = Utils.findRequiredViewAsType(source, R.id.sb_alarm_voice, "field 'mSeekBarLimitVoice'", SeekBar.class);
    target.mTextViewLimitVoice = Utils.findRequiredViewAsType(source, R.id.tv_alarm_voice, "field 'mTextViewLimitVoice'", TextView.class);
  }

  @Override
  public void unbind() {
    // A local copy lets this.target be nulled before the fields are cleared, so a second call
    // throws.
    SetupAlarmExtendedFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSwitchGeneralAlarmData = null;
    target.mSwitchGeneralDataAlertSound = null;
    target.mSeekBarLimitData = null;
    target.mTextViewLimitData = null;
    target.mSwitchGeneralAlarmVoice = null;
    target.mSwitchGeneralVoiceAlertSound = null;
    target.mSeekBarLimitVoice = null;
    target.mTextViewLimitVoice = null;
  }
}
