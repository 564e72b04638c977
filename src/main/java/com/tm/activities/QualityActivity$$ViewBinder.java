/*
 * ButterKnife binder for QualityActivity. bind finds the view pager and tab layout by id, failing
 * with the given field name if either is missing; unbind sets both to null.
 */
package com.tm.activities;

import android.view.View;

import butterknife.ButterKnife;

import com.evnedex.widget.R;

public class QualityActivity$$ViewBinder implements ButterKnife.ViewBinder<QualityActivity> {
  /**
   * Invoked by ButterKnife.bind(this) in QualityActivity.onCreate after the content view is set.
   */
  @Override public void bind(final ButterKnife.Finder finder, final QualityActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.viewpager, "field 'mViewPager'");
    target.mViewPager = finder.castView(view, R.id.viewpager, "field 'mViewPager'");
    view = finder.findRequiredView(source, R.id.tabs, "field 'mTabs'");
    target.mTabs = finder.castView(view, R.id.tabs, "field 'mTabs'");
  }

  @Override public void unbind(QualityActivity target) {
    target.mViewPager = null;
    target.mTabs = null;
  }
}
