/*
 * Shows the extended alarm page of the setup wizard, where data, voice and SMS usage each have an
 * on/off switch, an alert-sound switch and a percentage threshold. onCreateView inflates the
 * layout and binds the widget fields. onResume then reads the usage limit list from the inherited
 * settings object, attaches a listener to every widget and copies list entries 1, 2 and 3 into the
 * data, voice and SMS controls. Each listener receives this fragment, and setCategoryEnabled is
 * shared between the loading code and those listeners.
 */
package com.tm.fragments.wizard;

import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.evnedex.widget.R;
import com.tm.entities.limits.UsageLimit;
import com.tm.entities.limits.UsageLimitSettings;
import com.tm.fragments.BaseSetupFragment;

import java.util.List;

public class SetupAlarmExtendedFragment
        extends BaseSetupFragment {

    @Bind(R.id.switch_alarm_data) SwitchCompat mSwitchGeneralAlarmData;
    @Bind(R.id.switch_alarm_data_tone) SwitchCompat mSwitchGeneralDataAlertSound;
    @Bind(R.id.sb_alarm_data) SeekBar mSeekBarLimitData;
    @Bind(R.id.tv_alarm_data) TextView mTextViewLimitData;

    @Bind(R.id.switch_alarm_voice) SwitchCompat mSwitchGeneralAlarmVoice;
    @Bind(R.id.switch_alarm_voice_tone) SwitchCompat mSwitchGeneralVoiceAlertSound;
    @Bind(R.id.sb_alarm_voice) SeekBar mSeekBarLimitVoice;
    @Bind(R.id.tv_alarm_voice) TextView mTextViewLimitVoice;

    @Bind(R.id.switch_alarm_sms) SwitchCompat mSwitchGeneralAlarmSms;
    @Bind(R.id.switch_alarm_sms_tone) SwitchCompat mSwitchGeneralSmsAlertSound;
    @Bind(R.id.sb_alarm_sms) SeekBar mSeekBarLimitSms;
    @Bind(R.id.tv_alarm_sms) TextView mTextViewLimitSms;

    /**
     * Refreshed on every onResume; indexes 1 to 3 map to data, voice and SMS, matching the
     * category numbers used by setCategoryEnabled.
     */
    protected List<UsageLimit> usageLimits;

    /**
     * Puts pos into the argument bundle under the key "pos", and arguments stay with the fragment
     * when the system recreates it.
     */
    public static SetupAlarmExtendedFragment newInstance(int pos)
    {
        SetupAlarmExtendedFragment f = new SetupAlarmExtendedFragment();
        Bundle args = new Bundle();
        args.putInt("pos", pos);
        f.setArguments(args);
        return f;
    }

    /*
    * OVERRIDDEN METHODS
    */

    @Override
    public final int getTitleResId()
    {
        return R.string.wizard_title_alarms;
    }

    /**
     * Returns true to mark the extended variant; SetupAlarmSimpleFragment returns false.
     */
    @Override
    public final boolean isExtended()
    {
        return true;
    }

    /*
    * METHODS
    */

    protected final void setCategoryEnabled(int category, boolean enabled)
    {
        // Only the seek bar and the sound switch are toggled, never the master switch, so the
        // master switch stays usable to turn the category back on; any category other than 1 to 3
        // is ignored.
        switch (category) {
            case 1:
                mSeekBarLimitData.setEnabled(enabled);
                mSwitchGeneralDataAlertSound.setEnabled(enabled);
                break;
            case 2:
                mSeekBarLimitVoice.setEnabled(enabled);
                mSwitchGeneralVoiceAlertSound.setEnabled(enabled);
                break;
            case 3:
                mSeekBarLimitSms.setEnabled(enabled);
                mSwitchGeneralSmsAlertSound.setEnabled(enabled);
                break;
            default:
                break;
        }
    }

    /*
    * LIFECYCLE
    */

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState)
    {
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container; bind then fills all twelve @Bind fields.
        View v = inflater.inflate(R.layout.fragment_setup_alarm_extended, container, false);
        ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // get settings
        usageLimits = ((UsageLimitSettings) settings).getUsageLimits();

        // event listeners
        mSeekBarLimitData.setOnSeekBarChangeListener(new DataLimitSeekListener(this));
        mSeekBarLimitVoice.setOnSeekBarChangeListener(new VoiceLimitSeekListener(this));
        mSeekBarLimitSms.setOnSeekBarChangeListener(new SmsLimitSeekListener(this));
        mSwitchGeneralAlarmData.setOnCheckedChangeListener(new DataAlarmCheckListener(this));
        mSwitchGeneralDataAlertSound.setOnCheckedChangeListener(new DataToneCheckListener(this));
        mSwitchGeneralAlarmVoice.setOnCheckedChangeListener(new VoiceAlarmCheckListener(this));
        mSwitchGeneralVoiceAlertSound.setOnCheckedChangeListener(new VoiceToneCheckListener(this));
        mSwitchGeneralAlarmSms.setOnCheckedChangeListener(new SmsAlarmCheckListener(this));
        mSwitchGeneralSmsAlertSound.setOnCheckedChangeListener(new SmsToneCheckListener(this));

        // load settings
        if (usageLimits == null) {
            getClass().getSimpleName();
        }
        else {
            // The listeners are attached above, before the stored values are applied, so the
            // setChecked and setProgress calls below can already reach them.
            int progress;

            // data
            UsageLimit item = usageLimits.get(1);
            mSwitchGeneralAlarmData.setChecked(item.isEnabled());
            // The sub-controls follow the stored enabled flag, so with isEnabled false the data
            // seek bar and sound switch are greyed out but still show the stored values.
            setCategoryEnabled(1, item.isEnabled());
            progress = item.getThreshold();
            // A threshold of zero or below counts as unset and falls back to 80; a stored 0 puts
            // the bar at 80 with the label "80%", while a stored 65 gives 65 and "65%".
            if (progress <= 0) {
                progress = 80;
            }
            mSeekBarLimitData.setProgress(progress);
            mTextViewLimitData.setText(String.valueOf(progress).concat("%"));
            mSwitchGeneralDataAlertSound.setChecked(item.isSoundEnabled());

            // voice
            item = usageLimits.get(2);
            mSwitchGeneralAlarmVoice.setChecked(item.isEnabled());
            setCategoryEnabled(2, item.isEnabled());
            progress = item.getThreshold();
            if (progress <= 0) {
                progress = 80;
            }
            mSeekBarLimitVoice.setProgress(progress);
            mTextViewLimitVoice.setText(String.valueOf(progress).concat("%"));
            mSwitchGeneralVoiceAlertSound.setChecked(item.isSoundEnabled());

            // sms
            item = usageLimits.get(3);
            mSwitchGeneralAlarmSms.setChecked(item.isEnabled());
            setCategoryEnabled(3, item.isEnabled());
            progress = item.getThreshold();
            if (progress <= 0) {
                progress = 80;
            }
            mSeekBarLimitSms.setProgress(progress);
            mTextViewLimitSms.setText(String.valueOf(progress).concat("%"));
            mSwitchGeneralSmsAlertSound.setChecked(item.isSoundEnabled());
        }
    }
}
