/*
 * Connects UsageDetailsFragment's view fields and click handlers to the views found in a layout
 * source. bind looks up each id through the Finder, casts the view into the matching field and
 * attaches click listeners that call selectPrimary or selectSecondary. Each button and its
 * surrounding container share the same handler, so a tap on either toggles the same series. unbind
 * clears the same nine fields that bind sets.
 */
package com.tm.fragments;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.ButterKnife.Finder;
import butterknife.internal.DebouncingOnClickListener;

import com.evnedex.widget.R;

public class UsageDetailsFragment$$ViewBinder implements ButterKnife.ViewBinder<UsageDetailsFragment> {
  @Override public void bind(final Finder finder, final UsageDetailsFragment target, Object source) {
    View view;
    // findRequiredView fails when the id is absent; the description string names the field or
    // method in that error.
    view = finder.findRequiredView(source, R.id.tv_usage_total, "field 'mTvValue'");
    // castView casts to the field's declared type, so a layout view of the wrong class fails here
    // instead of later.
    target.mTvValue = finder.castView(view, R.id.tv_usage_total, "field 'mTvValue'");
    view = finder.findRequiredView(source, R.id.tv_usage_total_label, "field 'usageLabel'");
    target.usageLabel = finder.castView(view, R.id.tv_usage_total_label, "field 'usageLabel'");
    view = finder.findRequiredView(source, R.id.btn_primary, "field 'mPrimaryButton' and method 'selectPrimary'");
    target.mPrimaryButton = finder.castView(view, R.id.btn_primary, "field 'mPrimaryButton'");
    // The debouncing listener drops clicks that arrive too close together, so one tap cannot
    // toggle the button twice.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.selectPrimary();
        }
      });
    view = finder.findRequiredView(source, R.id.btn_secondary, "field 'mSecondaryButton' and method 'selectSecondary'");
    target.mSecondaryButton = finder.castView(view, R.id.btn_secondary, "field 'mSecondaryButton'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.selectSecondary();
        }
      });
    view = finder.findRequiredView(source, R.id.usage_bar_chart, "field 'usageBarChart'");
    target.usageBarChart = finder.castView(view, R.id.usage_bar_chart, "field 'usageBarChart'");
    view = finder.findRequiredView(source, R.id.label_secondary, "field 'secondaryLabel'");
    target.secondaryLabel = finder.castView(view, R.id.label_secondary, "field 'secondaryLabel'");
    view = finder.findRequiredView(source, R.id.label_primary, "field 'primaryLabel'");
    target.primaryLabel = finder.castView(view, R.id.label_primary, "field 'primaryLabel'");
    view = finder.findRequiredView(source, R.id.progress_bar, "field 'progressBar'");
    // progressBar is declared as a plain View, so no cast is needed.
    target.progressBar = view;
    view = finder.findRequiredView(source, R.id.ltv_estimated_usage, "field 'mLtvUsageEstimated'");
    target.mLtvUsageEstimated = finder.castView(view, R.id.ltv_estimated_usage, "field 'mLtvUsageEstimated'");
    // The containers have no fields; they are looked up only to attach the same handlers as the
    // buttons.
    view = finder.findRequiredView(source, R.id.container_primary, "method 'selectPrimary'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.selectPrimary();
        }
      });
    view = finder.findRequiredView(source, R.id.container_secondary, "method 'selectSecondary'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.selectSecondary();
        }
      });
  }

  /**
   * Nulls every field bind assigned, so the fragment holds no views after its view hierarchy is
   * torn down.
   */
  @Override public void unbind(UsageDetailsFragment target) {
    target.mTvValue = null;
    target.usageLabel = null;
    target.mPrimaryButton = null;
    target.mSecondaryButton = null;
    target.usageBarChart = null;
    target.secondaryLabel = null;
    target.primaryLabel = null;
    target.progressBar = null;
    target.mLtvUsageEstimated = null;
  }
}
