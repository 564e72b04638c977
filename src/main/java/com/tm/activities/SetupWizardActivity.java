/*
 * Multi-page setup wizard that walks the user through billing-cycle, entitlement and warning steps
 * held in a shared WizardModel. The pager cannot be swiped, so onButtonNext and onButtonPrevious
 * move between pages, and updatePageInfo keeps the titles, page number, dot indicators and button
 * labels in step with the current page. On the last page, Next calls applySettings through
 * finishListener, which is this activity. applySettings copies the model into the stored data,
 * voice and SMS cycles, writes limits, warnings and the primary-cycle id, and pushes changed
 * cycles to LocationStore before saving.
 */
package com.tm.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.design.widget.AppBarLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evnedex.widget.R;
import com.zalrerix.AppSettings;
import com.tm.billing.BillingCycle;
import com.tm.billing.BillingPeriod;
import com.tm.billing.LimitType;
import com.tm.billing.SmsBillingCycle;
import com.tm.billing.VoiceBillingCycle;
import com.tm.entities.wizard.CycleSetting;
import com.tm.entities.wizard.CycleSettings;
import com.tm.entities.wizard.Entitlement;
import com.tm.entities.wizard.Entitlements;
import com.tm.entities.wizard.WarningSetting;
import com.tm.entities.wizard.WarningSettings;
import com.tm.entities.wizard.WizardModel;
import com.tm.entities.wizard.WizardStep;
import com.tm.fragments.BaseSetupFragment;
import com.tm.monitoring.AppContextHolder;
import com.tm.monitoring.LocationStore;
import com.tm.util.ThemeSettings;
import com.tm.util.prefs.PreferenceStore;
import com.tm.util.warnings.WarningManager;
import com.tm.util.wizard.WizardFinishListener;
import com.tm.view.NonSwipeableViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The setup wizard consists of multiple page fragments that guide the user
 * through the setup. Each individual page (the data model) and the different
 * pages (fragments) share information via this {@link Activity}. This way the
 * information is decoupled somewhat.
 * 
 */
public class SetupWizardActivity extends AppCompatActivity implements WizardFinishListener
{
	/**
	 * Created in onCreate, and page fragments can reach its steps through getStep.
	 */
	protected WizardModel			wizardModel;

	/**
	 * Set to this activity in onCreate, so finishing the wizard runs this class's own
	 * applySettings.
	 */
	private WizardFinishListener	finishListener;

	/**
	 * Read from the launching intent; when true, finishing the wizard also opens UsageActivity.
	 */
	private boolean					showUsage;

	private Toolbar					toolbar;

	@Bind(R.id.viewpager)
	NonSwipeableViewPager			mPager;

	@Bind(R.id.viewpager_indicator)
	LinearLayout					mViewPagerIndicator;

	private WizardPagerAdapter		pagerAdapter;

	@Bind(R.id.btn_previous)
	Button							mButtonPrevious;

	@Bind(R.id.btn_next)
	Button							mButtonNext;

	@Bind(R.id.toolbarOverlay)
	FrameLayout						mToolbarOverlay;


	@Bind(R.id.appbar)
	AppBarLayout					mAppBarLayout;

	@Bind(R.id.tv_toolbar_number)
	TextView						mTvNumber;

	@Bind(R.id.tv_toolbaroverlay_number)
	TextView						mTvOverlayNumber;

	@Bind(R.id.tv_toolbar_title)
	TextView						mTvTitle;

	@Bind(R.id.tv_toolbaroverlay_title)
	TextView						mTvOverlayTitle;

