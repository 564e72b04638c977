/*
 * Binds the view pager and the tab layout of a QualityActivity from the source view and releases
 * both in unbind, which throws once the bindings are already cleared.
 */
package com.tm.activities;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.a.c;

import com.google.android.material.tabs.TabLayout;
import com.evnedex.widget.R;

public class QualityActivity_ViewBinding implements Unbinder {
  private QualityActivity target;

  public QualityActivity_ViewBinding(QualityActivity target, View source) {
    this.target = target;

    target.mViewPager = c.a(source, R.id.viewpager, "field 'mViewPager'", ViewPager.class);
    target.mTabs = c.a(source, R.id.tabs, "field 'mTabs'", TabLayout.class);
  }

  @Override
  public void unbind() {
    QualityActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the reference first makes any later unbind fail at the null check above.
    this.target = null;

    target.mViewPager = null;
    target.mTabs = null;
  }
}
