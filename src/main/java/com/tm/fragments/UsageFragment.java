/*
 * Shows the current billing cycle's usage for either the home or the roaming plan: mobile and
 * Wi-Fi data, outgoing and incoming call minutes, sent SMS, and how mobile data splits across
 * home, work and other locations. On resume, refreshUsage reloads the cycles from PreferenceStore
 * and fills the cycle progress bar. When preferences have pending changes, it does this after a
 * one-second delay instead. It also starts LocationStore monitoring tasks for the cycle's time
 * range, each with a listener built on this fragment, and onPause stops those tasks and any
 * pending refresh. updateDataUsage, updateCallUsage and updateSmsUsage render the usage lists into
 * the rows. Tapping a row opens UsageDetailsActivity with a per-row view type plus the billing
 * extras.
 */
package com.tm.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Space;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evnedex.widget.R;
import com.zalrerix.AppSettings;
import com.tm.activities.SettingsActivity;
import com.tm.activities.SetupWizardActivity;
import com.tm.activities.UsageDetailsActivity;
import com.tm.billing.BillingCycle;
import com.tm.billing.BillingPeriod;
import com.tm.billing.CycleType;
import com.tm.billing.SmsBillingCycle;
import com.tm.billing.VoiceBillingCycle;
import com.tm.monitoring.AppContextHolder;
import com.tm.monitoring.LocationStore;
import com.tm.monitoring.sms.SmsUsageCalculator;
import com.tm.monitoring.sms.SmsUsageResult;
import com.tm.monitoring.calls.CallHistory;
import com.tm.monitoring.calls.CallUsageCalculator;
import com.tm.monitoring.calls.CallUsageResult;
import com.tm.traffic.UsageSummary;
import com.tm.traffic.UsageTotals;
import com.tm.util.ByteFormatter;
import com.tm.util.MonitorTask;
import com.tm.util.TimeFormatter;
import com.tm.util.prefs.PreferenceStore;
import com.tm.view.BillingCycleView;
import com.tm.view.UsageElement;

import java.util.List;

/**
 * Displays billing cycle usage summary.
 */
public class UsageFragment extends Fragment implements TitleProvider {
    @Bind(R.id.tv_cycle_days) TextView mTvCycleDays;
    @Bind(R.id.billingcycle) BillingCycleView billingCycleView;
    @Bind(R.id.usage_location_out) UsageElement nonRoaming;
    @Bind(R.id.usage_location_home) UsageElement homeUsage;
    @Bind(R.id.usage_location_work) UsageElement workUsage;
    @Bind(R.id.usage_data_wifi) UsageElement wifiDataUsage;
    @Bind(R.id.usage_data_mobile) UsageElement mobileDataUsage;
    @Bind(R.id.usage_calls_out) UsageElement callOutUsage;
    @Bind(R.id.usage_calls_in) UsageElement callInUsage;
    @Bind(R.id.usage_sms) UsageElement smsUsage;
    @Bind(R.id.current_location) TextView currentLocation;
    @Bind(R.id.locationHeader) View locationHeader;
    @Bind(R.id.lastSpace) Space lastSpace;
    @Bind(R.id.locationHeaderDivider) View locationHeaderDivider;

    /**
     * Package-private so the static updateDataUsage can read the data limit; refreshUsage sets it
     * to the home or roaming data cycle.
     */
    BillingCycle billingCycle;

    /**
     * Chosen by the roaming flag in refreshUsage; updateCallUsage and updateSmsUsage read their
     * limits from these, so a refresh must have run first.
     */
    private VoiceBillingCycle voiceBillingCycle;
    private SmsBillingCycle smsBillingCycle;

    /**
     * Kept so onPause can stop the monitors; the call and SMS tasks are only started when the TM
     * Plus flag is on, so they can stay null.
     */
    private MonitorTask dataTask;
    private MonitorTask callTask;
    private MonitorTask smsTask;

