/*
 * Runs a three-step setup wizard (calendar cycles, usage limits, alarms) and, when the activity is
 * destroyed, writes the chosen values into preferences and into the call, mobile and WiFi usage
 * counters. onCreate builds a tab host with three icon tabs and a swipeable pager, and hands this
 * activity to the page-change, tab-change, next and back listeners. The shared StepList drives
 * both updateButtons and applySettings. applySettings reads the steps by fixed position: 0 is the
 * calendar step, 1 the usage step and 2 the probe (alarm) step, so the pager order must match.
 */
package com.tm.prefs.local.wizard;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.evnedex.widget.R;
import com.tm.prefs.local.NetStatsPrefs;
import com.tm.prefs.local.wizard.steps.CalendarStep;
import com.tm.prefs.local.wizard.steps.ProbeStep;
import com.tm.prefs.local.wizard.steps.StepList;
import com.tm.prefs.local.wizard.steps.UsageStep;
import com.tm.prefs.local.wizard.steps.WizardStep;
import com.tm.prefs.local.wizard.util.WizardViewPager;
import com.tm.usage.CallUsageCounter;
import com.tm.usage.MobileUsageCounter;
import com.tm.usage.SnapshotRegistry;
import com.tm.usage.WifiUsageCounter;

public class SetupWizardActivity extends FragmentActivity implements
		WizardCallback {

	/**
	 * The pager, its adapter and the tab host are package-visible, so the listener classes in this
	 * package can reach them.
	 */
	WizardViewPager pager;
	WizardPagerAdapter pagerAdapter;
	FragmentTabHost tabHost;
	private Button leftButton;
	private Button rightButton;

	/**
	 * Tags passed to newTabSpec, one per tab, in the same order as the pager pages.
	 */
	final String calendarTag = "calendar";
	final String usageTag = "usage";
	final String alarmTag = "alarm";

	/**
	 * Holds the step objects whose positions match the pager pages; getStep, updateButtons and
	 * applySettings all index into it.
	 */
	StepList steps = new StepList();

	/**
	 * Set only as the last step of onCreate, so onDestroy applies settings only after setup has
	 * completed.
	 */
	private WizardCallback callback;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.elem_wizard_dialog);

		// Initialization of the adapter for the viewpager
		pagerAdapter = new WizardPagerAdapter(this, getSupportFragmentManager());
		tabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		tabHost.setup(this, getSupportFragmentManager());

		LayoutInflater inflater = getLayoutInflater();
		View indicator = inflater.inflate(R.layout.elem_tab_indicator_holo,
				tabHost.getTabWidget(), false);
		((ImageView) indicator.findViewById(android.R.id.icon))
				.setImageDrawable(getResources().getDrawable(
						R.drawable.tab_calendar));
		((ImageView) indicator.findViewById(android.R.id.icon))
				.setColorFilter(getResources().getColor(R.color.evnedex_cyan));

		View indicator2 = inflater.inflate(R.layout.elem_tab_indicator_holo,
				tabHost.getTabWidget(), false);
		((ImageView) indicator2.findViewById(android.R.id.icon))
				.setImageDrawable(getResources().getDrawable(
						R.drawable.tab_usage));

		View indicator3 = inflater.inflate(R.layout.elem_tab_indicator_holo,
				tabHost.getTabWidget(), false);
		((ImageView) indicator3.findViewById(android.R.id.icon))
				.setImageDrawable(getResources().getDrawable(
						R.drawable.tab_alarm));

		// Each tab gets a bare Fragment class as content; the visible step content comes from the
		// pager, and the tabs serve only as indicators.
		tabHost.addTab(tabHost.newTabSpec(calendarTag).setIndicator(indicator),
				Fragment.class, null);
		tabHost.addTab(tabHost.newTabSpec(usageTag).setIndicator(indicator2),
				Fragment.class, null);
		tabHost.addTab(tabHost.newTabSpec(alarmTag).setIndicator(indicator3),
				Fragment.class, null);

		// Initialisation of the viewpager
		pager = (WizardViewPager) findViewById(R.id.pager);
		pager.setPagingEnabled(true);
		pager.setAdapter(pagerAdapter);

		leftButton = (Button) findViewById(R.id.btn_left);
		rightButton = (Button) findViewById(R.id.btn_right);

		pager.setOnPageChangeListener(new WizardPageChangeListener(this));
		tabHost.setOnTabChangedListener(new TabChangeListener(this));

		rightButton.setOnClickListener(new NextClickListener(this));
		leftButton.setOnClickListener(new BackClickListener(this));

		// Sets the initial button state for the first page.
		updateButtons();

		callback = this;

	}

	/**
	 * Update the visibility and text of the buttons depending on the position of the viewer
	 */
	final void updateButtons() {
		// The left button is shown in extended mode or on the second page (index 1). Its label
		// offers the opposite of the current step's mode: an extended step shows the "simple"
		// label. On page 0 outside extended mode it is hidden, but it still takes up its space.
		if (steps.isExtendedMode() || pager.getCurrentItem() == 1) {
			leftButton.setVisibility(View.VISIBLE);
			if (steps.getSteps().get(pager.getCurrentItem()).isExtended()) {
				leftButton.setText(getResources().getString(
						R.string.evnedex_wizard_settings_simple));
			} else {
				leftButton.setText(getResources().getString(
						R.string.evnedex_wizard_settings_extended));
			}
		} else {
			leftButton.setVisibility(View.INVISIBLE);
		}
		// With a three-page adapter, item 2 shows "finish" and items 0 and 1 show "next".
		if (pager.getCurrentItem() == pagerAdapter.getCount() - 1) {
			rightButton.setText(getResources().getString(
					R.string.evnedex_wizard_finish));
		} else {
			rightButton.setText(getResources().getString(
					R.string.evnedex_wizard_next));
		}

	}

	/**
	 * The index is a pager position; it maps straight onto the step list.
	 */
	public final WizardStep getStep(int index) {
		return steps.getSteps().get(index);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Settings are applied whenever the activity is destroyed, not only when the wizard is
		// finished.
		if (callback != null) {
			callback.applySettings();
		}

		tabHost = null;
	}

	@Override
	public final void applySettings() {
		// Persists each step's own extended flag, chosen by its runtime type.
		for (WizardStep step : steps.getSteps()) {
			if (step instanceof CalendarStep) {
				NetStatsPrefs.setCalendarExtended(step.isExtended());
			} else if (step instanceof UsageStep) {
				NetStatsPrefs.setUsageExtended(step.isExtended());
			} else if (step instanceof ProbeStep) {
				NetStatsPrefs.setAlarmExtended(step.isExtended());
			}
		}

		SnapshotRegistry reg = SnapshotRegistry.getInstance();
		CallUsageCounter caller = reg.getCallCounter();
		MobileUsageCounter mobile = reg.getMobileCounter();
		WifiUsageCounter wifi = reg.getWifiCounter();

		// In extended mode, calendar items 1, 2 and 3 supply the call, mobile and WiFi cycles.
		// Otherwise item 0 is copied to all three counters.
		CalendarStep cs = (CalendarStep) steps.getSteps().get(0);
		if (cs.isExtended()) {
			caller.setCycleType(cs.getItems().get(1).getCycleType());
			caller.setCycleStart(cs.getItems().get(1).getCycleStart());
			caller.setCycleLength(cs.getItems().get(1).getCycleLength());

			mobile.setCycleType(cs.getItems().get(2).getCycleType());
			mobile.setCycleStart(cs.getItems().get(2).getCycleStart());
			mobile.setCycleLength(cs.getItems().get(2).getCycleLength());

			wifi.setCycleType(cs.getItems().get(3).getCycleType());
			wifi.setCycleStart(cs.getItems().get(3).getCycleStart());
			wifi.setCycleLength(cs.getItems().get(3).getCycleLength());

		} else {
			caller.setCycleType(cs.getItems().get(0).getCycleType());
			caller.setCycleStart(cs.getItems().get(0).getCycleStart());
			caller.setCycleLength(cs.getItems().get(0).getCycleLength());

			mobile.setCycleType(cs.getItems().get(0).getCycleType());
			mobile.setCycleStart(cs.getItems().get(0).getCycleStart());
			mobile.setCycleLength(cs.getItems().get(0).getCycleLength());

			wifi.setCycleType(cs.getItems().get(0).getCycleType());
			wifi.setCycleStart(cs.getItems().get(0).getCycleStart());
			wifi.setCycleLength(cs.getItems().get(0).getCycleLength());

		}

		// The usage step depends on the wizard-wide extended mode, not on the step's own flag.
		// Items 0, 1 and 2 map to call, mobile and WiFi, and mobile also takes its two thresholds
		// from array slots 0 and 1. In simple mode only the call limit is set.
		UsageStep us = (UsageStep) steps.getSteps().get(1);
		if (steps.isExtendedMode()) {
			caller.setLimit(us.getUsageItems().get(0).getLimit());

			mobile.setLimit(us.getUsageItems().get(1).getLimit());
			mobile.setThresholds(us.getUsageItems().get(1).getThresholds()[0],
					us.getUsageItems().get(1).getThresholds()[1]);

			wifi.setLimit(us.getUsageItems().get(2).getLimit());
		} else {
			caller.setLimit(us.getUsageItems().get(0).getLimit());
		}

		// Follows the calendar pattern: extended uses items 1 to 3 per counter, and simple copies
		// item 0 to all three.
		ProbeStep ps = (ProbeStep) steps.getSteps().get(2);
		if (ps.isExtended()) {
			caller.setAlarmEnabled(ps.getItems().get(1).isAlarmEnabled());
			caller.setAlarmThreshold(ps.getItems().get(1).getAlarmThreshold());
			caller.setAlarmLevel(ps.getItems().get(1).getAlarmLevel());

			mobile.setAlarmEnabled(ps.getItems().get(2).isAlarmEnabled());
			mobile.setAlarmThreshold(ps.getItems().get(2).getAlarmThreshold());
			mobile.setAlarmLevel(ps.getItems().get(2).getAlarmLevel());

			wifi.setAlarmEnabled(ps.getItems().get(3).isAlarmEnabled());
			wifi.setAlarmThreshold(ps.getItems().get(3).getAlarmThreshold());
			wifi.setAlarmLevel(ps.getItems().get(3).getAlarmLevel());

		} else {
			caller.setAlarmEnabled(ps.getItems().get(0).isAlarmEnabled());
			caller.setAlarmThreshold(ps.getItems().get(0).getAlarmThreshold());
			caller.setAlarmLevel(ps.getItems().get(0).getAlarmLevel());

			mobile.setAlarmEnabled(ps.getItems().get(0).isAlarmEnabled());
			mobile.setAlarmThreshold(ps.getItems().get(0).getAlarmThreshold());
			mobile.setAlarmLevel(ps.getItems().get(0).getAlarmLevel());

			wifi.setAlarmEnabled(ps.getItems().get(0).isAlarmEnabled());
			wifi.setAlarmThreshold(ps.getItems().get(0).getAlarmThreshold());
			wifi.setAlarmLevel(ps.getItems().get(0).getAlarmLevel());
		}

		// The call counter is always saved, but mobile and WiFi are persisted here only in
		// extended mode. Their setters still run in simple mode, but those values are not saved by
		// this method.
		caller.save();
		if (steps.isExtendedMode()) {
			mobile.saveAll();
			wifi.save();
		}
	}

}
