/*
 * Edits a UsageCycle through spinners for billing period, start day and duration, plus a date
 * picker for a custom start date. The caller passes the cycle with setBillingCycleConfig and then
 * calls refresh, which loads the cycle into the controls before the listeners are attached. Each
 * listener then writes changes straight into that same cycle object, which
 * getConfiguredBillingCycle returns. Changing the period re-runs setUpSpinners to show only the
 * controls that period uses.
 */
package com.tm.view;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.eventengine.Monitor;

import com.evnedex.widget.R;
import com.squareup.timessquare.CalendarPickerView;
import com.lanberio.util.AlertDialogs;
import com.lanberio.util.DateFormatUtils;

import db.DataSizeFormatter;

import java.util.Calendar;
import java.util.Date;

import usage.model.UsageCycle;

public class BillingCycleSetupView extends LinearLayout {

	@BindView(R.id.spinner_billing_period)
	Spinner mSpinnerBillingPeriod;
	@BindView(R.id.spinner_num_of_days)
	Spinner mSpinnerNumOfDays;

	@BindView(R.id.spinner_start_day_monthly)
	Spinner mSpinnerStartDayMonthly;

	@BindView(R.id.spinner_start_day_week)
	Spinner mSpinnerStartDayWeek;

	@BindView(R.id.text_startday_custom)
	TextView mTextCustomStartDate;

	@BindView(R.id.start_day_other_wrapper)
	View mWrapperStartDayCustom;

	@BindView(R.id.start_day_monthly_wrapper)
	View mWrapperStartDayMonthly;

	@BindView(R.id.start_day_week_wrapper)
	View mWrapperStartDayWeek;

	@BindView(R.id.num_of_days_wrapper)
	View mWrapperDuration;

	private Date startDate;

	/**
	 * The window the date picker allows, recomputed by updateDateRange from the number of days.
	 */
	private Date rangeStart;
	private Date rangeEnd;

	private UsageCycle billingCycle;

