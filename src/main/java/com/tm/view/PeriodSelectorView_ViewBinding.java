/*
 * Binds the previous and next period image views and the period type spinner into the target, and
 * routes clicks on the two images to showPrevious and showNext. Each image view is looked up once
 * and serves as both the field and the click source. Both are kept here so that unbind can remove
 * their listeners. unbind clears the target's three fields and both listeners, and may run only
 * once.
 */
package com.tm.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evnedex.widget.R;

public class PeriodSelectorView_ViewBinding implements Unbinder {
    private PeriodSelectorView target;

    private View previousView;
    private View nextView;

    public PeriodSelectorView_ViewBinding(final PeriodSelectorView target, View source) {
        this.target = target;

        View view;
        // The message names both the field and the method, since a missing id would break both.
        view = Utils.findRequiredView(source, R.id.iv_previous_period, "field 'previousPeriod' and method 'showPrevious'");
        target.previousPeriod = Utils.castView(view, R.id.iv_previous_period, "field 'previousPeriod'", ImageView.class);
        previousView = view;
        // Debounced, so rapid repeated taps do not step through several periods at once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(android.view.View v) {
                target.showPrevious();
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_next_period, "field 'nextPeriod' and method 'showNext'");
        target.nextPeriod = Utils.castView(view, R.id.iv_next_period, "field 'nextPeriod'", ImageView.class);
        nextView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(android.view.View v) {
                target.showNext();
            }
        });
        // The spinner has no click handler; only the field is set.
        target.periodTypeSpinner = Utils.findRequiredViewAsType(source, R.id.period_spinner, "field 'periodTypeSpinner'", Spinner.class);
    }

    @Override
    public void unbind() {
        PeriodSelectorView target = this.target;
        // A second unbind finds target null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.previousPeriod = null;
        target.nextPeriod = null;
        target.periodTypeSpinner = null;

        previousView.setOnClickListener(null);
        previousView = null;
        nextView.setOnClickListener(null);
        nextView = null;
    }
}
