/*
 * Wires a BillingCycleSetupView to the views of its inflated layout and releases them again. The
 * constructor finds each required child of source by id and stores it straight into the target's
 * fields, with a type check on the spinners and the custom-date text. The pick-date view gets a
 * click listener that calls showDatePickerDialog. unbind reverses both steps and may run only
 * once.
 */
package com.tm.view;

import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;

import com.evnedex.widget.R;

import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;

public class BillingCycleSetupView_ViewBinding implements Unbinder {
  /**
   * Set to null by the first unbind, which is how a second call is detected.
   */
  private BillingCycleSetupView target;

  private View viewPickDate;

  public BillingCycleSetupView_ViewBinding(BillingCycleSetupView target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws naming the field if the id is absent from source or the view
    // has the wrong type, so a layout without any of these ids cannot be bound.
    target.mSpinnerBillingPeriod = Utils.findRequiredViewAsType(source, R.id.spinner_billing_period, "field 'mSpinnerBillingPeriod'", Spinner.class);
    target.mSpinnerNumOfDays = Utils.findRequiredViewAsType(source, R.id.spinner_num_of_days, "field 'mSpinnerNumOfDays'", Spinner.class);
    target.mSpinnerStartDayMonthly = Utils.findRequiredViewAsType(source, R.id.spinner_start_day_monthly, "field 'mSpinnerStartDayMonthly'", Spinner.class);
    target.mSpinnerStartDayWeek = Utils.findRequiredViewAsType(source, R.id.spinner_start_day_week, "field 'mSpinnerStartDayWeek'", Spinner.class);
    target.mWrapperDuration = Utils.findRequiredView(source, R.id.num_of_days_wrapper, "field 'mWrapperDuration'");
    target.mWrapperStartDayMonthly = Utils.findRequiredView(source, R.id.start_day_monthly_wrapper, "field 'mWrapperStartDayMonthly'");
    target.mWrapperStartDayWeek = Utils.findRequiredView(source, R.id.start_day_week_wrapper, "field 'mWrapperStartDayWeek'");
    target.mWrapperStartDayCustom = Utils.findRequiredView(source, R.id.start_day_other_wrapper, "field 'mWrapperStartDayCustom'");
    target.mTextCustomStartDate = Utils.findRequiredViewAsType(source, R.id.text_startday_custom, "field 'mTextCustomStartDate'", TextView.class);
    view = Utils.findRequiredView(source, R.id.pick_date, "method 'showDatePickerDialog'");
    viewPickDate = view;
    // ButterKnife's debouncing listener drops clicks that follow the first one before it is
    // re-enabled, so rapid taps open one dialog.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View passedView) {
        target.showDatePickerDialog();
      }
    });
  }

  @Override
  public void unbind() {
    BillingCycleSetupView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSpinnerBillingPeriod = null;
    target.mSpinnerNumOfDays = null;
    target.mSpinnerStartDayMonthly = null;
    target.mSpinnerStartDayWeek = null;
    target.mWrapperDuration = null;
    target.mWrapperStartDayMonthly = null;
    target.mWrapperStartDayWeek = null;
    target.mWrapperStartDayCustom = null;
    target.mTextCustomStartDate = null;

    // Detaching the listener drops the pick-date view's reference to the target.
    viewPickDate.setOnClickListener(null);
    viewPickDate = null;
  }
}
