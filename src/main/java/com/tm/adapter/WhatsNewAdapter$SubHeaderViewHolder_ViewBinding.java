/*
 * Requires a TextView with the subheader id in the header row layout and stores it in the holder.
 * The lookup throws if the view is missing or has another type.
 */
package com.tm.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.evnedex.widget.R;

import butterknife.internal.Utils;

/**
 * Binds the subheader text view. unbind() clears it and throws if called a second time.
 */
public class WhatsNewAdapter$SubHeaderViewHolder_ViewBinding implements Unbinder {
  private WhatsNewAdapter.SubHeaderViewHolder target;

  public WhatsNewAdapter$SubHeaderViewHolder_ViewBinding(WhatsNewAdapter.SubHeaderViewHolder target, View source) {
    this.target = target;

    target.subheader = Utils.findRequiredViewAsType(source, R.id.tv_subheader, "field 'subheader'", TextView.class);
  }

  @Override
  public void unbind() {
    WhatsNewAdapter.SubHeaderViewHolder target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.subheader = null;
  }
}
