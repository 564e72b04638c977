/*
 * Fills BottomAlertView's title, message and button fields from the given view tree and routes
 * button clicks to onActionClick. unbind clears those fields and the click listener.
 */
package com.tm.view;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evnedex.widget.R;

public class BottomAlertView_ViewBinding implements Unbinder {
    private BottomAlertView target;

    private View actionView;

    public BottomAlertView_ViewBinding(final BottomAlertView target, View source) {
        this.target = target;

        View view;
        target.alertTitle = Utils.findRequiredViewAsType(source, R.id.tv_alert_title, "field 'alertTitle'", TextView.class);
        target.alertMessage = Utils.findRequiredViewAsType(source, R.id.tv_alert_message, "field 'alertMessage'", TextView.class);
        // The button is looked up once and then cast, so one lookup serves both the field and the
        // click handler; castView throws if the view is not a Button.
        view = Utils.findRequiredView(source, R.id.btn_alert_action, "field 'alertAction' and method 'onActionClick'");
        target.alertAction = Utils.castView(view, R.id.btn_alert_action, "field 'alertAction'", Button.class);
        actionView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(android.view.View v) {
                target.onActionClick();
            }
        });
    }

    @Override
    public void unbind() {
        // The target is copied into a local before this.target is nulled, so its fields can still
        // be cleared; a second unbind finds null and throws.
        BottomAlertView target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.alertTitle = null;
        target.alertMessage = null;
        target.alertAction = null;

        actionView.setOnClickListener(null);
        actionView = null;
    }
}
