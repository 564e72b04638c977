/*
 * Binds the pager, its indicator, the previous and next buttons, and the collapsed and expanded
 * toolbar, page-number and title views of a SetupWizardActivity, and wires the two buttons to the
 * activity's handlers. The two clickable views are also kept in fields here, so that unbind, after
 * nulling every bound field on the activity, can remove their click listeners and then drop them.
 */
package com.tm.activities;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.a.c;

import com.google.android.material.appbar.AppBarLayout;
import com.evnedex.widget.R;
import com.tm.view.NonSwipeableViewPager;

public class SetupWizardActivity_ViewBinding implements Unbinder {
  private SetupWizardActivity target;

  /**
   * Holds the view found for btn_previous so that unbind can remove the click listener set on it.
   */
  private View buttonPreviousView;

  private View buttonNextView;

  public SetupWizardActivity_ViewBinding(final SetupWizardActivity target, View source) {
    this.target = target;

    View view;
    target.viewPager = c.a(source, R.id.viewpager, "field 'viewPager'", NonSwipeableViewPager.class);
    target.viewPagerIndicator = c.a(source, R.id.viewpager_indicator, "field 'viewPagerIndicator'", LinearLayout.class);
    // The button is looked up once as a plain view, which receives the listener; that same view is
    // then passed to c.b with Button.class, and the result is stored in buttonPrevious.
    view = c.a(source, R.id.btn_previous, "field 'buttonPrevious' and method 'onButtonPrevious'");
    target.buttonPrevious = c.b(view, R.id.btn_previous, "field 'buttonPrevious'", Button.class);
    buttonPreviousView = view;
    // The listener's a method passes each click on to onButtonPrevious of the target captured
    // here, which is why the parameter is final.
    view.setOnClickListener(new butterknife.a.a_2() {
      @Override
      public void a(View clickedView) {
        target.onButtonPrevious();
      }
    });
    view = c.a(source, R.id.btn_next, "field 'buttonNext' and method 'onButtonNext'");
    target.buttonNext = c.b(view, R.id.btn_next, "field 'buttonNext'", Button.class);
    buttonNextView = view;
    view.setOnClickListener(new butterknife.a.a_2() {
      @Override
      public void a(View clickedView) {
        target.onButtonNext();
      }
    });
    target.toolbarCollapsed = c.a(source, R.id.toolbarLayout, "field 'toolbarCollapsed'", RelativeLayout.class);
    target.toolbarExpanded = c.a(source, R.id.toolbarOverlay, "field 'toolbarExpanded'", RelativeLayout.class);
    target.appBarLayout = c.a(source, R.id.appbar, "field 'appBarLayout'", AppBarLayout.class);
    target.pageNumberCollapsed = c.a(source, R.id.tv_toolbar_number, "field 'pageNumberCollapsed'", TextView.class);
    target.pageNumberExpanded = c.a(source, R.id.tv_toolbaroverlay_number, "field 'pageNumberExpanded'", TextView.class);
    target.pageTitleCollapsed = c.a(source, R.id.tv_toolbar_title, "field 'pageTitleCollapsed'", TextView.class);
    target.pageTitleExpanded = c.a(source, R.id.tv_toolbaroverlay_title, "field 'pageTitleExpanded'", TextView.class);
  }

  @Override
  public void unbind() {
    SetupWizardActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
    target.viewPagerIndicator = null;
    target.buttonPrevious = null;
    target.buttonNext = null;
    target.toolbarCollapsed = null;
    target.toolbarExpanded = null;
    target.appBarLayout = null;
    target.pageNumberCollapsed = null;
    target.pageNumberExpanded = null;
    target.pageTitleCollapsed = null;
    target.pageTitleExpanded = null;

    // Removing the listeners drops the anonymous objects that hold the activity; a second unbind
    // never gets this far, because the check above throws first.
    buttonPreviousView.setOnClickListener(null);
    buttonPreviousView = null;
    buttonNextView.setOnClickListener(null);
    buttonNextView = null;
  }
}
