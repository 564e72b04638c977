/*
 * Wires the setup wizard's right and left buttons to the activity's onButtonRight and onButtonLeft
 * handlers, and keeps both button views so unbind can detach the listeners. Binding happens in the
 * constructor; unbind may follow only once.
 */
package com.tm.wizard;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evnedex.widget.R;

/**
 * ViewBinder for the main UI of the setup wizard.
 *
 */

public final class SetupWizardActivity_ViewBinding implements Unbinder {
    private SetupWizardActivity target;
    private View rightButton;
    private View leftButton;

    public SetupWizardActivity_ViewBinding(final SetupWizardActivity target, View view) {
        this.target = target;
        View view1;
        // Butter Knife throws if btnRight is absent; the quoted text names the handler in that
        // error.
        view1 = Utils.findRequiredView(view, R.id.btnRight, "method 'onButtonRight'");
        this.rightButton = view1;
        // The debouncing listener drops a rapid repeat tap, so the handler isn't run twice.
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onButtonRight();
            }
        });
        view1 = Utils.findRequiredView(view, R.id.btnLeft, "method 'onButtonLeft'");
        this.leftButton = view1;
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onButtonLeft();
            }
        });
    }

    @Override
    public void unbind() {
        // A null target marks bindings already cleared, so a second unbind throws.
        if (this.target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        // Removing the listeners drops their reference to the captured activity.
        this.rightButton.setOnClickListener(null);
        this.rightButton = null;
        this.leftButton.setOnClickListener(null);
        this.leftButton = null;
    }
}
