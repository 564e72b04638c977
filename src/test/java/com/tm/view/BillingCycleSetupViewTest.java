package com.tm.view;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.Spinner;

import app.usage.Plan;

import com.evnedex.widget.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import usage.model.UsageCycle;

@RunWith(RobolectricTestRunner.class)
public class BillingCycleSetupViewTest {

	@Test
	public void showsTheStartDayOfAMonthlyCycleAndSwitchesToWeekly() {
		BillingCycleSetupView view = new BillingCycleSetupView(ViewsTestSupport.themedContext(), null);
		UsageCycle cycle = new UsageCycle(Plan.PeriodType.MONTH, System.currentTimeMillis(), 0L, 5, 30);
		view.setBillingCycleConfig(cycle);
		view.refresh();

		assertEquals(View.VISIBLE, view.findViewById(R.id.start_day_monthly_wrapper).getVisibility());
		assertEquals(View.GONE, view.findViewById(R.id.start_day_week_wrapper).getVisibility());
		assertEquals(4, ((Spinner) view.findViewById(R.id.spinner_start_day_monthly)).getSelectedItemPosition());

		((Spinner) view.findViewById(R.id.spinner_billing_period)).setSelection(1);
		ShadowLooper.idleMainLooper();

		assertEquals(Plan.PeriodType.WEEK, view.getConfiguredBillingCycle().getCycleType());
		assertEquals(View.VISIBLE, view.findViewById(R.id.start_day_week_wrapper).getVisibility());
		assertEquals(View.GONE, view.findViewById(R.id.start_day_monthly_wrapper).getVisibility());
	}
}
