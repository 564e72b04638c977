/*
 * Assigns the single set of alarm controls of a SetupAlarmSimpleFragment to the fragment's fields:
 * an enable switch, an alert-sound switch, a limit seek bar and its label. unbind nulls them
 * again. Two of the ids are the same switch ids that the extended alarm binding uses for its data
 * switches.
 */
package com.tm.fragments.wizard;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evnedex.widget.R;

public class SetupAlarmSimpleFragment_ViewBinding implements Unbinder {
  private SetupAlarmSimpleFragment target;

  public SetupAlarmSimpleFragment_ViewBinding(SetupAlarmSimpleFragment target, View source) {
    this.target = target;

    target.mSwitchGeneralAlarm = Utils.findRequiredViewAsType(source, R.id.switch_alarm_data, "field 'mSwitchGeneralAlarm'", SwitchCompat.class);
    target.mSwitchGeneralAlertSound = Utils.findRequiredViewAsType(source, R.id.switch_alarm_data_tone, "field 'mSwitchGeneralAlertSound'", SwitchCompat.class);
    target.mSeekBarLimit = Utils.findRequiredViewAsType(source, R.id.sb_alarm, "field 'mSeekBarLimit'", SeekBar.class);
    target.mTextViewAlarm = Utils.findRequiredViewAsType(source, R.id.tv_alarm, "field 'mTextViewAlarm'", TextView.class);
  }

  @Override
  public void unbind() {
    SetupAlarmSimpleFragment target = this.target;
    // A repeated unbind throws here, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSwitchGeneralAlarm = null;
    target.mSwitchGeneralAlertSound = null;
    target.mSeekBarLimit = null;
    target.mTextViewAlarm = null;
  }
}
