/*
 * Binds a CardHint's message text and action button, and routes the button's clicks, debounced, to
 * onClickUsageAccessSettings. unbind clears both fields and the listener, and throws if the
 * binding was already cleared.
 */
package com.tm.view;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;

import com.evnedex.widget.R;

import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;

public class CardHint_ViewBinding implements Unbinder {
  private CardHint target;

  private View viewActionPrimary;

  public CardHint_ViewBinding(final CardHint target, View source) {
    this.target = target;

    View view;
    target.message = Utils.findRequiredViewAsType(source, R.id.message, "field 'message'", TextView.class);
    // One lookup serves both the button field and the click method; castView then checks that the
    // found view is a Button.
    view = Utils.findRequiredView(source, R.id.btn_action_primary, "field 'button' and method 'onClickUsageAccessSettings'");
    target.button = Utils.castView(view, R.id.btn_action_primary, "field 'button'", Button.class);
    viewActionPrimary = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View passedView) {
        target.onClickUsageAccessSettings();
      }
    });
  }

  @Override
  public void unbind() {
    CardHint target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.message = null;
    target.button = null;

    viewActionPrimary.setOnClickListener(null);
    viewActionPrimary = null;
  }
}
