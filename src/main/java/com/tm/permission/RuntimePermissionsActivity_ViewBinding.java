/*
 * Connects a RuntimePermissionsActivity to its layout. The constructor fills the target's
 * bgLocationHint field from the required view R.id.bav_bg_request_hint and makes the grant button
 * call grantPermissionsClicked through a debounced listener. unbind reverses both steps and may
 * run once per binding.
 */
package com.tm.permission;

import android.view.View;

import butterknife.Unbinder;

import com.evnedex.widget.R;
import com.ixvoza.app.common.view.BottomAlertView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public final class RuntimePermissionsActivity_ViewBinding implements Unbinder {
    private RuntimePermissionsActivity target;
    /**
     * Kept so unbind can detach the listener, which holds the activity through the captured
     * target.
     */
    private View grantPermissionsButton;

    public RuntimePermissionsActivity_ViewBinding(final RuntimePermissionsActivity target, View source) {
        this.target = target;
        target.bgLocationHint = Utils.findRequiredViewAsType(source, R.id.bav_bg_request_hint, "field 'bgLocationHint'", BottomAlertView.class);

        View view = Utils.findRequiredView(source, R.id.btn_grant_permissions, "method 'grantPermissionsClicked'");
        grantPermissionsButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.grantPermissionsClicked();
            }
        });
    }

    @Override
    public void unbind() {
        RuntimePermissionsActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared before the fields, so a second unbind hits the check above and throws.
        this.target = null;

        target.bgLocationHint = null;

        grantPermissionsButton.setOnClickListener(null);
        grantPermissionsButton = null;
    }
}