    /**
     * Argument keys written by newInstance and read back by getTitle and isRoaming.
     */
    private static final String TITLE_KEY = "UsageFragment.TITLE_KEY";
    private static final String IS_ROAMING_KEY = "UsageFragment.IS_ROAMING_KEY";
    private Handler handler = new Handler();
    /**
     * Posted by onResume for the delayed refresh and removed again in onPause.
     */
    private Runnable refreshRunnable = new RefreshRunnable(this);

    /**
     * Integer percent of value over max, returning 0 for a non-positive max to avoid dividing by
     * zero. The long division truncates before rounding: 2 of 3 gives 200/3 = 66. Values above max
     * exceed 100, e.g. 150 of 100 gives 150.
     */
    private static int percent(long max, long value) {
        return max <= 0L ? 0 : Math.round(100L * value / max);
    }

    /**
     * Creates an instance of UsageFragment with the given title and roaming flag.
     *
     * @return UsageFragment having title set to title
     */
    public static UsageFragment newInstance(String title, boolean isRoaming) {
        UsageFragment fragment = new UsageFragment();
        Bundle args = new Bundle();
        args.putString(TITLE_KEY, title);
        args.putBoolean(IS_ROAMING_KEY, isRoaming);
        // Storing the title and flag as arguments lets isRoaming and getTitle read them from the
        // bundle later.
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * A plan below 1 minute means no limit: progress -1 and only the usage is shown. Otherwise, 45
     * of 300 gives progress 15 and a summary of 45 and 300 separated by a bar with thin spaces,
     * followed by the minutes abbreviation.
     */
    private void updateMinutes(long usageMinutes, long planMinutes, UsageElement minutesElement) {
        if (planMinutes < 1) {
            minutesElement.setProgress(-1);
            minutesElement.setSummary(usageMinutes + " " + getString(R.string.usage_minutes_duration_abbreviation));
        } else {
            minutesElement.setProgress(percent(planMinutes, usageMinutes));
            minutesElement.setSummary(usageMinutes + "\u2006|\u2006" + planMinutes
                    + " " + getString(R.string.usage_minutes_duration_abbreviation));
        }
    }

    /**
     * A null cycle adds nothing. Otherwise the cycle range, day count and cycle type are added,
     * with the type reduced by one, so a getCycleType of 1 is sent as 0.
     */
    private static void putBillingExtras(Intent intent, BillingPeriod cycle) {
        if (cycle == null) {
            return;
        }
        intent.putExtra("UsageDetailsActivity.BILLING_START_TIMESTAMP_KEY",
                cycle.getStartTimestamp());
        intent.putExtra("UsageDetailsActivity.BILLING_END_TIMESTAMP_KEY", cycle.getEndTimestamp());
        intent.putExtra("UsageDetailsActivity.BILLING_CYCLE_DAYS_KEY", cycle.getCycleDays());
        intent.putExtra("UsageDetailsActivity.BILLING_CYCLE_TYPE_KEY", cycle.getCycleType() - 1);
        // Only voice cycles carry call increments; the cast depends on a VOICE type always being a
        // VoiceBillingCycle.
        if (cycle.getType() == CycleType.VOICE) {
            intent.putExtra("UsageDetailsVoiceFragment.BILLING_INCREMENT_FIRST_KEY",
                    ((VoiceBillingCycle) cycle).getCallPlan().getFirstIncrement());
            intent.putExtra("UsageDetailsVoiceFragment.BILLING_INCREMENT_SECOND_KEY",
                    ((VoiceBillingCycle) cycle).getCallPlan().getSecondIncrement());
        }
    }

    // sums up the data usage entries and shows location shares, wifi and mobile data usage
    static void updateDataUsage(UsageFragment fragment, List list) {
        // All entries are folded into one summary; a null list leaves every total at zero.
        UsageTotals totals = new UsageTotals();
        UsageSummary summary = new UsageSummary(totals);
        if (list != null) {
            for (UsageSummary entry : (List<UsageSummary>) list) {
                summary.add(entry);
            }
        }
        long workMobile = summary.getWorkTraffic().getMobile();
        long homeMobile = summary.getHomeTraffic().getMobile();
        long otherMobile = summary.getNonRoamingTraffic().getMobile();
        long otherWifi = summary.getNonRoamingTraffic().getWifi();
        // The location split covers only non-roaming, home and work mobile traffic. For example,
        // home 30, work 10 and other 60 bytes give 30%, 10% and 60%.
        long sum = otherMobile + homeMobile + workMobile;
        int homePercent = percent(sum, homeMobile);
        // any usage shows at least one percent
        if (homePercent == 0 && homeMobile > 0L) {
            homePercent = 1;
        }
        int workPercent = percent(sum, workMobile);
        if (workPercent == 0 && workMobile > 0L) {
            workPercent = 1;
        }
        // Other takes the remainder, so the three shares add up to 100 even after rounding or the
        // 1% bump. When there is no traffic at all, home and work are 0 and other is 100.
        int otherPercent = 100 - homePercent - workPercent;
        setPercent(fragment.homeUsage, homePercent);
        setPercent(fragment.workUsage, workPercent);
        setPercent(fragment.nonRoaming, otherPercent);
        // Unlike the location split, the mobile row follows the roaming flag and shows roaming
        // traffic for the roaming instance.
        long mobileUsage;
        if (!fragment.isRoaming()) {
            mobileUsage = summary.getNonRoamingTraffic().getMobile();
        } else {
            mobileUsage = summary.getRoamingTraffic().getMobile();
        }
        double wifiUsage = otherWifi;
        long mobileLimit = fragment.billingCycle.getLimit();
        // The view fields are null after unbind, so each row is checked before it is written.
        if (fragment.wifiDataUsage != null) {
            fragment.wifiDataUsage.setSummary(ByteFormatter.formatBytes(fragment.getContext(), wifiUsage));
        }
        if (fragment.mobileDataUsage != null) {
            // A limit below 1 byte means no limit: progress -1 and the summary shows only the
            // usage; otherwise it shows usage and limit, and progress is the percent used.
            if (mobileLimit < 1L) {
                fragment.mobileDataUsage.setSummary(ByteFormatter.formatBytes(fragment.getContext(), mobileUsage));
                fragment.mobileDataUsage.setProgress(-1);
            } else {
                fragment.mobileDataUsage.setSummary(ByteFormatter.formatBytes(fragment.getContext(), mobileUsage)
                        + "\u2006|\u2006" + ByteFormatter.formatBytes(fragment.getContext(), mobileLimit));
                fragment.mobileDataUsage.setProgress(percent(mobileLimit, mobileUsage));
            }
        }
    }

    /**
     * Skips a null row; otherwise sets the bar and a summary such as "37%".
     */
    private static void setPercent(UsageElement element, int percent) {
        if (element != null) {
            element.setProgress(percent);
            element.setSummary(Integer.toString(percent) + "%");
        }
    }
    /**
     * Read from AppContextHolder, defaulting to false when the flag is not set; it decides which
     * monitors start and which rows show.
     */
    private static boolean isTmPlusEnabled() {
        return AppContextHolder.getInstance().getBoolean(
                "core.flag.tmplus", false);
    }

    final boolean isRoaming() {
        // Without arguments, the instance is treated as non-roaming.
        return getArguments() != null && getArguments().getBoolean(IS_ROAMING_KEY);
    }

    @Override
    public final String getTitle() {
        // Without arguments, the title is an empty string.
        return getArguments() != null ? getArguments().getString(TITLE_KEY) : "";
    }

    final void updateSmsUsage(List list) {
        SmsUsageCalculator calculator = new SmsUsageCalculator();
        // The range 0 to Long.MAX_VALUE counts every entry in the list, so the monitoring task's
        // own cycle range is what limits the count.
        SmsUsageResult result = calculator.calculate(list, 0, Long.MAX_VALUE);

        // Only outgoing messages are counted, taking the roaming or home figure by the fragment's
        // flag.
        long value = isRoaming() ? result.getOutgoing().getRoaming() : result.getOutgoing().getHome();
        long cycleSmsCount = smsBillingCycle.getLimit();
        // A limit below 1 means no SMS cap: progress -1 and only the count is shown.
        if (cycleSmsCount < 1) {
            smsUsage.setProgress(-1);
            smsUsage.setSummary(value + " " + getString(R.string.usage_sms_count_abbreviation));
        } else {
            smsUsage.setProgress(percent(cycleSmsCount, value));
            smsUsage.setSummary(value + "\u2006|\u2006" + cycleSmsCount
                    + " " + getString(R.string.usage_sms_count_abbreviation));
        }
    }

    final void refreshUsage() {
        PreferenceStore store = PreferenceStore.getInstance();
        // Reload before reading so cycles changed in the wizard or settings are picked up.
        store.reload();
        billingCycle = !isRoaming() ? store.getDataCycle() : store.getRoamingDataCycle();
        voiceBillingCycle = !isRoaming() ? store.getVoiceCycle() : store.getRoamingVoiceCycle();
        smsBillingCycle = !isRoaming() ? store.getSmsCycle() : store.getRoamingSmsCycle();

        // enter billing cycle data into UI and start usage monitoring
        if (LocationStore.getInstance() != null || billingCycle != null) {
            long start = billingCycle.getStartTimestamp();
            long end = billingCycle.getEndTimestamp();
            // Defaults to an empty call history when there is no voice cycle, so the call monitor
            // still receives a plan.
            CallHistory callPlan = new CallHistory();
            if (voiceBillingCycle != null) {
                callPlan = voiceBillingCycle.getCallPlan();
            }
            if (mTvCycleDays != null) {
                mTvCycleDays.setText(Integer.toString(billingCycle.getCycleDays()));
            }
            // An IllegalArgumentException from starting a monitor is swallowed, and the rest of
            // the refresh, including the progress bar, still runs.
            try {
                dataTask = LocationStore
                        .startMonitoring(new DataUsageListener(this), start, end);
                if(isTmPlusEnabled()) {
                    callTask = LocationStore
                            .startMonitoring(new CallUsageListener(this), start, end, callPlan);
                    smsTask = LocationStore
                            .startMonitoring(new SmsUsageListener(this), start, end);
                }
            } catch (IllegalArgumentException ex) {
                UsageFragment.class.getSimpleName();
                ex.getMessage();
            }

            // calculate billing cycle progress
            long billingStart = billingCycle.getStartTimestamp();
            long billingEnd = billingCycle.getEndTimestamp();
            int billingDays = billingCycle.getCycleDays();
            if (billingCycleView != null) {
                // Holds the milliseconds left, not days; it is formatted with the DD pattern for
                // the marker. For a 30-day cycle 15 days in, progress is 50.
                long daysLeft = billingEnd - System.currentTimeMillis();
                float cycleLength = billingEnd - billingStart;
                float cycleProgress = System.currentTimeMillis() - billingStart;
                // A zero-length cycle gives 0, and a time before the start gives a negative value
                // that is clamped to 0.
                int progress = cycleLength > 0 ? Math.round(cycleProgress / cycleLength * 100) : 0;
                if (progress < 0) {
                    progress = 0;
                }
                // Once the end has passed, the bar is shown full with no marker text.
                if (daysLeft < 0) {
                    billingCycleView.setMarkerText("");
                    billingCycleView.setProgress(100);
                } else {
                    billingCycleView.setProgress(progress);
                    final CharSequence formattedDays = TimeFormatter.formatDuration(daysLeft, "DD");
                    billingCycleView.setMarkerText(formattedDays);
                }
                int lang = billingDays;
                final CharSequence formattedStart = TimeFormatter
                        .formatDate(getContext(), billingStart, lang);
                billingCycleView.setLabelLeft(formattedStart);
                final CharSequence formattedEnd = TimeFormatter
                        .formatDate(getContext(), billingEnd, lang);
                billingCycleView.setLabelRight(formattedEnd);
            }

            // The location type is 1-based: type 1 selects the first label, so the array needs an
            // entry for every type LocationStore can return.
            String[] locationLabels = getResources().getStringArray(R.array.usage_location_type);
            LocationStore.getInstance();
            currentLocation.setText(String.format(getString(R.string.usage_location_data_state),
                    locationLabels[LocationStore.getLocationType() - 1]));
        }
    }

    final void updateCallUsage(List callPoints) {
        CallUsageCalculator calculator = new CallUsageCalculator();
        CallUsageResult result = calculator.calculate(callPoints, 0, Long.MAX_VALUE);

        long value = isRoaming() ? result.getOutgoing().getRoaming() : result.getOutgoing().getHome();
        // Dividing by 60 and rounding half up turns 90 into 2 and 89 into 1.
        long usageInMinutes = Math.round(value / 60f);
        updateMinutes(usageInMinutes, voiceBillingCycle.getMinuteLimit(), callOutUsage);
        // The incoming row is only filled for roaming with TM Plus on, and it is passed -1 as the
        // plan, so it never shows a limit.
        if(isTmPlusEnabled()) {
            if(isRoaming()) {
                value = result.getIncoming().getRoaming();
                usageInMinutes = Math.round(value / 60f);
                updateMinutes(usageInMinutes, -1, callInUsage);
            }
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Binding here fills every @Bind field before onViewCreated uses them.
        View view = inflater.inflate(R.layout.fragment_usage, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the bound fields, which is why updateDataUsage checks the rows for null.
        ButterKnife.unbind(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops every started monitor and drops a pending delayed refresh, so no updates arrive
        // while paused; refreshUsage starts them again on resume.
        if (dataTask != null) {
            dataTask.stop();
        }
        if (smsTask != null) {
            smsTask.stop();
        }
        if (callTask != null) {
            callTask.stop();
        }
        if (handler != null) {
            handler.removeCallbacks(refreshRunnable);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        PreferenceStore.getInstance();
        // Clears the pending flag first so the next resume refreshes at once, then delays this
        // refresh by one second.
        if (PreferenceStore.hasPendingChanges()) {
            PreferenceStore.setPendingChanges(false);
            if (handler != null) {
                // refresh after a short delay
                handler.postDelayed(refreshRunnable, 1000L);
            }
        } else {
            refreshUsage();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The roaming view hides the location breakdown, the Wi-Fi row and the wizard icon, and
        // shows the incoming calls row with its divider.
        if (isRoaming()) {
            TextView cycleDays = (TextView) view.findViewById(R.id.text);
            cycleDays.setText(R.string.usage_billing_cycle_roaming);
            locationHeaderDivider.setVisibility(View.GONE);
            locationHeader.setVisibility(View.GONE);
            nonRoaming.setVisibility(View.GONE);
            homeUsage.setVisibility(View.GONE);
            workUsage.setVisibility(View.GONE);
            lastSpace.setVisibility(View.GONE);
            callInUsage.setVisibility(View.VISIBLE);
            view.findViewById(R.id.call_divider_in).setVisibility(View.VISIBLE);
            wifiDataUsage.setVisibility(View.GONE);
            view.findViewById(R.id.data_divider).setVisibility(View.GONE);
            view.findViewById(R.id.iv_wizard).setVisibility(View.GONE);
        }

        // With TM Plus on, the outgoing call and SMS rows and their header and dividers are shown;
        // otherwise the voice block is hidden and the promo may be shown.
        if(isTmPlusEnabled()) {
            callOutUsage.setVisibility(View.VISIBLE);
            smsUsage.setVisibility(View.VISIBLE);
            view.findViewById(R.id.call_header).setVisibility(View.VISIBLE);
            view.findViewById(R.id.call_divider).setVisibility(View.VISIBLE);
            view.findViewById(R.id.call_divider_2).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.wrapper_voice_tmplus).setVisibility(View.GONE);
            if(!isTmPlusEnabled() && AppSettings.shouldShowTmPlusPromo()) {
                View btn = view.findViewById(R.id.wrapper_tmplus_promo);
                btn.setVisibility(View.VISIBLE);
                view.findViewById(R.id.btn_tmplus_promo).setOnClickListener(new TmPlusPromoClickListener(this));
                // The hide listener receives the promo wrapper so it can act on that view when
                // tapped.
                view.findViewById(R.id.btn_tmplus_promo_hide).setOnClickListener(new PromoHideClickListener(this, btn));
            }
        }
    }

    @OnClick(R.id.usage_data_mobile)
    public void showDataMobileDetails() {
        Intent usageIntent = new Intent(getActivity(), UsageDetailsActivity.class);
        // Each detail method sends the roaming flag, its own view type number, and the billing
        // extras of the cycle that row belongs to.
        usageIntent.putExtra("VIEW_ROAMING_KEY", isRoaming());
        usageIntent.putExtra("VIEW_TYPE_KEY",
                3);
        putBillingExtras(usageIntent, billingCycle);
        startActivity(usageIntent);
    }

    @OnClick(R.id.header_billing_cycle)
    public void showSetupWizard() {
        // In roaming, the tap is ignored and the setup wizard is not opened.
        if (!isRoaming()) {
            startActivity(new Intent(getActivity(), SetupWizardActivity.class));
        }
    }

    @OnClick(R.id.usage_sms)
    public void showSmsDetails() {
        Intent usageIntent = new Intent(getActivity(), UsageDetailsActivity.class);
        usageIntent.putExtra("VIEW_ROAMING_KEY", isRoaming());
        usageIntent.putExtra("VIEW_TYPE_KEY",
                2);
        putBillingExtras(usageIntent, smsBillingCycle);
        startActivity(usageIntent);
    }

    @OnClick(R.id.usage_calls_out)
    public void showVoiceDetails() {
        Intent usageIntent = new Intent(getActivity(), UsageDetailsActivity.class);
        usageIntent.putExtra("VIEW_TYPE_KEY",
                5);
        usageIntent.putExtra("VIEW_ROAMING_KEY", isRoaming());
        // Both call rows pass the voice cycle, so the call increments are included in the extras.
        putBillingExtras(usageIntent, voiceBillingCycle);
        startActivity(usageIntent);
    }

    @OnClick(R.id.usage_calls_in)
    public void showVoiceInDetails() {
        Intent usageIntent = new Intent(getActivity(), UsageDetailsActivity.class);
        usageIntent.putExtra("VIEW_TYPE_KEY",
                6);
        usageIntent.putExtra("VIEW_ROAMING_KEY", isRoaming());
        putBillingExtras(usageIntent, voiceBillingCycle);
        startActivity(usageIntent);
    }

    @OnClick(R.id.usage_data_wifi)
    public void showWifiDetails() {
        Intent usageIntent = new Intent(getActivity(), UsageDetailsActivity.class);
        usageIntent.putExtra("VIEW_ROAMING_KEY", isRoaming());
        usageIntent.putExtra("VIEW_TYPE_KEY",
                4);
        putBillingExtras(usageIntent, billingCycle);
        startActivity(usageIntent);
    }

    @OnClick(R.id.locationHeader)
    public void clickUsageSetting() {
        // The location header is hidden in roaming, so this is only reachable from the home-plan
        // view.
        startActivity(new Intent(getActivity(), SettingsActivity.class));
    }
}
