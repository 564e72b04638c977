/*
 * Wizard page that edits separate billing cycles for data, voice and SMS, plus a spinner that
 * picks the primary cycle. onCreateView inflates the layout and binds the views. onResume reads
 * the cycle list from the shared wizard data and loads each entry into its spinner group through
 * applyCycleSelection. It then attaches listeners that are given this fragment and the entry
 * index, and finally selects the primary cycle. Entries 1, 2 and 3 of the list belong to data,
 * voice and SMS; entry 0 is not read here.
 */
package com.tm.fragments.wizard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.evnedex.widget.R;
import com.tm.entities.setup.CycleSetting;
import com.tm.entities.setup.CycleSettings;
import com.tm.fragments.BaseSetupFragment;
import com.tm.util.cycle.CycleUtils;

import java.util.List;

public class SetupCycleExtendedFragment extends BaseSetupFragment {

    @Bind(R.id.spinner_cycle_primary)
    Spinner mSpinnerCyclePrimary;

    @Bind({R.id.spinner_data_type, R.id.spinner_data_start_day_week, R.id.spinner_data_start_day_other, R.id.spinner_data_num_of_days})
    List<Spinner> mDataSpinners;

    @Bind({R.id.num_of_days_data_wrapper, R.id.start_day_week_data_wrapper, R.id.start_day_other_data_wrapper})
    List<View> mDataWrappers;

    @Bind({R.id.spinner_voice_type, R.id.spinner_voice_start_day_week, R.id.spinner_voice_start_day_other, R.id.spinner_voice_num_of_days})
    List<Spinner> mVoiceSpinners;

    @Bind({R.id.num_of_days_voice_wrapper, R.id.start_day_week_voice_wrapper, R.id.start_day_other_voice_wrapper})
    List<View> mVoiceWrappers;

    @Bind({R.id.spinner_sms_type, R.id.spinner_sms_start_day_week, R.id.spinner_sms_start_day_other, R.id.spinner_sms_num_of_days})
    List<Spinner> mSmsSpinners;

    @Bind({R.id.num_of_days_sms_wrapper, R.id.start_day_week_sms_wrapper, R.id.start_day_other_sms_wrapper})
    List<View> mSmsWrappers;

    /**
     * Set in onResume; applyCycleSelection reads it, so it must be assigned before that method
     * runs.
     */
    protected List<CycleSetting> cycleSettings;

    /**
     * The page position is stored in the arguments Bundle under "pos", which Android keeps when it
     * recreates the fragment.
     */
    public static SetupCycleExtendedFragment newInstance(int position) {
        SetupCycleExtendedFragment myFragment = new SetupCycleExtendedFragment();
        Bundle args = new Bundle();
        args.putInt("pos", position);
        myFragment.setArguments(args);
        return myFragment;
    }

    @Override
    public final boolean isExtendedLayout() {
        return true;
    }

    @Override
    public final int getTitle() {
        return R.string.wizard_title_cycle;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setup_cycle_extended, container, false);
        // Binding here fills the spinner and wrapper fields before onResume indexes into them.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // mWizardData must be a CycleSettings for this page, or the cast throws
        // ClassCastException.
        CycleSettings cycleConfig = (CycleSettings) mWizardData;
        cycleSettings = cycleConfig.getCycles();
        // Each group's saved values are applied first and its listeners attached afterwards; the
        // list needs at least four entries, or get throws.
        applyCycleSelection(1, mDataSpinners, mDataWrappers);
        setSpinnerListeners(1, mDataSpinners);
        applyCycleSelection(2, mVoiceSpinners, mVoiceWrappers);
        setSpinnerListeners(2, mVoiceSpinners);
        applyCycleSelection(3, mSmsSpinners, mSmsWrappers);
        setSpinnerListeners(3, mSmsSpinners);
        // The loop starts at 1, so entry 0 is never chosen. If several entries are primary the
        // last one wins; if none is, the spinner keeps its current selection.
        for (int i = 1; i < cycleSettings.size(); i++) {
            if (cycleSettings.get(i).isPrimary()) {
                mSpinnerCyclePrimary.setSelection(i);
            }
        }
    }
    /**
     * entType indexes cycleSettings. getPeriodIndex returns a one-based index that becomes a
     * zero-based spinner position, and numOfDays maps the same way, so 30 days selects position
     * 29.
     */
    protected final void applyCycleSelection(int entType, List<Spinner> spinners, List<View> wrappers) {
        int type = cycleSettings.get(entType).getType();
        int numOfDays = cycleSettings.get(entType).getNumOfDays();
        int position = CycleUtils.getPeriodIndex(type, numOfDays);
        spinners.get(0).setSelection(position - 1, false);
        spinners.get(3).setSelection(numOfDays - 1, false);
        // Every wrapper is hidden first and then only the rows for the chosen type are shown; type
        // position 2 or any unmatched position leaves all three hidden.
        for (View v : wrappers) {
            v.setVisibility(View.GONE);
        }
        int adapterSelection;
        // The switch reads the spinner's actual selected position back rather than reusing the
        // computed one.
        switch (spinners.get(0).getSelectedItemPosition()) {
            case 0:
                wrappers.get(2).setVisibility(View.VISIBLE);
                // Start days are one-based, so a start day of 15 selects position 14.
                spinners.get(2).setSelection(cycleSettings.get(entType).getStartDay() - 1, false);
                break;
            case 1:
                wrappers.get(1).setVisibility(View.VISIBLE);
                // For example, start day 3 gives position 2, and start day 10 gives 9, which is
                // reset to 0.
                adapterSelection = cycleSettings.get(entType).getStartDay() - 1;
                // only seven weekdays to choose from; anything beyond falls back to the first
                if (adapterSelection > 6) {
                    adapterSelection = 0;
                }
                spinners.get(1).setSelection(adapterSelection, false);
                break;
            // Only this type shows the number-of-days row, together with the other start day row.
            case 3:
                wrappers.get(2).setVisibility(View.VISIBLE);
                wrappers.get(0).setVisibility(View.VISIBLE);
                spinners.get(2).setSelection(cycleSettings.get(entType).getStartDay() - 1, false);
                break;
        }
    }

    /**
     * position is the cycle entry index the listeners write to. The type listener also receives
     * the spinner list. The primary listener is set on every call, so each later call replaces the
     * earlier one.
     */
    private void setSpinnerListeners(int position, List<Spinner> spinners) {
        spinners.get(0).setOnItemSelectedListener(new DataTypeListener(this, position, spinners));
        spinners.get(1).setOnItemSelectedListener(new DataStartWeekListener(this, position));
        spinners.get(2).setOnItemSelectedListener(new DataStartOtherListener(this, position));
        spinners.get(3).setOnItemSelectedListener(new DataNumDaysListener(this, position));
        mSpinnerCyclePrimary.setOnItemSelectedListener(new PrimaryCycleListener(this));
    }
}
