/*
 * Binds the extended cycle fragment's spinner and wrapper fields to views in an inflated layout,
 * and clears them again on unbind. bind looks up each view by resource id through the Butter Knife
 * Finder, and the Finder throws if a required id is missing, quoting the field description. The
 * list fields keep the order of the ids listed, and the fragment reads them by index. For the
 * spinner lists that order is type, weekday start, other start, number of days; for the wrapper
 * lists it is number of days, weekday start, other start.
 */
package com.tm.fragments.wizard;

import android.view.View;
import android.widget.Spinner;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.evnedex.widget.R;

public class SetupCycleExtendedFragment$$ViewBinder<T extends SetupCycleExtendedFragment> implements ViewBinder<T> {
  /**
   * source is the root view that the fragment passes to ButterKnife.bind from onCreateView.
   */
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.spinner_cycle_primary, "field 'mSpinnerCyclePrimary'");
    // castView converts the found View to the field's Spinner type, using the same description in
    // its error message.
    target.mSpinnerCyclePrimary = finder.castView(view, R.id.spinner_cycle_primary, "field 'mSpinnerCyclePrimary'");
    // Index 0 is the type spinner, 1 the weekday start, 2 the other start day and 3 the number of
    // days; applyCycleSelection and setSpinnerListeners depend on this order.
    target.mDataSpinners = Finder.listOf(
        (Spinner) finder.findRequiredView(source, R.id.spinner_data_type, "field 'mDataSpinners'"),
        (Spinner) finder.findRequiredView(source, R.id.spinner_data_start_day_week, "field 'mDataSpinners'"),
        (Spinner) finder.findRequiredView(source, R.id.spinner_data_start_day_other, "field 'mDataSpinners'"),
        (Spinner) finder.findRequiredView(source, R.id.spinner_data_num_of_days, "field 'mDataSpinners'"));
    // Wrapper index 0 holds the number-of-days row, 1 the weekday start row and 2 the other start
    // row, matching the indices used in applyCycleSelection's switch.
    target.mDataWrappers = Finder.listOf(
        (View) finder.findRequiredView(source, R.id.num_of_days_data_wrapper, "field 'mDataWrappers'"),
        (View) finder.findRequiredView(source, R.id.start_day_week_data_wrapper, "field 'mDataWrappers'"),
        (View) finder.findRequiredView(source, R.id.start_day_other_data_wrapper, "field 'mDataWrappers'"));
    target.mVoiceSpinners = Finder.listOf(
        (Spinner) finder.findRequiredView(source, R.id.spinner_voice_type, "field 'mVoiceSpinners'"),
        (Spinner) finder.findRequiredView(source, R.id.spinner_voice_start_day_week, "field 'mVoiceSpinners'"),
        (Spinner) finder.findRequiredView(source, R.id.spinner_voice_start_day_other, "field 'mVoiceSpinners'"),
        (Spinner) finder.findRequiredView(source, R.id.spinner_voice_num_of_days, "field 'mVoiceSpinners'"));
    target.mVoiceWrappers = Finder.listOf(
        (View) finder.findRequiredView(source, R.id.num_of_days_voice_wrapper, "field 'mVoiceWrappers'"),
        (View) finder.findRequiredView(source, R.id.start_day_week_voice_wrapper, "field 'mVoiceWrappers'"),
        (View) finder.findRequiredView(source, R.id.start_day_other_voice_wrapper, "field 'mVoiceWrappers'"));
    target.mSmsSpinners = Finder.listOf(
        (Spinner) finder.findRequiredView(source, R.id.spinner_sms_type, "field 'mSmsSpinners'"),
        (Spinner) finder.findRequiredView(source, R.id.spinner_sms_start_day_week, "field 'mSmsSpinners'"),
        (Spinner) finder.findRequiredView(source, R.id.spinner_sms_start_day_other, "field 'mSmsSpinners'"),
        (Spinner) finder.findRequiredView(source, R.id.spinner_sms_num_of_days, "field 'mSmsSpinners'"));
    target.mSmsWrappers = Finder.listOf(
        (View) finder.findRequiredView(source, R.id.num_of_days_sms_wrapper, "field 'mSmsWrappers'"),
        (View) finder.findRequiredView(source, R.id.start_day_week_sms_wrapper, "field 'mSmsWrappers'"),
        (View) finder.findRequiredView(source, R.id.start_day_other_sms_wrapper, "field 'mSmsWrappers'"));
  }

  /**
   * Setting every field to null leaves the fragment holding no references into the discarded view
   * hierarchy; the fields must not be used again until bind runs.
   */
  @Override public void unbind(T target) {
    target.mSpinnerCyclePrimary = null;
    target.mDataSpinners = null;
    target.mDataWrappers = null;
    target.mVoiceSpinners = null;
    target.mVoiceWrappers = null;
    target.mSmsSpinners = null;
    target.mSmsWrappers = null;
  }
}
