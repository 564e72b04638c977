/*
 * Binds WhatsNewFragment's mRecyclerView to the view with id recyclerview, which ButterKnife
 * requires to be present. a() clears the field, and because target is set to null on the first
 * call, a second call throws.
 */
package com.tm.fragments;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.evnedex.widget.R;

import butterknife.internal.Utils;

public class WhatsNewFragment_ViewBinding implements Unbinder {
  private WhatsNewFragment target;

  public WhatsNewFragment_ViewBinding(WhatsNewFragment target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void a() {
    WhatsNewFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
