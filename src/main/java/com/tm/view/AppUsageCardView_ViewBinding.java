/*
 * Fills the card's six child-view fields from the source view. Each view is looked up by id and
 * checked against its type through findRequiredViewAsType, which throws when a view is absent or
 * of another type. unbind nulls all six fields and the stored target, so the views can be released
 * with the card.
 */
package com.tm.view;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evnedex.widget.R;

public class AppUsageCardView_ViewBinding implements Unbinder {
  private AppUsageCardView target;

  public AppUsageCardView_ViewBinding(AppUsageCardView target, View source) {
    this.target = target;

    // The header has to be a UsageCardHeader, not just a View, because the card calls setDrawable
    // and setTitle on it.
    target.header = Utils.findRequiredViewAsType(source, R.id.usageHeader, "field 'header'", UsageCardHeader.class);
    target.subscriptionName = Utils.findRequiredViewAsType(source, R.id.subscriptionName, "field 'subscriptionName'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.usageProgress, "field 'progressBar'", ProgressBar.class);
    target.totalValue = Utils.findRequiredViewAsType(source, R.id.usage_total, "field 'totalValue'", TextView.class);
    target.uploadValue = Utils.findRequiredViewAsType(source, R.id.usage_upload, "field 'uploadValue'", TextView.class);
    target.downloadValue = Utils.findRequiredViewAsType(source, R.id.usage_download, "field 'downloadValue'", TextView.class);
  }

  @Override
  public void unbind() {
    AppUsageCardView target = this.target;
    // A second unbind throws, because the target reference was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is dropped before its fields are cleared, so a repeated call fails at the check
    // above.
    this.target = null;

    target.header = null;
    target.subscriptionName = null;
    target.progressBar = null;
    target.totalValue = null;
    target.uploadValue = null;
    target.downloadValue = null;
  }
}
