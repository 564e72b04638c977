/*
 * Connects the continue and refuse buttons of the no-permissions layout to showSystemSettings and
 * exitApp. It keeps both views so that unbind can detach their listeners. findRequiredView throws
 * if either id is absent from the layout, and the quoted text names the method that needed it.
 */
package com.tm.permission;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evnedex.widget.R;

public class NoPermissionsActivity_ViewBinding implements Unbinder {
    private NoPermissionsActivity target;

    private View continueView;
    private View refuseView;

    public NoPermissionsActivity_ViewBinding(final NoPermissionsActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.btn_permissions_continue, "method 'showSystemSettings'");
        continueView = view;
        // DebouncingOnClickListener drops repeated clicks that arrive together, so a double tap
        // opens settings only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(android.view.View v) {
                target.showSystemSettings(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_permissions_refuse, "method 'exitApp'");
        refuseView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(android.view.View v) {
                target.exitApp(v);
            }
        });
    }

    @Override
    public void unbind() {
        // unbind may run only once; a second call finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        continueView.setOnClickListener(null);
        continueView = null;
        refuseView.setOnClickListener(null);
        refuseView = null;
    }
}
