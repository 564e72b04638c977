/*
 * Binds the pager, the title text and the previous and next image views of a UsageDetailsActivity,
 * and makes clicks on those image views call showPrevious and showNext. unbind clears the four
 * fields, then removes both click listeners through the views kept in previousView and nextView.
 */
package com.tm.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.a.c;

import com.evnedex.widget.R;

public class UsageDetailsActivity_ViewBinding implements Unbinder {
  private UsageDetailsActivity target;

  private View previousView;

  private View nextView;

  public UsageDetailsActivity_ViewBinding(final UsageDetailsActivity target, View source) {
    this.target = target;

    View view;
    target.mViewPager = c.a(source, R.id.viewpager, "field 'mViewPager'", ViewPager.class);
    // Each clickable view follows the same steps: find the view, pass it to c.b with
    // ImageView.class for the field, keep it in previousView, then attach the listener.
    view = c.a(source, R.id.iv_previous, "field 'mIvPrevious' and method 'showPrevious'");
    target.mIvPrevious = c.b(view, R.id.iv_previous, "field 'mIvPrevious'", ImageView.class);
    previousView = view;
    view.setOnClickListener(new butterknife.a.a_2() {
      @Override
      public void a(View clickedView) {
        target.showPrevious();
      }
    });
    view = c.a(source, R.id.iv_next, "field 'mIvNext' and method 'showNext'");
    target.mIvNext = c.b(view, R.id.iv_next, "field 'mIvNext'", ImageView.class);
    nextView = view;
    view.setOnClickListener(new butterknife.a.a_2() {
      @Override
      public void a(View clickedView) {
        target.showNext();
      }
    });
    // The title comes from tv_billing_cycle, whose id name differs from the field name, so
    // renaming either side must keep this pairing.
    target.mTvTitle = c.a(source, R.id.tv_billing_cycle, "field 'mTvTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    UsageDetailsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewPager = null;
    target.mIvPrevious = null;
    target.mIvNext = null;
    target.mTvTitle = null;

    // Listeners are removed only after the fields are cleared, and the target check above stops a
    // second call before it reaches these lines.
    previousView.setOnClickListener(null);
    previousView = null;
    nextView.setOnClickListener(null);
    nextView = null;
  }
}
