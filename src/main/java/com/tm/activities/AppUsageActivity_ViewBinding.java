/*
 * Binds four views found in the given source view to fields of an AppUsageActivity, and releases
 * them in unbind. The constructor fills the fields through c.a using the view ids, and unbind sets
 * them back to null and drops the target.
 */
package com.tm.activities;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.a.c;

import com.google.android.material.tabs.TabLayout;
import com.evnedex.widget.R;

public class AppUsageActivity_ViewBinding implements Unbinder {
  private AppUsageActivity target;

  public AppUsageActivity_ViewBinding(AppUsageActivity target, View source) {
    this.target = target;

    target.viewPager = c.a(source, R.id.viewpager, "field 'viewPager'", ViewPager.class);
    target.tabs = c.a(source, R.id.tabs, "field 'tabs'", TabLayout.class);
    target.warningLayout = c.a(source, R.id.nougat_permission_warning, "field 'warningLayout'");
    target.progressBarLayout = c.a(source, R.id.loader_wrapper, "field 'progressBarLayout'");
  }

  @Override
  public void unbind() {
    AppUsageActivity target = this.target;
    // A second unbind finds target already null and throws, so these bindings can be cleared only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
    target.tabs = null;
    target.warningLayout = null;
    target.progressBarLayout = null;
  }
}
