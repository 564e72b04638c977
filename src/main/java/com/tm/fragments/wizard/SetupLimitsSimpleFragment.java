/*
 * Setup wizard step where the user enters data, voice and SMS limits. onCreateView inflates the
 * layout and binds the widgets, and onViewCreated restyles the data unit buttons. onResume then
 * fetches the limit list from the shared wizard data, attaches listeners and fills the fields. The
 * list holds data at index 0, voice at 1 and SMS at 2, and the getters and setters read and write
 * those LimitSetting values. When the entitlements lack voice and SMS, only the data row is wired
 * and the other two rows are hidden.
 */
package com.tm.fragments.wizard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.evnedex.widget.R;
import com.tm.entities.limits.Entitlements;
import com.tm.entities.limits.LimitSetting;
import com.tm.fragments.BaseSetupFragment;
import com.tm.util.DataUnit;
import com.tm.util.format.CycleUtils;
import com.tm.util.ui.FontUtil;

import java.util.List;

public class SetupLimitsSimpleFragment extends BaseSetupFragment {
    @Bind(R.id.et_data) EditText mEditTextData;
    @Bind(R.id.et_voice) EditText mEditTextVoice;
    @Bind(R.id.et_sms) EditText mEditTextSms;

    @Bind(R.id.rg_data_type) RadioGroup mRadioGroupUnits;
    @Bind(R.id.rg_voice) RadioGroup mRadioGroupVoice;
    @Bind(R.id.rg_sms) RadioGroup mRadioGroupSms;

    /**
     * Raw list filled in onResume; it must have at least three entries, since every getter and
     * setter indexes 0 to 2 directly.
     */
    protected List limits;

    /**
     * The given position is stored under the key pos in the fragment arguments.
     */
    public static SetupLimitsSimpleFragment newInstance(int args) {
        SetupLimitsSimpleFragment f = new SetupLimitsSimpleFragment();
        Bundle b = new Bundle();
        b.putInt("pos", args);
        f.setArguments(b);
        return f;
    }

    protected void setDataLimit(long data_limit) {
        ((LimitSetting)limits.get(0)).setValue(data_limit);
    }

    protected void bindListeners(View v) {
        mRadioGroupUnits.setOnCheckedChangeListener(new UnitsCheckedListener(this));
        mEditTextData.addTextChangedListener(new DataTextWatcher(this));
        // Voice and SMS listeners are only attached when the entitlements include them; otherwise
        // their wrapper views are removed from layout, and the null checks cover layouts without
        // those wrappers.
        if (((Entitlements) wizardData).hasVoiceAndSms()) {
            mRadioGroupVoice.setOnCheckedChangeListener(new VoiceCheckedListener(this));
            mEditTextVoice.addTextChangedListener(new VoiceTextWatcher(this));
            mRadioGroupSms.setOnCheckedChangeListener(new SmsCheckedListener(this));
            mEditTextSms.addTextChangedListener(new SmsTextWatcher(this));
        }
        else {
            View vw = v.findViewById(R.id.wrapper_voice);
            if (vw != null)
                vw.setVisibility(View.GONE);
            vw = v.findViewById(R.id.wrapper_sms);
            if (vw != null)
                vw.setVisibility(View.GONE);
        }
    }

    protected void setSmsLimit(long sms_limit) {
        ((LimitSetting)limits.get(2)).setValue(sms_limit);
    }

    @Override
    public int getTitleRes() {
        return R.string.wizard_title_limits;
    }

    protected void setVoiceLimit(long voice_limit) {
        ((LimitSetting)limits.get(1)).setValue(voice_limit);
    }

    protected void populateFields() {
        if(limits == null) {
            getClass().getSimpleName();
            return;
        }

        long data_usage = getDataUsage();
        // values below 1 GB are shown in megabytes
        if (data_usage < 1073741824L) {
            mEditTextData.setText(CycleUtils.formatSize(data_usage, DataUnit.MB));
            mRadioGroupUnits.check(R.id.rb_data_type_mb);
        }
        else {
            mEditTextData.setText(CycleUtils.formatSize(data_usage, DataUnit.GB));
            mRadioGroupUnits.check(R.id.rb_data_type_gb);
        }
        if (((Entitlements) wizardData).hasVoiceAndSms()) {
            mEditTextVoice.setText(Long.toString(getVoiceUsage()));
            mEditTextSms.setText(Long.toString(getSmsUsage()));
        }
    }

    protected final long getDataUsage() {
        return ((LimitSetting)limits.get(0)).getValue();
    }

    protected final long getVoiceUsage() {
        return ((LimitSetting)limits.get(1)).getValue();
    }

    protected final long getSmsUsage() {
        return ((LimitSetting)limits.get(2)).getValue();
    }

    @Override
    public View onCreateView(LayoutInflater i, ViewGroup c, Bundle b) {
        View v = i.inflate(R.layout.fragment_setup_limits_simple, c, false);
        ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The limits are read again on every resume, before populateFields indexes them, so the
        // fields reflect the current wizard data.
        limits = ((Entitlements) wizardData).getLimits();
        bindListeners(getView());
        populateFields();
    }

    @Override
    public void onViewCreated(View v, Bundle b) {
        super.onViewCreated(v, b);

        RadioGroup rg = ButterKnife.findById(v, R.id.rg_data_type);
        // Every child of the unit group is cast to RadioButton, so the group must contain only
        // radio buttons.
        for (int i = 0; i < rg.getChildCount(); i++) {
            FontUtil.applyFont((RadioButton)rg.getChildAt(i), getContext(), "Roboto-Condensed");
        }
    }

    @Override
    public boolean allowsSkip() {
        // Returning false keeps the wizard from skipping this step.
        return false;
    }
}
