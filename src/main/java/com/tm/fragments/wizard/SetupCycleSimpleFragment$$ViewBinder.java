/*
 * Butter Knife binder for the simple cycle fragment. bind looks up four spinners and three wrapper
 * rows by id in the inflated root, and casts the spinners to their field type. unbind sets every
 * field back to null. Each lookup is required, so a missing id makes the Finder throw with the
 * quoted field description.
 */
package com.tm.fragments.wizard;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.evnedex.widget.R;

public class SetupCycleSimpleFragment$$ViewBinder<T extends SetupCycleSimpleFragment> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.spinner_type, "field 'mSpinnerPeriod'");
    target.mSpinnerPeriod = finder.castView(view, R.id.spinner_type, "field 'mSpinnerPeriod'");
    view = finder.findRequiredView(source, R.id.spinner_num_of_days, "field 'mSpinnerDuration'");
    target.mSpinnerDuration = finder.castView(view, R.id.spinner_num_of_days, "field 'mSpinnerDuration'");
    view = finder.findRequiredView(source, R.id.spinner_start_day_week, "field 'mSpinnerStartDayWeek'");
    target.mSpinnerStartDayWeek = finder.castView(view, R.id.spinner_start_day_week, "field 'mSpinnerStartDayWeek'");
    view = finder.findRequiredView(source, R.id.spinner_start_day_other, "field 'mSpinnerStartDayOther'");
    target.mSpinnerStartDayOther = finder.castView(view, R.id.spinner_start_day_other, "field 'mSpinnerStartDayOther'");
    // The wrapper fields are plain View fields, so they are assigned straight from
    // findRequiredView without a cast.
    target.mWrapperDuration = finder.findRequiredView(source, R.id.num_of_days_wrapper, "field 'mWrapperDuration'");
    target.mWrapperStartDayWeek = finder.findRequiredView(source, R.id.start_day_week_wrapper, "field 'mWrapperStartDayWeek'");
    target.mWrapperStartDayOther = finder.findRequiredView(source, R.id.start_day_other_wrapper, "field 'mWrapperStartDayOther'");
  }

  /**
   * After this, onResume's null checks keep it from attaching listeners to spinners that are no
   * longer bound.
   */
  @Override public void unbind(T target) {
    target.mSpinnerPeriod = null;
    target.mSpinnerDuration = null;
    target.mSpinnerStartDayWeek = null;
    target.mSpinnerStartDayOther = null;
    target.mWrapperDuration = null;
    target.mWrapperStartDayWeek = null;
    target.mWrapperStartDayOther = null;
  }
}
