/*
 * Looks up twelve views in the given source, a master switch, a sound switch, a seek bar and a
 * percentage label for each of the data, voice and SMS alarm categories, and stores them in the
 * matching fields of SetupAlarmExtendedFragment. unbind clears those fields again. ButterKnife
 * calls bind when the fragment runs ButterKnife.bind in onCreateView, and the fragment's listeners
 * and loading code rely on every field being non-null from then until unbind.
 */
package com.tm.fragments.wizard;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.evnedex.widget.R;

/**
 * ViewBinder for SetupAlarmExtendedFragment.
 *
 * @see SetupAlarmExtendedFragment
 */
public class SetupAlarmExtendedFragment$$ViewBinder
        implements ViewBinder<SetupAlarmExtendedFragment>
{
    /**
     * Each pair of calls first finds the view by id in source, where findRequiredView raises an
     * error naming the quoted field if the id is absent. castView then converts the view to the
     * field's declared type and raises an error with the same description if the view has another
     * type.
     */
    @Override
    public void bind(Finder finder, SetupAlarmExtendedFragment target, Object source)
    {
        View view;

        // The data category's four views come first; the voice and SMS groups below repeat the
        // same pattern with their own ids.
        view = finder.findRequiredView(source, R.id.switch_alarm_data, "field 'mSwitchGeneralAlarmData'");
        target.mSwitchGeneralAlarmData = finder.castView(view, R.id.switch_alarm_data, "field 'mSwitchGeneralAlarmData'");

        view = finder.findRequiredView(source, R.id.switch_alarm_data_tone, "field 'mSwitchGeneralDataAlertSound'");
        target.mSwitchGeneralDataAlertSound = finder.castView(view, R.id.switch_alarm_data_tone, "field 'mSwitchGeneralDataAlertSound'");

        view = finder.findRequiredView(source, R.id.sb_alarm_data, "field 'mSeekBarLimitData'");
        target.mSeekBarLimitData = finder.castView(view, R.id.sb_alarm_data, "field 'mSeekBarLimitData'");

        view = finder.findRequiredView(source, R.id.tv_alarm_data, "field 'mTextViewLimitData'");
        target.mTextViewLimitData = finder.castView(view, R.id.tv_alarm_data, "field 'mTextViewLimitData'");

        view = finder.findRequiredView(source, R.id.switch_alarm_voice, "field 'mSwitchGeneralAlarmVoice'");
        target.mSwitchGeneralAlarmVoice = finder.castView(view, R.id.switch_alarm_voice, "field 'mSwitchGeneralAlarmVoice'");

        view = finder.findRequiredView(source, R.id.switch_alarm_voice_tone, "field 'mSwitchGeneralVoiceAlertSound'");
        target.mSwitchGeneralVoiceAlertSound = finder.castView(view, R.id.switch_alarm_voice_tone, "field 'mSwitchGeneralVoiceAlertSound'");

        view = finder.findRequiredView(source, R.id.sb_alarm_voice, "field 'mSeekBarLimitVoice'");
        target.mSeekBarLimitVoice = finder.castView(view, R.id.sb_alarm_voice, "field 'mSeekBarLimitVoice'");

        view = finder.findRequiredView(source, R.id.tv_alarm_voice, "field 'mTextViewLimitVoice'");
        target.mTextViewLimitVoice = finder.castView(view, R.id.tv_alarm_voice, "field 'mTextViewLimitVoice'");

        view = finder.findRequiredView(source, R.id.switch_alarm_sms, "field 'mSwitchGeneralAlarmSms'");
        target.mSwitchGeneralAlarmSms = finder.castView(view, R.id.switch_alarm_sms, "field 'mSwitchGeneralAlarmSms'");

        view = finder.findRequiredView(source, R.id.switch_alarm_sms_tone, "field 'mSwitchGeneralSmsAlertSound'");
        target.mSwitchGeneralSmsAlertSound = finder.castView(view, R.id.switch_alarm_sms_tone, "field 'mSwitchGeneralSmsAlertSound'");

        view = finder.findRequiredView(source, R.id.sb_alarm_sms, "field 'mSeekBarLimitSms'");
        target.mSeekBarLimitSms = finder.castView(view, R.id.sb_alarm_sms, "field 'mSeekBarLimitSms'");

        view = finder.findRequiredView(source, R.id.tv_alarm_sms, "field 'mTextViewLimitSms'");
        target.mTextViewLimitSms = finder.castView(view, R.id.tv_alarm_sms, "field 'mTextViewLimitSms'");
    }

    /**
     * Sets each of the twelve fields back to null so the fragment no longer refers to the released
     * view hierarchy; code that touches these fields after this and before the next bind gets a
     * NullPointerException.
     */
    @Override
    public void unbind(SetupAlarmExtendedFragment target)
    {
        target.mSwitchGeneralAlarmData = null;
        target.mSwitchGeneralDataAlertSound = null;
        target.mSeekBarLimitData = null;
        target.mTextViewLimitData = null;
        target.mSwitchGeneralAlarmVoice = null;
        target.mSwitchGeneralVoiceAlertSound = null;
        target.mSeekBarLimitVoice = null;
        target.mTextViewLimitVoice = null;
        target.mSwitchGeneralAlarmSms = null;
        target.mSwitchGeneralSmsAlertSound = null;
        target.mSeekBarLimitSms = null;
        target.mTextViewLimitSms = null;
    }
}