	/**
	 * Helper method that checks if any information in a billing period has
	 * changed after the setup.
	 * 
	 * @param before
	 *            a {@link BillingPeriod} holding the information before the
	 *            setup
	 * @param after
	 *            a {@link BillingPeriod} holding the information after the setup
	 * @return <b>true</b> if any information had changed <b>false</b> otherwise
	 */
	private static boolean hasChanged(BillingPeriod before, BillingPeriod after)
	{

		// Compares five fields with != and ORs the results, so a single difference, for example
		// only the start day, makes the result true.
		boolean changed = false;
		changed |= (after.getPeriodType() != before.getPeriodType());
		changed |= (after.getPeriodLength() != before.getPeriodLength());
		changed |= (after.getStartTime() != before.getStartTime());
		changed |= (after.getStartDay() != before.getStartDay());
		changed |= (after.getEndTime() != before.getEndTime());
		return changed;
	}

	@OnClick(R.id.btn_next)
	public void onButtonNext()
	{

		// With 3 pages, current item 1 gives 2 < 3 and advances; item 2 gives 3 < 3, which is
		// false, so the wizard applies and closes.
		if (mPager.getCurrentItem() + 1 < pagerAdapter.getCount())
		{
			// Not at last position, just go on to next page
			mPager.setCurrentItem(mPager.getCurrentItem() + 1);

			// Update the UI
			updatePageInfo();
		}
		else
		{
			// Last position, apply settings and exit wizard
			if (finishListener != null) finishListener.applySettings();

			if (showUsage)
			{
				// Show Usage activity
				Intent i = new Intent(this, UsageActivity.class);
				startActivity(i);
			}

			// Close the wizard
			finish();
		}
	}

	@OnClick(R.id.btn_previous)
	public void onButtonPrevious()
	{

		// Button is invisible on page 0, so the index does not go below zero through this button.
		mPager.setCurrentItem(mPager.getCurrentItem() - 1);
		updatePageInfo();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{

		// The theme is set before super.onCreate so it applies when the layout is inflated.
		setTheme(ThemeSettings.getInstance().getThemeResId());
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setup_wizard);
		wizardModel = new WizardModel();


		ButterKnife.bind(this);

		pagerAdapter = new WizardPagerAdapter(this, getSupportFragmentManager());

		mPager.setAdapter(pagerAdapter);

		// Adds one grey dot per adapter page; updatePageInfo later colours the dot of the current
		// page white by matching child index to page index.
		for (int i = 0; i < pagerAdapter.getCount(); i++)
		{

			ImageView indicator = new ImageView(this);

			indicator.setImageDrawable(getResources()
					.getDrawable(R.drawable.indicator_dot_grey));

			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);

			mViewPagerIndicator.addView(indicator, lp);
		}

		finishListener = this;

		mAppBarLayout.addOnOffsetChangedListener(new AppBarOffsetListener(this));

