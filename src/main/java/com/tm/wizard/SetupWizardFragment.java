/*
 * Shows the setup form for one subscription's billing cycle, data limit and usage alarm, and
 * converts between that form and SubscriptionConfiguration and DailyUsageAlertModel values. The
 * subscription id and the hint flag travel in the arguments Bundle from newInstance to onCreate,
 * which builds the presenter. onCreateView inflates the binding, onViewCreated wires the
 * listeners, and onResume attaches the presenter, which fills the form through setModel and
 * setSettings. getModel and getSettings read the form back, with each field mapped so that binding
 * and reading round-trip; for example, a zero limit maps to the unlimited checkbox and back.
 */
package com.tm.wizard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ScrollView;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;

import kotlin.properties.ReadWriteProperty;

import com.evnedex.widget.R;
import com.lanberio.util.SizeUnit;
import com.tm.view.BillingCycleSetupView;
import com.tm.view.CardHint;

import app.ui.binding.AlarmSettingsBinding;
import app.ui.binding.SetupWizardBinding;
import app.ui.binding.LimitsBinding;

import format.DataSizeFormatter;

import kotlin.reflect.KProperty;

import usage.model.CounterState;
import usage.model.NonNegativeLong;
import usage.model.UsageCycle;
import usage.model.WizardHolder;

import delegates.FragmentBindings;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.Reflection;

public final class SetupWizardFragment extends Fragment implements WizardHolder {

    /**
     * Holds the property reference that the binding delegate receives in getBinding and
     * setBinding; index 0 is the only entry.
     */
    static final KProperty[] delegates = new KProperty[]{
            Reflection.mutableProperty1(
                    new MutablePropertyReference1Impl(SetupWizardFragment.class, "binding", "getBinding()Lapp/ui/binding/SetupWizardBinding;", 0)
            )
    };
    public static final SetupWizardFragment.Companion Companion = new SetupWizardFragment.Companion(null);
    private SetupWizardPresenter presenter;
    /**
     * Stays -1 when there are no arguments or no subId key.
     */
    private int subId = -1;
    private boolean hasAndroid10Info;
    private final ReadWriteProperty bindingDelegate = FragmentBindings.autoCleared(this);

    private final SetupWizardBinding getBinding() {
        return (SetupWizardBinding) bindingDelegate.getValue(this, delegates[0]);
    }

    /**
     * A count of zero or less falls back to 80; for example, a count of 0 puts the seek bar at 80
     * and the title at 80%, and getModel would then read 80 back.
     */
    private final void bindAlarm(CounterState alarmItem) {
        int progress;
        SetupWizardBinding binding = getBinding();
        AlarmSettingsBinding section = binding.alarmSection;
        section.dataSwitch.setChecked(alarmItem.isActive());
        // Called directly because setChecked above fires onAutoSwitchChanged only when the state
        // actually changes, so without this call the enabled state of the seek bar and tone switch
        // could be left stale.
        setThresholdEnabled(alarmItem.isActive());
        if (alarmItem.getCount() > 0) {
            progress = alarmItem.getCount();
        } else {
            progress = 80;
        }

        section.alarmSeekBar.setProgress(progress);
        section.dataToneSwitch.setChecked(alarmItem.isEnabled());
        // The seek bar listener updates the title only for user drags, so a programmatic
        // setProgress needs this explicit update.
        section.alarmTitle.setText(progress + "%");
    }

    private final void bindCycle(UsageCycle cycleItem) {
        BillingCycleSetupView cycle = this.getBinding().cycleSection.cycleSetup;
        cycle.setBillingCycleConfig(cycleItem);
        cycle.refresh();
    }

