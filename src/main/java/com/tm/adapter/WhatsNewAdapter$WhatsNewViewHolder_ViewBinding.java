/*
 * Fills a what's-new post row's title, image, summary, action button and divider from its layout,
 * and unbind() nulls all five again. The divider is fetched as a plain View, so any view type with
 * that id is accepted; the other four must match their declared types. As in the other bindings,
 * clearing target first makes a second unbind() throw.
 */
package com.tm.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.evnedex.widget.R;

import butterknife.internal.Utils;

public class WhatsNewAdapter$WhatsNewViewHolder_ViewBinding implements Unbinder {
  private WhatsNewAdapter.WhatsNewViewHolder target;

  public WhatsNewAdapter$WhatsNewViewHolder_ViewBinding(WhatsNewAdapter.WhatsNewViewHolder target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'title'", TextView.class);
    target.image = Utils.findRequiredViewAsType(source, R.id.iv_image, "field 'image'", ImageView.class);
    target.summary = Utils.findRequiredViewAsType(source, R.id.tv_summary, "field 'summary'", TextView.class);
    target.button = Utils.findRequiredViewAsType(source, R.id.tv_action, "field 'button'", Button.class);
    target.divider = Utils.findRequiredView(source, R.id.divider, "field 'divider'");
  }

  @Override
  public void unbind() {
    WhatsNewAdapter.WhatsNewViewHolder target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.title = null;
    target.image = null;
    target.summary = null;
    target.button = null;
    target.divider = null;
  }
}