	private AdapterView.OnItemSelectedListener billingPeriodListener = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView parent, View view, int position, long id) {
			DataSizeFormatter.BillingPeriod billingPeriod = DataSizeFormatter.periodForPosition(position);
			DataSizeFormatter.applyPeriod(billingCycle, billingPeriod);
			setUpSpinners(billingPeriod);
		}

		@Override
		public void onNothingSelected(AdapterView parent) {
		}
	};

	private final AdapterView.OnItemSelectedListener startDayListener = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
			// Spinner positions start at 0 and start days at 1; the same listener serves both the
			// monthly and the weekly spinner.
			long tsStart = DataSizeFormatter.startDayToTs(billingCycle, pos + 1);
			billingCycle.setStartDayTs(tsStart);
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	};

	private AdapterView.OnItemSelectedListener numDaysListener = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView parent, View view, int position, long id) {
			// Position 0 means a one-day cycle.
			int days = position + 1;
			billingCycle.setNumberOfDays(days);
			updateDateRange(days);
		}

		@Override
		public void onNothingSelected(AdapterView parent) {
		}
	};

	public BillingCycleSetupView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflateLayout(context);
	}

	private void registerListeners() {
		mSpinnerBillingPeriod.setOnItemSelectedListener(billingPeriodListener);
		mSpinnerStartDayMonthly.setOnItemSelectedListener(startDayListener);
		mSpinnerStartDayWeek.setOnItemSelectedListener(startDayListener);
		mSpinnerNumOfDays.setOnItemSelectedListener(numDaysListener);
	}

	private void inflateLayout(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.elem_billing_cycle_setup, this, true);
		ButterKnife.bind(this);
	}

	private void loadBillingCycle() {
		DataSizeFormatter.BillingPeriod billingPeriod = DataSizeFormatter.periodFor(billingCycle.getCycleType(),
				billingCycle.getNumberOfDays());
		setUpSpinners(billingPeriod);
	}

	/**
	 * The window runs from numberOfDays - 1 days ago to one day ahead, at the current time of day;
	 * for 30 days that is from 29 days ago to tomorrow. A start date before the window moves to
	 * its start, one after it resets to now, and either change is written into the cycle.
	 */
	private void updateDateRange(int numberOfDays) {
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DATE, -numberOfDays + 1);
		rangeStart = calendar.getTime();

		calendar = Calendar.getInstance();
		calendar.add(Calendar.DATE, 1);
		rangeEnd = calendar.getTime();

		if (startDate.before(rangeStart)) {
			setStartDate(rangeStart);
		} else if (startDate.after(rangeEnd)) {
			setStartDate(Calendar.getInstance().getTime());
		}
	}

	private void updateCustomStartDateLabel() {
		mTextCustomStartDate.setText(DateFormatUtils.formatDateTime(getContext(), startDate.getTime()));
	}

	private void setUpSpinners(DataSizeFormatter.BillingPeriod billingPeriod) {
		try {
			// startDate must be set from the cycle before updateDateRange, which compares it with
			// the window and may change it.
			int numberOfDays = billingCycle.getNumberOfDays();
			startDate = new Date(billingCycle.getStartDayTs());
			updateDateRange(numberOfDays);

			mSpinnerBillingPeriod.setSelection(billingPeriod.ordinal(), false);
			mSpinnerNumOfDays.setSelection(numberOfDays - 1, false);

			// All optional rows are hidden first, so only the rows shown by the case below stay
			// visible.
			mWrapperStartDayMonthly.setVisibility(View.GONE);
			mWrapperStartDayWeek.setVisibility(View.GONE);
			mWrapperStartDayCustom.setVisibility(View.GONE);
			mWrapperDuration.setVisibility(View.GONE);

			int selectedDay;
			switch (billingPeriod) {
				case MONTH:
					mWrapperStartDayMonthly.setVisibility(View.VISIBLE);
					selectedDay = billingCycle.getStartDay() - 1;
					mSpinnerStartDayMonthly.setSelection(selectedDay, false);
					break;
				case WEEK:
					mWrapperStartDayWeek.setVisibility(View.VISIBLE);
					selectedDay = billingCycle.getStartDay() - 1;
					// Indexes above 6, meaning start days above 7, fall back to index 0.
					if (selectedDay > 6) {
						selectedDay = 0;
					}
					mSpinnerStartDayWeek.setSelection(selectedDay, false);
					break;
				case CUSTOM:
					// No break: CUSTOM shows the duration row and then falls into FOUR_WEEKS to
					// also show the custom start date.
					mWrapperDuration.setVisibility(View.VISIBLE);
				case FOUR_WEEKS:
					mWrapperStartDayCustom.setVisibility(View.VISIBLE);
					updateCustomStartDateLabel();
					break;

			}
		} catch (IndexOutOfBoundsException e) {
			// An out-of-range selection index is logged instead of crashing the view, and the
			// steps after it are skipped.
			Monitor.logError(e);
		}
	}

	public UsageCycle getConfiguredBillingCycle() {
		return billingCycle;
	}

	public void refresh() {
		// Loading before registering means the initial selections are set before any listener is
		// attached; billingCycle must already be set.
		loadBillingCycle();
		registerListeners();
		updateCustomStartDateLabel();
	}

	public void setBillingCycleConfig(UsageCycle billingCycle) {
		this.billingCycle = billingCycle;
	}

	/**
	 * Updates the field, the cycle's start timestamp and the label together.
	 */
	void setStartDate(Date date) {
		startDate = date;
		billingCycle.setStartDayTs(startDate.getTime());
		updateCustomStartDateLabel();
	}

	@OnClick(R.id.pick_date)
    protected void showDatePickerDialog() {
        final CalendarPickerView view = (CalendarPickerView) LayoutInflater.from(getContext()).inflate(R.layout.dialog_date_picker,
                null, false);
        // Uses the window from the last updateDateRange call, so refresh must have run before the
        // picker opens.
        view.init(rangeStart, rangeEnd).withSelectedDate(startDate);

		// OK stores the picked date through setStartDate; cancel leaves everything unchanged.
		Dialog dialog = AlertDialogs.createAlertDialogBuilder(getContext())
				.setTitle(R.string.wizard_datepicker_dialog_title)
				.setView(view)
                .setPositiveButton(R.string.wizard_datepicker_dialog_ok, (dialog1, which) -> setStartDate(view.getSelectedDate()))
                .setNegativeButton(android.R.string.cancel, null)
                .create();

        dialog.setOnShowListener(dialog1 -> view.fixDialogDimens());
		dialog.show();
	}
}
