/*
 * Extended limits wizard page that adds unlimited checkboxes for data, voice and SMS, and two
 * voice billing increment fields, to the simple limits page. A limit of 0 counts as unlimited:
 * each setter override forwards to the parent, then ticks its box only when the value is 0.
 * onResume loads the limits list from the wizard's Entitlements, attaches listeners and then fills
 * the fields. Limits entries 0, 1 and 2 are data, voice and SMS. Voice and SMS controls are wired
 * and filled only when the entitlements report voice and SMS.
 */
package com.tm.fragments.wizard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.evnedex.widget.R;
import com.tm.entities.setup.Entitlement;
import com.tm.entities.setup.Entitlements;
import com.tm.util.font.FontUtil;

public class SetupLimitsExtendedFragment extends SetupLimitsSimpleFragment {

    @Bind(R.id.cb_data_unlimited)
    CheckBox mCbDataUnlimited;

    @Bind(R.id.cb_voice_unlimited)
    CheckBox mCbVoiceUnlimited;

    @Bind(R.id.cb_sms_unlimited)
    CheckBox mCbSmsUnlimited;

    @Bind(R.id.tv_voice_billing_increment_1)
    EditText mEditTextVoiceBillingIncrement1;

    @Bind(R.id.tv_voice_billing_increment_2)
    EditText mEditTextVoiceBillingIncrement2;

    public static SetupLimitsExtendedFragment newInstance(int position) {
        SetupLimitsExtendedFragment myFragment = new SetupLimitsExtendedFragment();
        Bundle args = new Bundle();
        args.putInt("pos", position);
        myFragment.setArguments(args);
        return myFragment;
    }

    /**
     * For example, setDataLimit(0) checks the box and setDataLimit(500) clears it.
     */
    @Override
    protected final void setDataLimit(long dataLimit) {
        super.setDataLimit(dataLimit);
        boolean isChecked = dataLimit == 0;
        mCbDataUnlimited.setChecked(isChecked);
    }

    @Override
    protected final void setVoiceLimit(long minsLimit) {
        super.setVoiceLimit(minsLimit);
        boolean isChecked = minsLimit == 0;
        mCbVoiceUnlimited.setChecked(isChecked);
    }

    @Override
    protected final void setSmsLimit(long smsLimit) {
        super.setSmsLimit(smsLimit);
        boolean isChecked = smsLimit == 0;
        mCbSmsUnlimited.setChecked(isChecked);
    }

    @Override
    public final boolean isExtendedLayout() {
        return true;
    }

    @Override
    public final int getTitle() {
        return R.string.wizard_title_limits;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setup_limits_extended, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // mWizardData must be an Entitlements here, or the cast throws.
        Entitlements ents = (Entitlements) mWizardData;
        limits = ents.getLimits();
        // Listeners are attached before the fields are filled. The text set by populateFields
        // therefore reaches the text watchers, and any change in checked state reaches the
        // checkbox listeners.
        bindListeners(getView());
        populateFields();
    }

    @Override
    protected final void bindListeners(View view) {
        super.bindListeners(view);

        // The data checkbox is always wired; each listener receives its edit text and the matching
        // limits entry, cast to Entitlement.
        mCbDataUnlimited.setOnCheckedChangeListener(new UnlimitedCheckListener(this, mEditTextData, (Entitlement) limits.get(0)));

        if (((Entitlements) mWizardData).hasVoiceAndSms()) {
            mCbVoiceUnlimited.setOnCheckedChangeListener(new UnlimitedCheckListener(this, mEditTextVoice, (Entitlement) limits.get(1)));
            mCbSmsUnlimited.setOnCheckedChangeListener(new UnlimitedCheckListener(this, mEditTextSms, (Entitlement) limits.get(2)));
            // The final argument picks which increment a watcher writes: 0 for the first and 1 for
            // the second, both on the voice entry at index 1.
            mEditTextVoiceBillingIncrement1.addTextChangedListener(new BillingIncrementWatcher(this, (Entitlement) limits.get(1), 0));
            mEditTextVoiceBillingIncrement2.addTextChangedListener(new BillingIncrementWatcher(this, (Entitlement) limits.get(1), 1));
        }
    }

    @Override
    protected final void populateFields() {
        super.populateFields();

        // A usage value of 0 shows as unlimited, the same rule the setter overrides use.
        mCbDataUnlimited.setChecked(getDataUsage() == 0);

        if (((Entitlements) mWizardData).hasVoiceAndSms()) {
            mCbVoiceUnlimited.setChecked(getVoiceUsage() == 0);

            // Appending "" turns the numeric increment into text for the EditText.
            mEditTextVoiceBillingIncrement1.setText(((Entitlement) limits.get(1)).getBillingIncrement().getFirstIncrement() + "");
            mEditTextVoiceBillingIncrement2.setText(((Entitlement) limits.get(1)).getBillingIncrement().getSecondIncrement() + "");

            mCbSmsUnlimited.setChecked(getSmsUsage() == 0);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Every child of the data type group is cast to RadioButton and given the condensed font,
        // so any other child type would throw.
        RadioGroup rgView = ButterKnife.findById(view, R.id.rg_data_type);
        for (int i = 0; i < rgView.getChildCount(); i++) {
            FontUtil.applyFont((RadioButton) rgView.getChildAt(i), getContext(), "Roboto-Condensed");
        }
    }
}
