/*
 * Shows the simple alarm page of the setup wizard, with a single alarm switch, a sound switch and
 * a percentage threshold. onCreateView inflates and binds the views. onResume copies entry 0 of
 * the usage limit list from the inherited settings into the views, then attaches three listeners,
 * each of which receives this fragment.
 */
package com.tm.fragments.wizard;

import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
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

public class SetupAlarmSimpleFragment
        extends BaseSetupFragment {

    @Bind(R.id.switch_alarm_data) SwitchCompat mSwitchGeneralAlarm;
    @Bind(R.id.switch_alarm_data_tone) SwitchCompat mSwitchGeneralAlertSound;
    @Bind(R.id.sb_alarm) SeekBar mSeekBarLimit;
    @Bind(R.id.tv_alarm) TextView mTextViewAlarm;

    protected List<UsageLimit> usageLimits;

    public static SetupAlarmSimpleFragment newInstance(int pos)
    {
        Bundle args = new Bundle();
        args.putInt("pos", pos);
        SetupAlarmSimpleFragment f = new SetupAlarmSimpleFragment();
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

    @Override
    public final boolean isExtended()
    {
        // Returns false to mark the simple variant, unlike SetupAlarmExtendedFragment.
        return false;
    }

    /*
    * METHODS
    */

    protected final void setControlsEnabled(boolean enabled)
    {
        // The master switch is left enabled so it can turn the alarm back on.
        mSeekBarLimit.setEnabled(enabled);
        mSwitchGeneralAlertSound.setEnabled(enabled);
    }

    /*
    * LIFECYCLE
    */

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.fragment_setup_alarm_simple, container, false);
        ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // get settings
        usageLimits = ((UsageLimitSettings) settings).getUsageLimits();

        // data
        if (usageLimits == null) {
            // When there is no list, the log entry is the only effect; the controls keep their
            // layout defaults but still get listeners below.
            Log.e(SetupAlarmSimpleFragment.this.getClass().getSimpleName(),
                    "Usage Limits is null.");
        }
        else {
            // On the first resume these calls run before any listener is attached; on later
            // resumes the listeners from the previous onResume are still set and can receive them.
            UsageLimit item = usageLimits.get(0);
            mSwitchGeneralAlarm.setChecked(item.isEnabled());
            setControlsEnabled(item.isEnabled());
            // Same fallback as the extended page: a threshold of 0 or less shows as 80 and "80%".
            int progress = item.getThreshold();
            if (progress <= 0) {
                progress = 80;
            }
            mSeekBarLimit.setProgress(progress);
            mSwitchGeneralAlertSound.setChecked(item.isSoundEnabled());
            mTextViewAlarm.setText(String.valueOf(progress).concat("%"));
        }

        // event listeners
        mSwitchGeneralAlarm.setOnCheckedChangeListener(new SimpleAlarmCheckListener(this));
        mSwitchGeneralAlertSound.setOnCheckedChangeListener(new SimpleToneCheckListener(this));
        mSeekBarLimit.setOnSeekBarChangeListener(new SimpleLimitSeekListener(this));
    }
}
