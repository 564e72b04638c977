package com.tm.view;

import static org.junit.Assert.assertEquals;

import android.widget.Spinner;
import android.widget.TextView;

import com.evnedex.widget.R;

import java.util.ArrayList;
import java.util.List;

import model.PeriodType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PeriodSelectorViewTest {

	private static final class Recorder implements PeriodSelectorView.UsagePeriodListener {
		final List<String> calls = new ArrayList<>();

		@Override
		public void onNextPeriod(PeriodType periodType) {
			calls.add("next " + periodType);
		}

		@Override
		public void onPeriodSelected(PeriodType periodType) {
			calls.add("selected " + periodType);
		}

		@Override
		public void onPreviousPeriod(PeriodType periodType) {
			calls.add("previous " + periodType);
		}
	}

	@Test
	public void inflatesOnTheLastPeriodAndReportsItsArrowsAndChoices() {
		PeriodSelectorView selector = new PeriodSelectorView(ViewsTestSupport.themedContext(), null);
		Recorder recorder = new Recorder();
		selector.setPeriodListener(recorder);
		Spinner spinner = selector.findViewById(R.id.period_spinner);
		assertEquals(3, spinner.getSelectedItemPosition());

		selector.findViewById(R.id.iv_next_period).performClick();
		selector.findViewById(R.id.iv_previous_period).performClick();
		spinner.setSelection(1);
		ShadowLooper.idleMainLooper();

		assertEquals(List.of("next BILLING_CYCLE", "previous BILLING_CYCLE", "selected WEEK"), recorder.calls);
	}

	@Test
	public void hidingTheDayShiftsEveryPositionByOne() {
		PeriodSelectorView selector = new PeriodSelectorView(ViewsTestSupport.themedContext(), null);
		Recorder recorder = new Recorder();
		selector.setPeriodListener(recorder);
		selector.setHideDayPeriod(true);
		Spinner spinner = selector.findViewById(R.id.period_spinner);

		assertEquals(3, spinner.getCount());
		selector.selectFirstPeriod();
		assertEquals(List.of("selected WEEK"), recorder.calls);
	}
}