		// Check if we should show Usage activity
		showUsage = getIntent().getBooleanExtra("com.tm.extra.SHOW_USAGE",
				false);
	}

	@Override
	@CallSuper
	protected void onPostCreate(Bundle savedInstanceState)
	{
		super.onPostCreate(savedInstanceState);

		// Get the Toolbar with id/toolbar
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		if (toolbar == null)
		{
			// The toolbar is looked up only after onCreate, and its absence is treated as a layout
			// error rather than ignored.
			throw new NullPointerException(
					"Toolbar must be provided in the layout!");
		}
		setSupportActionBar(toolbar);
	}

	@Override
	protected void onResume()
	{

		super.onResume();

		// Refreshes titles, number and buttons every time the wizard becomes visible, including
		// the first time.
		updatePageInfo();
	}

	@Override
	public void refreshPages()
	{

		// Notifies the adapter that the pages changed and relabels the buttons, since the last
		// page, which shows the finish label, depends on the page count.
		mPager.getAdapter().notifyDataSetChanged();
		updateNavigationButtons();
	}

	@Override
	public void applySettings()
	{

		// Store whether each step uses individual settings
		for (WizardStep step : (List<WizardStep>) wizardModel.getSteps())
		{
			// Each step type records only its own individual flag, and steps of any other type are
			// skipped.
			if (step instanceof CycleSettings)
			{
				AppSettings.setIndividualCycles(step.isIndividual());
			}
			else if (step instanceof Entitlements)
			{
				AppSettings.setIndividualEntitlements(step.isIndividual());
			}
			else if (step instanceof WarningSettings)
			{
				AppSettings.setIndividualWarnings(step.isIndividual());
			}
		}

		PreferenceStore settingsStore = PreferenceStore.getInstance();

		BillingCycle midCycle = settingsStore.getDataCycle();
		VoiceBillingCycle mobCycle = settingsStore.getVoiceCycle();
		SmsBillingCycle smsCycle = settingsStore.getSmsCycle();

		// Keep copies of the previous cycles for comparison
		BillingCycle prevMidCycle = new BillingCycle();
		// If cloning fails, the comparison baseline stays a freshly constructed default cycle, so
		// the later change checks compare against that.
		try
		{
			prevMidCycle = (BillingCycle) midCycle.clone();
		}
		catch (CloneNotSupportedException cne)
		{
			AppContextHolder.logException(cne);
		}

		VoiceBillingCycle prevVoiceCycle = new VoiceBillingCycle();
		try
		{
			prevVoiceCycle = (VoiceBillingCycle) mobCycle.clone();
		}
		catch (CloneNotSupportedException cne)
		{
			AppContextHolder.logException(cne);
		}

		SmsBillingCycle prevSMSCycle = new SmsBillingCycle();
		try
		{
			prevSMSCycle = (SmsBillingCycle) smsCycle.clone();
		}
		catch (CloneNotSupportedException cne)
		{
			AppContextHolder.logException(cne);
		}

		// Auto-persist is off while the three cycles are edited and is switched back on only just
		// before the single save() at the end.
		PreferenceStore.setAutoPersist(false);

		long primaryLimit = 0L;
		boolean bChanged = false;

		// Fixed step positions are assumed: 0 holds cycle settings, 1 entitlements and 2 warnings;
		// within the settings lists, index 0 is the shared setting and 1 to 3 are data, voice and
		// SMS.
		CycleSettings wizCycle = (CycleSettings) wizardModel.getSteps().get(0);
		if (wizCycle.isIndividual())
		{
			// Set data cycle
			CycleSetting setting = (CycleSetting) wizCycle.getSettings().get(1);
			midCycle.setPeriodType(setting.getPeriodType());
			midCycle.setStartTime(setting.getStartTime());
			midCycle.setPeriodLength(setting.getPeriodLength());
			// Each setting marked primary overwrites primaryLimit, so if both data and SMS are
			// marked primary, the SMS cycle id wins because it is checked last.
			if (setting.isPrimary()) primaryLimit = midCycle.getId();

			// Set voice
			setting = (CycleSetting) wizCycle.getSettings().get(2);
			mobCycle.setPeriodType(setting.getPeriodType());
			mobCycle.setStartTime(setting.getStartTime());
			mobCycle.setPeriodLength(setting.getPeriodLength());
			if (setting.isPrimary()) primaryLimit = mobCycle.getId();

			// Set sms
			setting = (CycleSetting) wizCycle.getSettings().get(3);
			smsCycle.setPeriodType(setting.getPeriodType());
			smsCycle.setStartTime(setting.getStartTime());
			smsCycle.setPeriodLength(setting.getPeriodLength());
			if (setting.isPrimary()) primaryLimit = smsCycle.getId();
		}
		else
		{
			// Set homogeneous cycle settings
			CycleSetting setting = (CycleSetting) wizCycle.getSettings().get(0);
			// In shared mode the data cycle's id is always the primary one.
			primaryLimit = midCycle.getId();
			midCycle.setPeriodType(setting.getPeriodType());
			midCycle.setStartTime(setting.getStartTime());
			midCycle.setPeriodLength(setting.getPeriodLength());

			mobCycle.setPeriodType(setting.getPeriodType());
			mobCycle.setStartTime(setting.getStartTime());
			mobCycle.setPeriodLength(setting.getPeriodLength());

			smsCycle.setPeriodType(setting.getPeriodType());
			smsCycle.setStartTime(setting.getStartTime());
			smsCycle.setPeriodLength(setting.getPeriodLength());
		}

		AppSettings.reload();

		SharedPreferences.Editor edit = AppSettings.getPreferences().edit();
		// The primary-cycle id is committed straight to the app preferences under this key,
		// separately from the PreferenceStore save.
		edit.putLong("KEY_LIMIT_PRIMARY", primaryLimit).commit();

		// Set limits
		Entitlements wizEntitlements = (Entitlements) wizardModel.getSteps().get(1);
		// Without voice and SMS, only the data limit is set; voice and SMS keep their previous
		// limits.
		if (wizardModel.hasVoiceAndSms())
		{
			midCycle.setLimit(((Entitlement) wizEntitlements.getEntitlements().get(0)).getLimit());
			mobCycle.setLimitType(LimitType.DURATION);
			mobCycle.setLimit(((Entitlement) wizEntitlements.getEntitlements().get(1)).getLimit());
			mobCycle.setBillingIncrement(((Entitlement) wizEntitlements.getEntitlements().get(1)).getBillingIncrement());

			smsCycle.setLimit(((Entitlement) wizEntitlements.getEntitlements().get(2)).getLimit());
		}
		else
		{
			midCycle.setLimit(((Entitlement) wizEntitlements.getEntitlements().get(0)).getLimit());
		}

		// Set warnings
		Map<Long, Boolean> enabledWarnings = new HashMap<Long, Boolean>();
		WarningSettings wizWarnings = (WarningSettings) wizardModel.getSteps().get(2);
		if (wizWarnings.isIndividual())
		{
			midCycle.setWarningThreshold(((WarningSetting) wizWarnings.getSettings().get(1)).getThreshold());
			enabledWarnings.put(midCycle.getId(), ((WarningSetting) wizWarnings.getSettings().get(1)).isEnabled());

			mobCycle.setWarningThreshold(((WarningSetting) wizWarnings.getSettings().get(2)).getThreshold());
			enabledWarnings.put(mobCycle.getId(), ((WarningSetting) wizWarnings.getSettings().get(2)).isEnabled());

			smsCycle.setWarningThreshold(((WarningSetting) wizWarnings.getSettings().get(3)).getThreshold());
			enabledWarnings.put(smsCycle.getId(), ((WarningSetting) wizWarnings.getSettings().get(3)).isEnabled());
		}
		else
		{
			WarningSetting setting = (WarningSetting) wizWarnings.getSettings().get(0);
			midCycle.setWarningThreshold(setting.getThreshold());
			enabledWarnings.put(midCycle.getId(), setting.isEnabled());

			mobCycle.setWarningThreshold(setting.getThreshold());
			enabledWarnings.put(mobCycle.getId(), setting.isEnabled());

			smsCycle.setWarningThreshold(setting.getThreshold());
			enabledWarnings.put(smsCycle.getId(), setting.isEnabled());
		}

		WarningManager.setEnabledWarnings(enabledWarnings);

		LocationStore.refresh();
		boolean bCycleChanged = false;

		// The data cycle counts as changed when any hasChanged field differs or when its
		// under-one-month anchor flag flipped.
		if ((prevMidCycle != null) && (midCycle != null))
		{
			boolean dayChanged = hasChanged(prevMidCycle, midCycle);
			boolean useAnchorPeriodLessThanOneMonth = midCycle.isAnchorPeriodUnderOneMonth() != prevMidCycle
					.isAnchorPeriodUnderOneMonth();
			bCycleChanged |= dayChanged | useAnchorPeriodLessThanOneMonth;
		}

		if (bCycleChanged)
		{
			List<BillingPeriod> cycles = new ArrayList<BillingPeriod>();
			cycles.add(midCycle);
			LocationStore.updateDataCycles(cycles);
		}

		boolean mobCycleChanged = false;
		boolean smsCycleChanged = false;
		// Voice and SMS cycles are compared and pushed to LocationStore only when the model has
		// voice and SMS; otherwise only the data cycle can be updated.
		if (wizardModel.hasVoiceAndSms())
		{
			if (mobCycle != null)
			{
				boolean dayChanged = hasChanged(prevVoiceCycle, mobCycle);
				// Voice also counts as changed when its cycle-given flag flipped, a check the data
				// and SMS cycles do not make.
				boolean cycleGiven = mobCycle.isCycleGiven() != prevVoiceCycle.isCycleGiven();
				boolean useAnchorPeriodLessThanOneMonth = mobCycle.isAnchorPeriodUnderOneMonth() != prevVoiceCycle
						.isAnchorPeriodUnderOneMonth();
				mobCycleChanged |= dayChanged | cycleGiven
						| useAnchorPeriodLessThanOneMonth;
			}

			if (mobCycleChanged)
			{
				List<BillingPeriod> cycles = new ArrayList<BillingPeriod>();
				cycles.add(mobCycle);
				LocationStore.updateVoiceCycles(cycles);
			}

			if ((prevSMSCycle != null) && (smsCycle != null))
			{
				boolean dayChanged = hasChanged(prevSMSCycle, smsCycle);
				boolean useAnchorPeriodLessThanOneMonth = smsCycle.isAnchorPeriodUnderOneMonth() != prevSMSCycle
						.isAnchorPeriodUnderOneMonth();
				smsCycleChanged |= dayChanged | useAnchorPeriodLessThanOneMonth;
			}

			if (smsCycleChanged)
			{
				List<BillingPeriod> cycles = new ArrayList<BillingPeriod>();
				cycles.add(smsCycle);
				LocationStore.updateSmsCycles(cycles);
			}
		}

		bChanged = bCycleChanged | mobCycleChanged | smsCycleChanged;


		// Auto-persist is switched back on and the edited cycles, limits and warnings are saved.
		PreferenceStore.setAutoPersist(true);

		// One explicit save writes the edited cycles, limits and warnings after auto-persist is
		// back on.
		settingsStore.save();
	}

	public final WizardStep getStep(int i)
	{

		// Index follows the model's step order, for example 0 for the cycle settings step, and the
		// cast assumes the list holds WizardStep objects.
		return (WizardStep) wizardModel.getSteps().get(i);
	}

	private void updateNavigationButtons()
	{

		// Update "Previous" button
		if (mPager.getCurrentItem() == 0)
		{
			mButtonPrevious.setVisibility(View.INVISIBLE);
		}
		else
		{
			mButtonPrevious.setVisibility(View.VISIBLE);
		}

		// Update "Done" button
		if (mPager.getCurrentItem() != pagerAdapter.getCount() - 1)
		{
			// With 3 pages, items 0 and 1 show the next label and item 2 shows the finish label.
			mButtonNext.setText(R.string.wizard_next);
		}
		else
		{
			mButtonNext.setText(R.string.wizard_finish);
		}
	}

	private void updatePageInfo()
	{

		updateNavigationButtons();

		// Asks the fragment at the current position for its title, so every pager page must be a
		// BaseSetupFragment.
		int titleId = ((BaseSetupFragment) pagerAdapter.getItem(mPager.getCurrentItem())).getTitleResId();

		// Toolbar and overlay get the same title and number, so both stay consistent whichever one
		// the app bar offset shows.
		mTvOverlayTitle.setText(titleId);
		mTvTitle.setText(titleId);

		// Page numbers are shown 1-based: item 0 displays "1".
		String number = Integer.toString(mPager.getCurrentItem() + 1);

		mTvOverlayNumber.setText(number);
		mTvNumber.setText(number);

		for (int i = 0; i < mViewPagerIndicator.getChildCount(); i++)
		{
			ImageView indicator = (ImageView) mViewPagerIndicator.getChildAt(i);
			if (i == mPager.getCurrentItem())
			{
				indicator.setImageDrawable(getResources().getDrawable(
						R.drawable.indicator_dot_white));
			}
			else
			{
				indicator.setImageDrawable(getResources().getDrawable(
						R.drawable.indicator_dot_grey));
			}
		}
	}
}
