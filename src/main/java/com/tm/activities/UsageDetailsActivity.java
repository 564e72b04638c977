/*
 * Shows usage details for one kind of traffic in a ViewPager of period fragments, with arrow
 * images and a title for moving between periods. onCreate reads the view type and optional billing
 * and roaming settings from the launch Intent, binds the views, installs the pager adapter and
 * starts on page 1. createFragment builds a fragment from the fields set in onCreate, so it relies
 * on onCreate having run first. showNext, showPrevious and onResume each end with updateNavigation
 * so the arrows and title match the current page.
 */
package com.tm.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evnedex.widget.R;
import com.tm.billing.BillingCycleType;
import com.tm.fragments.DataUsageFragment;
import com.tm.fragments.SmsUsageFragment;
import com.tm.fragments.UsageDetailsFragment;
import com.tm.fragments.UsageFragmentType;
import com.tm.fragments.VoiceUsageFragment;

public class UsageDetailsActivity extends TMActivity {

	@Bind(R.id.viewpager)
	ViewPager mViewPager;

	@Bind(R.id.iv_previous)
	ImageView mIvPrevious;

	@Bind(R.id.iv_next)
	ImageView mIvNext;

	@Bind(R.id.tv_billing_cycle)
	TextView mTvTitle;

	int viewType;

	private boolean roaming = false;

	long billingStart = 0;

	long billingEnd = 0;

	int billingCycleDays = 0;

	int billingCycleType = BillingCycleType.DEFAULT;

	int firstIncrement;

	int secondIncrement;

	/**
	 * The parameter viewType picks the display mode: 0 to 2 give BOTH, 3, 5 and 7 give FIRST, 4, 6
	 * and 8 give SECOND, and any other value keeps NONE. The fragment class comes separately from
	 * the field this.viewType. For example, if the field is 5 and the parameter is 5, the result
	 * is a VoiceUsageFragment in FIRST mode with both billing increments. If the field is outside
	 * 0 to 8, the method returns null.
	 */
	final UsageDetailsFragment createFragment(int viewType, long startTime, long endTime) {
		UsageDetailsFragment fragment = null;
		UsageFragmentType type = UsageFragmentType.NONE;

		switch (viewType) {
			case 0:
			case 1:
			case 2:
				type = UsageFragmentType.BOTH;
				break;
			case 3:
			case 5:
			case 7:
				type = UsageFragmentType.FIRST;
				break;
			case 4:
			case 6:
			case 8:
				type = UsageFragmentType.SECOND;
				break;
		}

		// the kind of fragment follows the view type this activity was started with
		boolean data = this.viewType == 3 || this.viewType == 4 || this.viewType == 0;
		boolean sms = this.viewType == 7 || this.viewType == 8 || this.viewType == 2;
		boolean voice = this.viewType == 5 || this.viewType == 6 || this.viewType == 1;

		if (data) {
			fragment = DataUsageFragment.newInstance(startTime, endTime, type, roaming);
		} else if (sms) {
			fragment = SmsUsageFragment.newInstance(startTime, endTime, type, roaming);
		} else if (voice) {
			fragment = VoiceUsageFragment.newInstance(startTime, endTime, type, roaming, firstIncrement, secondIncrement);
		}
		return fragment;
	}

	/**
	 * Hides the previous arrow on page 0 and the next arrow on the last page. With three pages,
	 * item 0 hides previous and item 2 hides next. The title is the adapter's page title for the
	 * current item.
	 */
	protected final void updateNavigation() {
		mIvPrevious.setVisibility(mViewPager.getCurrentItem() == 0 ? View.GONE : View.VISIBLE);
		mIvNext.setVisibility(mViewPager.getCurrentItem() == mViewPager.getAdapter().getCount() - 1 ? View.GONE : View.VISIBLE);

		mTvTitle.setText(mViewPager.getAdapter().getPageTitle(mViewPager.getCurrentItem()));
	}

	@Override
	public final int getActivityType() {
		return 1;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_usage_details);

		final Intent extras = getIntent();

		if (!extras.hasExtra("VIEW_TYPE_KEY")) {
			finish();
		}

		// Each optional extra is read only when present, and an absent one leaves its field at its
		// initial value of false, 0 or DEFAULT.
		if (extras.hasExtra("VIEW_ROAMING_KEY")) {
			roaming = extras.getBooleanExtra("VIEW_ROAMING_KEY", false);
		}

		if (extras.hasExtra("UsageDetailsActivity.BILLING_START_TIMESTAMP_KEY")) {
			billingStart = extras.getLongExtra("UsageDetailsActivity.BILLING_START_TIMESTAMP_KEY", 0);
		}

		if (extras.hasExtra("UsageDetailsActivity.BILLING_END_TIMESTAMP_KEY")) {
			billingEnd = extras.getLongExtra("UsageDetailsActivity.BILLING_END_TIMESTAMP_KEY", 0);
		}

		if (extras.hasExtra("UsageDetailsActivity.BILLING_CYCLE_DAYS_KEY")) {
			billingCycleDays = extras.getIntExtra("UsageDetailsActivity.BILLING_CYCLE_DAYS_KEY", 0);
		}

		if (extras.hasExtra("UsageDetailsActivity.BILLING_CYCLE_TYPE_KEY")) {
			int type = extras.getIntExtra("UsageDetailsActivity.BILLING_CYCLE_TYPE_KEY", 0);
			// An index at or past the end of the values array leaves billingCycleType at DEFAULT.
			if (type < BillingCycleType.getValues().length) {
				billingCycleType = BillingCycleType.getValues()[type];
			}
		}

		if (extras.hasExtra("UsageDetailsVoiceFragment.BILLING_INCREMENT_FIRST_KEY")) {
			firstIncrement = extras.getIntExtra("UsageDetailsVoiceFragment.BILLING_INCREMENT_FIRST_KEY", 0);
		}

		if (extras.hasExtra("UsageDetailsVoiceFragment.BILLING_INCREMENT_SECOND_KEY")) {
			secondIncrement = extras.getIntExtra("UsageDetailsVoiceFragment.BILLING_INCREMENT_SECOND_KEY", 0);
		}

		viewType = extras.getIntExtra("VIEW_TYPE_KEY", 0);
		// Binding must follow setContentView because the views are looked up in the inflated
		// layout. It must also come before mViewPager is used below.
		ButterKnife.bind(this);

		final UsageDetailsPagerAdapter adapter = new UsageDetailsPagerAdapter(this, getSupportFragmentManager());
		mViewPager.setAdapter(adapter);
		mViewPager.addOnPageChangeListener(new PageChangeListener(this));
		mViewPager.setCurrentItem(1);
	}

	@Override
	protected void onResume() {
		super.onResume();
		enableHomeUp();
		updateNavigation();
	}

	@OnClick(R.id.iv_next)
	public void showNext() {
		if (mViewPager.getCurrentItem() < mViewPager.getAdapter().getCount() - 1) {
			mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
		}
		updateNavigation();
	}

	@OnClick(R.id.iv_previous)
	public void showPrevious() {
		if (mViewPager.getCurrentItem() > 0) {
			mViewPager.setCurrentItem(mViewPager.getCurrentItem() - 1);
		}
		updateNavigation();
	}
}
