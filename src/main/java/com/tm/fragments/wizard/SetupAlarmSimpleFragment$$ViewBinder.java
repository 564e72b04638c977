/*
 * Finds the four views of the simple alarm page (master switch, sound switch, seek bar and
 * percentage label) in the given source and stores them in SetupAlarmSimpleFragment's fields, with
 * unbind clearing them again.
 */
package com.tm.fragments.wizard;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.evnedex.widget.R;

/**
 * ViewBinder for SetupAlarmSimpleFragment.
 *
 * @see SetupAlarmSimpleFragment
 */
public class SetupAlarmSimpleFragment$$ViewBinder
        implements ViewBinder<SetupAlarmSimpleFragment>
{
    @Override
    public void bind(Finder finder, SetupAlarmSimpleFragment target, Object source)
    {
        View view;
        // A missing id or a view of the wrong type raises an error naming the quoted field; the
        // two switch ids are shared with the extended layout, while sb_alarm and tv_alarm belong
        // to this one.
        view = finder.findRequiredView(source, R.id.switch_alarm_data, "field 'mSwitchGeneralAlarm'");
        target.mSwitchGeneralAlarm = finder.castView(view, R.id.switch_alarm_data, "field 'mSwitchGeneralAlarm'");

        view = finder.findRequiredView(source, R.id.switch_alarm_data_tone, "field 'mSwitchGeneralAlertSound'");
        target.mSwitchGeneralAlertSound = finder.castView(view, R.id.switch_alarm_data_tone, "field 'mSwitchGeneralAlertSound'");

        view = finder.findRequiredView(source, R.id.sb_alarm, "field 'mSeekBarLimit'");
        target.mSeekBarLimit = finder.castView(view, R.id.sb_alarm, "field 'mSeekBarLimit'");

        view = finder.findRequiredView(source, R.id.tv_alarm, "field 'mTextViewAlarm'");
        target.mTextViewAlarm = finder.castView(view, R.id.tv_alarm, "field 'mTextViewAlarm'");
    }

    @Override
    public void unbind(SetupAlarmSimpleFragment target)
    {
        target.mSwitchGeneralAlarm = null;
        target.mSwitchGeneralAlertSound = null;
        target.mSeekBarLimit = null;
        target.mTextViewAlarm = null;
    }
}
