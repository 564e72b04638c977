/*
 * Single-cycle wizard page that edits only entry 0 of the cycle list through period type, duration
 * and start day spinners. onResume turns the stored type and day count into a spinner position
 * with CycleUtils.getPeriodIndex and applies it, then attaches listeners that receive this
 * fragment. applyCycleSelection reads the wizard data again on each call, so it can be run again
 * with a new period position. It shows only the wrapper rows that belong to the selected period.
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
import com.tm.monitoring.AppContextHolder;
import com.tm.util.cycle.CycleUtils;

import java.util.List;

public class SetupCycleSimpleFragment extends BaseSetupFragment {

    @Bind(R.id.spinner_type)
    Spinner mSpinnerPeriod;

    @Bind(R.id.spinner_num_of_days)
    Spinner mSpinnerDuration;

    @Bind(R.id.spinner_start_day_week)
    Spinner mSpinnerStartDayWeek;

    @Bind(R.id.spinner_start_day_other)
    Spinner mSpinnerStartDayOther;

    @Bind(R.id.num_of_days_wrapper)
    View mWrapperDuration;

    @Bind(R.id.start_day_week_wrapper)
    View mWrapperStartDayWeek;

    @Bind(R.id.start_day_other_wrapper)
    View mWrapperStartDayOther;

    /**
     * The position is stored under "pos" in the arguments so that it survives fragment recreation.
     */
    public static SetupCycleSimpleFragment newInstance(int position) {
        SetupCycleSimpleFragment myFragment = new SetupCycleSimpleFragment();
        Bundle args = new Bundle();
        args.putInt("pos", position);
        myFragment.setArguments(args);
        return myFragment;
    }

    @Override
    public final boolean isExtendedLayout() {
        return false;
    }

    @Override
    public final int getTitle() {
        return R.string.wizard_title_cycle;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setup_cycle_simple, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // mWizardData is expected to be a CycleSettings; any other type makes the cast throw.
        CycleSettings cycleConfig = (CycleSettings) mWizardData;
        List<CycleSetting> cycleSettings = cycleConfig.getCycles();
        // getPeriodIndex is one-based, so subtracting 1 gives the spinner position; an index of 2
        // gives position 1, which shows the weekday start row.
        applyCycleSelection(CycleUtils.getPeriodIndex(
                cycleSettings.get(0).getType(),
                cycleSettings.get(0).getNumOfDays()
        ) - 1);
        // Listeners are attached only when the bound spinners are present.
        if (null != mSpinnerPeriod && null != mSpinnerStartDayWeek && null != mSpinnerDuration) {
            mSpinnerPeriod.setOnItemSelectedListener(new PeriodListener(this));
            mSpinnerStartDayWeek.setOnItemSelectedListener(new StartDayWeekListener(this));
            mSpinnerStartDayOther.setOnItemSelectedListener(new StartDayOtherListener(this));
            mSpinnerDuration.setOnItemSelectedListener(new DurationListener(this));
        }
    }

    /**
     * position is a zero-based period spinner position. If the cycle list is empty, the
     * IndexOutOfBoundsException is caught and reported, and the views stay as far as they had been
     * updated.
     */
    protected final void applyCycleSelection(int position) {
        try {
            CycleSettings cycleConfig = (CycleSettings) mWizardData;
            List<CycleSetting> cycleSettings = cycleConfig.getCycles();
            int numOfDays = cycleSettings.get(0).getNumOfDays();
            mSpinnerPeriod.setSelection(position, false);
            // Durations are one-based, so 1 day selects position 0.
            mSpinnerDuration.setSelection(numOfDays - 1, false);
            // All three rows are hidden first so that each case only needs to reveal its own rows.
            mWrapperStartDayWeek.setVisibility(View.GONE);
            mWrapperStartDayOther.setVisibility(View.GONE);
            mWrapperDuration.setVisibility(View.GONE);
            int adapterSelection;
            // The switch reads the spinner's real selection back, not the position that was passed
            // in.
            switch (mSpinnerPeriod.getSelectedItemPosition()) {
                case 0:
                    mWrapperStartDayOther.setVisibility(View.VISIBLE);
                    mSpinnerStartDayOther.setSelection(cycleSettings.get(0).getStartDay() - 1, false);
                    break;
                case 1:
                    mWrapperStartDayWeek.setVisibility(View.VISIBLE);
                    // For example, start day 7 keeps position 6, while start day 8 gives 7 and is
                    // reset to 0.
                    adapterSelection = cycleSettings.get(0).getStartDay() - 1;
                    // only seven weekdays to choose from; anything beyond falls back to the first
                    if (adapterSelection > 6) {
                        adapterSelection = 0;
                    }
                    mSpinnerStartDayWeek.setSelection(adapterSelection, false);
                    break;
                // This period shows both the duration row and the other start day row; position 2
                // and any unmatched position leave every row hidden.
                case 3:
                    mWrapperStartDayOther.setVisibility(View.VISIBLE);
                    mWrapperDuration.setVisibility(View.VISIBLE);
                    mSpinnerStartDayOther.setSelection(cycleSettings.get(0).getStartDay() - 1, false);
                    break;
            }
        } catch (IndexOutOfBoundsException e) {
            // The exception is reported and not rethrown, so onResume goes on to attach the
            // listeners.
            AppContextHolder.reportException(e);
        }
    }
}
