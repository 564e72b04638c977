/*
 * Attaches StartupActivity's two button handlers to views found under the source view, and
 * detaches them in unbind. Both buttons are required, so a layout missing either makes the
 * constructor throw. No fields of the activity are assigned, so unbind only clears listeners and
 * its own references.
 */
package com.tm.activities;

import android.view.View;

import butterknife.Unbinder;

import com.evnedex.widget.R;

import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;

public class StartupActivity_ViewBinding implements Unbinder {
  private StartupActivity target;

  private View viewDontShowAgain;

  private View viewNext;

  public StartupActivity_ViewBinding(final StartupActivity target, View source) {
    this.target = target;

    View view;
    // Required lookup; the error message names onButtonDontShowAgain if the button is absent.
    view = Utils.findRequiredView(source, R.id.btn_dont_show_again, "method 'onButtonDontShowAgain'");
    viewDontShowAgain = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onButtonDontShowAgain();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_next, "method 'onButtonNext'");
    viewNext = view;
    // A debouncing listener, so a rapid double tap starts the usage screen once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onButtonNext();
      }
    });
  }

  @Override
  public void unbind() {
    // A second unbind throws; there are no target fields to clear, so target is nulled directly.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Dropping the listeners releases the anonymous classes that hold the activity.
    viewDontShowAgain.setOnClickListener(null);
    viewDontShowAgain = null;
    viewNext.setOnClickListener(null);
    viewNext = null;
  }
}
