/*
 * Abstract fragment that shows two usage series, primary and secondary, as a bar chart with two
 * toggle buttons, a total label and a prediction label. The two buttons' selected flags define the
 * selection (none, first, second or both). refreshChart derives that selection, stores it in the
 * arguments, rescales the chart axis, sets the matching data and rebuilds displayedUsage. onCreate
 * and onViewCreated restore the stored selection onto the buttons. Toggles are ignored while
 * loading is set by showProgress and cleared by hideProgress; subclasses supply point handling and
 * prediction text.
 */
package com.tm.fragments;

import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.evnedex.widget.R;
import com.tm.util.ByteFormatter;
import com.tm.util.MonitorTask;
import com.tm.util.TimeFormatter;
import com.tm.view.LabelTextView;
import com.tm.view.UsageBarChart;

/**
 * Базовый абстрактный класс
 * Содержит основную логику работы с фрагментом отображения данных об использованном трафике
 *
 */
public abstract class UsageDetailsFragment extends Fragment implements OnChartValueSelectedListener, DateRangeProvider {

	@Bind(R.id.tv_usage_total)
	TextView mTvValue;
	@Bind(R.id.tv_usage_total_label)
	TextView usageLabel;
	@Bind(R.id.btn_primary)
	Button mPrimaryButton;
	@Bind(R.id.btn_secondary)
	Button mSecondaryButton;
	@Bind(R.id.usage_bar_chart)
	UsageBarChart usageBarChart;
	@Bind(R.id.label_secondary)
	TextView secondaryLabel;
	@Bind(R.id.label_primary)
	TextView primaryLabel;
	@Bind(R.id.progress_bar)
	View progressBar;
	@Bind(R.id.ltv_estimated_usage)
	LabelTextView mLtvUsageEstimated;

	/**
	 * Read from the arguments in onCreate.
	 */
	protected boolean roaming = false;

	UsageFragmentType usageSelection;

	/**
	 * Each row is read as {date, amount}: column 0 is formatted as a date in onValueSelected and
	 * column 1 is summed in buildDisplayedUsage.
	 */
	protected long[][] primaryUsage, secondaryUsage;

	protected long primaryTotal, secondaryTotal;

	protected MonitorTask dataLoader;

	protected boolean loading;

	/**
	 * Left-axis maxima for each selection; all start at 1, which is also the value used for NONE.
	 */
	long firstMax, secondMax, bothMax;

	/**
	 * Series for the current selection, rebuilt at the end of each refreshChart; null until the
	 * first refresh.
	 */
	public long[][] displayedUsage;
	
	public UsageDetailsFragment() {
		super();

		primaryUsage = new long[][]{};
		secondaryUsage = new long[][]{};
		firstMax = 1L;
		secondMax = 1L;
		bothMax = 1L;

		primaryTotal = 0L;
		secondaryTotal = 0L;
		loading = false;
		usageSelection = UsageFragmentType.NONE;

		displayedUsage = null;
	}

	/**
	 * Formats through TimeFormatter, not ByteFormatter.
	 */
	protected static String formatUsage(final long bytes) {
		return TimeFormatter.format(bytes);
	}

	protected abstract void onPointSelected(UsagePoint point);

	protected abstract String getPredictionText();

	/**
	 * Shows the period's name in a short toast.
	 */
	private void showPeriod(final UsagePeriod period) {
		Toast.makeText(getActivity(), period.toString(), Toast.LENGTH_SHORT).show();
		switch (period) {

		}
	}

	protected final String formatValue(final double value) {
		return ByteFormatter.format(getContext(), value);
	}

	protected final String formatSmsCount(final long smsCount) {
		// For example, 12 becomes "12 " followed by the localized abbreviation.
		return Long.toString(smsCount) + " " + getString(R.string.usage_sms_count_abbreviation);
	}

	@Override
	public final String getDateRange() {
		// Without arguments or keys both dates are 0, and that 0 is what gets formatted.
		long start = getStartDate();
		long end = getEndDate();
		return TimeFormatter.formatDate(getContext(), start) + " - " + TimeFormatter.formatDate(getContext(), end);
	}

	protected final long getStartDate() {
		return getArguments() != null ? getArguments().getLong(
				"UsageDetailsFragment.START_DATE_KEY", 0L) : 0L;
	}

	protected final long getEndDate() {
		return getArguments() != null ? getArguments().getLong(
				"UsageDetailsFragment.END_DATE_KEY", 0L) : 0L;
	}

	@CallSuper
	protected void updateTotal(final long usageValue, final long usageSecondary) {
		usageLabel.setText(getString(R.string.usage_details_total));
	}

