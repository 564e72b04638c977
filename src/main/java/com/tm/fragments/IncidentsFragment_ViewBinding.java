/*
 * Wires the btn_tmplus view of an IncidentsFragment layout so that a click calls showTMPlus on the
 * fragment. The view is kept only so unbind can detach that listener, and unbind may run at most
 * once per binding.
 */
package com.tm.fragments;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evnedex.widget.R;

public class IncidentsFragment_ViewBinding implements Unbinder {
  private IncidentsFragment target;

  private View tmPlusButtonView;

  public IncidentsFragment_ViewBinding(final IncidentsFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btn_tmplus, "method 'showTMPlus'");
    tmPlusButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showTMPlus();
      }
    });
  }

  @Override
  public void unbind() {
    // A second unbind throws here because the first one already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    tmPlusButtonView.setOnClickListener(null);
    tmPlusButtonView = null;
  }
}