    private final void bindLimit(NonNegativeLong limitItem) {
        long limit = limitItem.getValue();
        LimitsBinding limits = this.getBinding().limitsSection;
        // Limits below SizeUnit.gigabytes are formatted in MB with the MB radio checked, and
        // anything equal or larger is shown in GB; getModel parses the text back with whichever
        // unit is checked.
        if (limit < SizeUnit.gigabytes) {
            limits.dataEdit.setText(DataSizeFormatter.format(limit, SizeUnit.MB));
            limits.typeGroup.check(R.id.rb_data_type_mb);
        } else {
            limits.dataEdit.setText(DataSizeFormatter.format(limit, SizeUnit.GB));
            limits.typeGroup.check(R.id.rb_data_type_gb);
        }

        // When the state flips to checked, onUnlimitedChanged overwrites the text with 0;
        // jumpDrawablesToCurrentState then skips the checkbox animation so the box appears already
        // in place.
        limits.unlimitedCheckBox.setChecked(limitItem.isZero());
        limits.unlimitedCheckBox.jumpDrawablesToCurrentState();
    }

    private final void setBinding(SetupWizardBinding binding) {
        bindingDelegate.setValue(this, delegates[0], binding);
    }

    private void setThresholdEnabled(boolean enabled) {
        AlarmSettingsBinding section = this.getBinding().alarmSection;
        // The dataSwitch itself stays enabled, so the user can always turn the threshold controls
        // back on.
        section.alarmSeekBar.setEnabled(enabled);
        section.dataToneSwitch.setEnabled(enabled);
    }