	protected final void refreshChart() {
		// Does nothing until both buttons are bound, i.e. between onCreateView and onDestroyView.
		if (mPrimaryButton != null && mSecondaryButton != null) {
			if (mPrimaryButton.isSelected() && !mSecondaryButton.isSelected()) {
				usageSelection = UsageFragmentType.FIRST;
			} else if (!mPrimaryButton.isSelected() && mSecondaryButton.isSelected()) {
				usageSelection = UsageFragmentType.SECOND;
			} else if (mPrimaryButton.isSelected() && mSecondaryButton.isSelected()) {
				usageSelection = UsageFragmentType.BOTH;
			} else {
				usageSelection = UsageFragmentType.NONE;
			}

			// Stored in the arguments so onCreate can restore it when the fragment is recreated.
			if (getArguments() != null)
				getArguments().putSerializable("UsageDetailsFragment.USAGE_SELECTION_KEY", usageSelection);

			// Clears any highlight, because the x positions may refer to different rows after the
			// data changes.
			if (usageBarChart != null)
				usageBarChart.highlightValues(null);

			updateTotal(primaryTotal, secondaryTotal);

			if (usageBarChart != null) {
				final int primaryColor = getContext().getResources().getColor(R.color.usage_detail_primary);
				final int secondaryColor = getContext().getResources().getColor(R.color.usage_detail_secondary);

				long max = 1L;
				if (usageSelection == UsageFragmentType.BOTH) {
					max = bothMax;
				} else if (usageSelection == UsageFragmentType.FIRST) {
					max = firstMax;
				} else if (usageSelection == UsageFragmentType.SECOND) {
					max = secondMax;
				}

				// Labels are capped at 6 steps plus zero: max 3 gives 4 labels at 0..3, while max
				// 250 gives 7 labels; the true flag forces exactly that count, evenly spaced.
				if (usageBarChart != null && max >= 1L) {
					final long labelNumber = Math.min(max, 6L);
					usageBarChart.getAxisLeft().setAxisMaxValue(max);
					usageBarChart.getAxisLeft().setLabelCount((int) labelNumber + 1, true);
				}

				if (usageSelection == UsageFragmentType.BOTH) {
					usageBarChart.setData(primaryUsage, secondaryUsage,
							new int[]{primaryColor,
									secondaryColor});
				} else if (usageSelection == UsageFragmentType.FIRST) {
					usageBarChart.setData(primaryUsage, primaryColor);
				} else if (usageSelection == UsageFragmentType.SECOND) {
					usageBarChart.setData(secondaryUsage, secondaryColor);
				} else {
					// NONE passes two empty series, so the chart shows no bars.
					usageBarChart.setData(
							new long[][]{},
							new long[][]{},
							new int[]{primaryColor,
									secondaryColor});
				}
				usageBarChart.invalidate();
			}

			buildDisplayedUsage();
		}
	}

	/**
	 * FIRST and SECOND reuse the series array itself. BOTH keeps primary's dates and adds amounts
	 * row by row, e.g. {d,5} and {d,3} give {d,8}. This requires secondaryUsage to have at least
	 * as many rows as primaryUsage, or the loop throws. NONE leaves an empty array.
	 */
	protected void buildDisplayedUsage() {
		displayedUsage = new long[0][0];
		if (usageSelection == UsageFragmentType.FIRST) {
			displayedUsage = primaryUsage;
		} else if (usageSelection == UsageFragmentType.SECOND) {
			displayedUsage = secondaryUsage;
		} else if (usageSelection == UsageFragmentType.BOTH && primaryUsage != null && secondaryUsage != null) {
			displayedUsage = new long[primaryUsage.length][2];
			for (int i = 0; i < primaryUsage.length; i++) {
				displayedUsage[i][0] = primaryUsage[i][0];
				displayedUsage[i][1] = primaryUsage[i][1] + secondaryUsage[i][1];
			}
		}
	}

	/**
	 * Setting loading makes selectPrimary and selectSecondary ignore taps until hideProgress; both
	 * views must be bound.
	 */
	protected final void showProgress() {
		loading = true;
		progressBar.setVisibility(View.VISIBLE);
		usageBarChart.setVisibility(View.GONE);
	}

