/*
 * Binds EULAActivity's licence text view and wires its accept and refuse buttons to onEulaAccept
 * and onEulaRefuse. unbind() clears the text field, detaches both listeners, and rejects a second
 * call.
 */
package com.tm.activities;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;

import butterknife.Unbinder;

import com.evnedex.widget.R;

public class EULAActivity_ViewBinding implements Unbinder {
  private EULAActivity target;

  /**
   * The button views are kept so that unbind() can remove the listeners installed on them.
   */
  private View acceptView;

  private View refuseView;

  public EULAActivity_ViewBinding(final EULAActivity target, View source) {
    this.target = target;

    View view;
    target.mTextViewEula = Utils.findRequiredViewAsType(source, R.id.tv_eula, "field 'mTextViewEula'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_accept, "method 'onEulaAccept'");
    acceptView = view;
    // The debouncing listener ignores repeat clicks that arrive before the main thread re-enables
    // it, so a quick double tap triggers onEulaAccept only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onEulaAccept();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_refuse, "method 'onEulaRefuse'");
    refuseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onEulaRefuse();
      }
    });
  }

  @Override
  public void unbind() {
    EULAActivity target = this.target;
    if (target == null)
      throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTextViewEula = null;

    // Listeners are detached before the references are dropped, so the buttons no longer call into
    // the released activity.
    acceptView.setOnClickListener(null);
    acceptView = null;
    refuseView.setOnClickListener(null);
    refuseView = null;
  }
}
