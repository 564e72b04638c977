/*
 * Finds the settings button in the source view and routes its clicks to the hint's
 * onClickUsageAccessSettings through a debouncing listener. unbind detaches that listener and
 * drops both references.
 */
package com.tm.view;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evnedex.widget.R;

public class UsageAccessHint_ViewBinding implements Unbinder {
    private UsageAccessHint target;

    /**
     * This button is kept so that unbind can remove the click listener from the same view.
     */
    private View settingsButton;

    public UsageAccessHint_ViewBinding(final UsageAccessHint target, View source) {
        this.target = target;

View settingsButton = Utils.findRequiredView(source, R.id.btn_usageaccess_settings, "method 'onClickUsageAccessSettings'");
    this.settingsButton = settingsButton;
     // The debouncing listener ignores clicks that come in rapid succession after one that was
     // handled.
     settingsButton.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClickUsageAccessSettings();
      }
    });
      }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Removing the listener stops a later click from reaching a hint that is no longer bound.
    settingsButton.setOnClickListener(null);
    settingsButton = null;
  }
}