	protected final void hideProgress() {
		loading = false;
		progressBar.setVisibility(View.GONE);
		usageBarChart.setVisibility(View.VISIBLE);
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			roaming = getArguments().getBoolean("UsageDetailsFragment.IS_ROAMING_KEY", false);
			final UsageFragmentType savedSelection = (UsageFragmentType) getArguments().getSerializable("UsageDetailsFragment.USAGE_SELECTION_KEY");
			// A missing key leaves the NONE set in the constructor.
			if (savedSelection != null) usageSelection = savedSelection;
		}

		// Needed for onOptionsItemSelected to receive the week and month items.
		setHasOptionsMenu(true);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		switch (item.getItemId()) {
			case R.id.menu_usage_details_week: {
				showPeriod(UsagePeriod.WEEK);
				return true;
			}
			case R.id.menu_usage_details_month: {
				showPeriod(UsagePeriod.MONTH);
				return true;
			}
			default: {
				return super.onOptionsItemSelected(item);
			}
		}
	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
	                         final ViewGroup container,
	                         final Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_usage_details, container, false);

		// Must run before the chart listener is set, since usageBarChart is null until bound.
		ButterKnife.bind(this, view);

		usageBarChart.setOnChartValueSelectedListener(this);
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The loader is cancelled in onDestroy, not onDestroyView, so it survives a view rebuild.
		if (dataLoader != null) dataLoader.cancel();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Nulls the bound views; the null checks in refreshChart rely on this after the view is
		// gone.
		ButterKnife.unbind(this);
	}

	@Override
	public final void onNothingSelected() {
		updateTotal(primaryTotal, secondaryTotal);
	}

	/**
	 * Restores the totals label when the selected point's total is 0.
	 */
	protected final void refreshIfEmpty(final UsagePoint point) {
		if (point.getTotal() == 0L) {
			updateTotal(primaryTotal, secondaryTotal);
		}
	}

	@Override
	public final void onValueSelected(final Entry entry, final int index, final Highlight highlight) {
		// Rebuilds the highlight from only its x index and data-set index before applying it to
		// the chart.
		final Highlight newHighlight = new Highlight(highlight.getXIndex(), highlight.getDataSetIndex());
		usageBarChart.highlightValue(newHighlight);
		if (entry != null) {
			final int selectedPosition = entry.getXIndex();
			// The selected x index is used as a row index into the secondary series when only it
			// is shown, and into primaryUsage otherwise.
			final long[][] dateRows = usageSelection == UsageFragmentType.SECOND ? secondaryUsage : primaryUsage;
			// selectedPosition is used directly as a row index, so chart x positions must match
			// series rows.
			final String usage = TimeFormatter.formatDate(getContext(), dateRows[selectedPosition][0]);
			usageLabel.setText(String.format(getString(R.string.usage_details_selected_entry), usage));
			onPointSelected(new UsagePoint(this, selectedPosition).calculate());
		}
	}

	@CallSuper
	protected void resetTotals() {
		primaryTotal = 0L;
		secondaryTotal = 0L;
	}

	@Override
	public void onViewCreated(final View fragmentView, final Bundle savedInstanceState) {
		super.onViewCreated(fragmentView, savedInstanceState);
		// Sets the total label before any data is shown.
		updateTotal(primaryTotal, secondaryTotal);

		LabelTextView priceLabelView = ButterKnife.findById(fragmentView, R.id.ltv_estimated_usage);
		priceLabelView.setLabel(String.format
				(getString(R.string.usage_details_prediction),
						getPredictionText()));

		// Puts the restored selection back onto the buttons, so the next refreshChart derives the
		// same selection from them.
		switch (usageSelection) {
			case NONE:
				mPrimaryButton.setSelected(false);
				mSecondaryButton.setSelected(false);
				break;
			case FIRST:
				mPrimaryButton.setSelected(true);
				mSecondaryButton.setSelected(false);
				break;
			case SECOND:
				mPrimaryButton.setSelected(false);
				mSecondaryButton.setSelected(true);
				break;
			case BOTH:
				mSecondaryButton.setSelected(true);
				mPrimaryButton.setSelected(true);
				break;
		}
		// Totals are zeroed every time the view is created, after the label above was drawn from
		// the old values.
		resetTotals();
	}

	@OnClick({R.id.btn_primary, R.id.container_primary}) public void selectPrimary() {
		if (!loading) {
			// Toggles one flag and recomputes: with FIRST shown, tapping secondary yields BOTH.
			mPrimaryButton.setSelected(!mPrimaryButton.isSelected());
			refreshChart();
		}
	}

	@OnClick({R.id.btn_secondary, R.id.container_secondary}) public void selectSecondary() {
		if (!loading) {
			mSecondaryButton.setSelected(!mSecondaryButton.isSelected());
			refreshChart();
		}
	}
}