    private static final void onSettingsClicked(CardHint hint) {
        hint.hide();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arguments = getArguments();
        if (arguments != null) {
            subId = arguments.getInt("subId", -1);
            hasAndroid10Info = arguments.getBoolean("android10Info", false);
        }

        // The presenter is created here, but attach is only called in onResume.
        presenter = new SetupWizardPresenter(subId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        // The binding must be stored before any getBinding call; onViewCreated and every bind and
        // read method below go through it.
        setBinding(SetupWizardBinding.inflate(inflater, container, false));
        ScrollView root = getBinding().getRoot();
        Intrinsics.checkNotNullExpressionValue(root, "getRoot(...)");
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Throws if onCreate has not run, since presenter is assigned only there.
        SetupWizardPresenter presenter = this.presenter;
        if (presenter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("presenter");
            presenter = null;
        }
        // attach runs on every resume, so each time its callback fires, the stored plan is pushed
        // back into the form through setModel and setSettings, replacing edits made before the
        // fragment was paused.
        presenter.attach(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);

        SetupWizardBinding binding = this.getBinding();
        final AlarmSettingsBinding alarmBinding = binding.alarmSection;
        alarmBinding.alarmSeekBar.setOnSeekBarChangeListener(
                new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        // Programmatic changes are skipped here, which is why bindAlarm writes the
                        // title itself.
                        if (fromUser) {
                            alarmBinding.alarmTitle.setText(progress + "%");
                        }
                    }

                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }
                }
        );
        // Toggling the alarm switch enables or disables the threshold seek bar and tone switch to
        // match.
        alarmBinding.dataSwitch.setOnCheckedChangeListener((buttonView, isChecked) ->
                SetupWizardFragment.onAutoSwitchChanged(this, buttonView, isChecked)
        );
        LimitsBinding limitsBinding = binding.limitsSection;
        limitsBinding.unlimitedCheckBox.setOnCheckedChangeListener(
                (buttonView, isChecked) -> SetupWizardFragment.onUnlimitedChanged(limitsBinding, buttonView, isChecked)
        );
        // The hint is shown only when the android10Info argument was true, and its settings button
        // hides it again.
        if (hasAndroid10Info) {
            CardHint hint = binding.hint;
            hint.show();
            hint.setSettingsButtonListener(() -> onSettingsClicked(hint));
        }
    }

    @Override
    public DailyUsageAlertModel getSettings() {
        AlarmSettingsBinding alarmBinding = getBinding().alarmSection;
        // Only dailyDataSwitch is read here; the other alarm controls belong to the subscription
        // model read in getModel.
        return new DailyUsageAlertModel(
                alarmBinding.dailyDataSwitch.isChecked()
        );
    }

    @Override
    public SubscriptionConfiguration getModel() {
        // Starts from an all-default configuration for subId; only the nested cycle, limit and
        // alarm objects are then filled in place from the form.
        SubscriptionConfiguration config = SubscriptionConfiguration.Companion.defaultFor(subId);

        // The cycle is copied field by field into the default object rather than replacing it,
        // since the configuration's fields cannot be reassigned.
        UsageCycle cycle = getBinding().cycleSection.cycleSetup.getConfiguredBillingCycle();
        UsageCycle configCycle = config.getCycle();
        configCycle.setStartDay(cycle.getStartDay());
        configCycle.setStartDayTs(cycle.getStartDayTs());
        configCycle.setEndDayTs(cycle.getEndDayTs());
        configCycle.setNumberOfDays(cycle.getNumberOfDays());
        configCycle.setCycleType(cycle.getCycleType());

        LimitsBinding limitsBinding = getBinding().limitsSection;

        NonNegativeLong limit = config.getLimit();
        long value;
        // A checked unlimited box yields 0, the same value bindLimit maps back to a checked box.
        if (limitsBinding.unlimitedCheckBox.isChecked()) {
            value = 0L;
        } else {
            switch (limitsBinding.typeGroup.getCheckedRadioButtonId()) {
                case R.id.rb_data_type_gb:
                    // The edit text is parsed with the unit of the checked radio button, so the
                    // same text gives a different byte value under GB than under MB.
                    value = DataSizeFormatter.parse(limitsBinding.dataEdit.getText().toString(), SizeUnit.GB);
                    break;
                case R.id.rb_data_type_mb:
                    value = DataSizeFormatter.parse(limitsBinding.dataEdit.getText().toString(), SizeUnit.MB);
                    break;
                default:
                    // no unit selected
                    value = -1L;
            }
        }

        limit.setValue(value);

        AlarmSettingsBinding alarmBinding = getBinding().alarmSection;
        CounterState alarm = config.getAlarm();
        // dataSwitch maps to active and dataToneSwitch to enabled, mirroring bindAlarm, so a bound
        // alarm reads back unchanged except that a count of zero or less comes back as 80.
        alarm.setActive(alarmBinding.dataSwitch.isChecked());
        alarm.setEnabled(alarmBinding.dataToneSwitch.isChecked());
        alarm.setCount(alarmBinding.alarmSeekBar.getProgress());

        return config;
    }

    @Override
    public void setSettings(DailyUsageAlertModel alertModel) {
        Intrinsics.checkNotNullParameter(alertModel, "alertModel");
        AlarmSettingsBinding alarmBinding = this.getBinding().alarmSection;
        alarmBinding.dailyDataSwitch.setChecked(alertModel.isEnabled());
    }

    @Override
    public void setModel(SubscriptionConfiguration model) {
        Intrinsics.checkNotNullParameter(model, "model");
        this.bindCycle(model.getCycle());
        this.bindLimit(model.getLimit());
        this.bindAlarm(model.getAlarm());
    }

    private static final void onUnlimitedChanged(LimitsBinding limits, CompoundButton buttonView, boolean isChecked) {
        Intrinsics.checkNotNullParameter(buttonView, "<unused var>");
        // Unchecking leaves the text as it is, so the 0 written on the last check remains until
        // the user edits it.
        if (isChecked) {
            limits.dataEdit.setText("0");
        }

    }

    private static final void onAutoSwitchChanged(SetupWizardFragment this$0, CompoundButton buttonView, boolean isChecked) {
        Intrinsics.checkNotNullParameter(buttonView, "<unused var>");
        this$0.setThresholdEnabled(isChecked);

    }

    // The static form of Companion.newInstance, for Kotlin callers (SetupWizardActivity).
    public static SetupWizardFragment newInstance(int subId, boolean isAndroid10Info) {
        return Companion.newInstance(subId, isAndroid10Info);
    }

    public static final class Companion {

        private Companion() {
        }

        /**
         * These bundle keys must stay in step with the ones read in onCreate.
         */
        public final SetupWizardFragment newInstance(int subId, boolean isAndroid10Info) {
            SetupWizardFragment fragment = new SetupWizardFragment();
            Bundle arguments = new Bundle();
            arguments.putInt("subId", subId);
            arguments.putBoolean("android10Info", isAndroid10Info);
            fragment.setArguments(arguments);
            return fragment;
        }

        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }
}
