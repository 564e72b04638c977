/*
 * Binds UsageCardView's view fields to children of a source view by id, and wires the details
 * button so a click calls target.onClickShowDetails through a debouncing listener. Each
 * findRequired call throws if its id is missing or has the wrong type, so the layout must contain
 * every listed view. unbind nulls every bound field and removes the click listener. It may be
 * called only once, and a second call throws IllegalStateException.
 */
package com.tm.view;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evnedex.widget.R;

public class UsageCardView_ViewBinding implements Unbinder {
  private UsageCardView target;

  /**
   * The button is kept here separately so unbind can still detach its click listener after the
   * target's fields are cleared.
   */
  private View detailsButtonView;

  public UsageCardView_ViewBinding(final UsageCardView target, View source) {
    this.target = target;

    View view;
    target.header = Utils.findRequiredViewAsType(source, R.id.usageHeader, "field 'header'", UsageCardHeader.class);
    target.subscriptionName = Utils.findRequiredViewAsType(source, R.id.subscriptionName, "field 'subscriptionName'", TextView.class);
    target.textLeft = Utils.findRequiredViewAsType(source, R.id.textLeft, "field 'textLeft'", TextView.class);
    target.textLeft2 = Utils.findRequiredViewAsType(source, R.id.textLeft2, "field 'textLeft2'", TextView.class);
    target.textRight = Utils.findRequiredViewAsType(source, R.id.textRight, "field 'textRight'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.usageProgress, "field 'progressBar'", ProgressBar.class);
    // The view is looked up once and used both for the typed field cast and for the click
    // listener.
    view = Utils.findRequiredView(source, R.id.showDetailsButton, "field 'detailsButton' and method 'onClickShowDetails'");
    target.detailsButton = Utils.castView(view, R.id.showDetailsButton, "field 'detailsButton'", Button.class);
    detailsButtonView = view;
    // The debouncing listener suppresses rapid repeated clicks before forwarding a click to the
    // target.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickShowDetails();
      }
    });
    target.groupHasMaximum = Utils.findRequiredViewAsType(source, R.id.group_hasMaximum, "field 'groupHasMaximum'", Group.class);
  }

  @Override
  public void unbind() {
    UsageCardView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields is what makes a repeated call reach the exception above.
    this.target = null;

    target.header = null;
    target.subscriptionName = null;
    target.textLeft = null;
    target.textLeft2 = null;
    target.textRight = null;
    target.progressBar = null;
    target.detailsButton = null;
    target.groupHasMaximum = null;

    // Removing the listener stops the released target from being called back by a later click.
    detailsButtonView.setOnClickListener(null);
    detailsButtonView = null;
  }
}
