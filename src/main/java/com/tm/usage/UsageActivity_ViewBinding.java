/*
 * Connects UsageActivity's view pager and its two bottom alerts to the layout. Binding fails if
 * any required view is absent or of another type, and unbind clears those fields again.
 */
package com.tm.usage;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import com.evnedex.widget.R;
import com.ixvoza.app.common.view.BottomAlertView;

import butterknife.internal.Utils;

public class UsageActivity_ViewBinding implements Unbinder
{
    private UsageActivity target;

    public UsageActivity_ViewBinding(UsageActivity target, View source)
    {
        this.target = target;

        target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewPager'", ViewPager.class);
        target.batteryWarning = Utils.findRequiredViewAsType(source, R.id.battery_optimization_warning, "field 'batteryWarning'", BottomAlertView.class);
        target.permissionRequestView = Utils.findRequiredViewAsType(source, R.id.bav_permissions, "field 'permissionRequestView'", BottomAlertView.class);
    }

    @Override
    public void unbind()
    {
        UsageActivity target = this.target;

        if(target == null)
        {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared before the fields, so calling unbind a second time throws instead of silently
        // succeeding.
        this.target = null;

        target.viewPager = null;
        target.batteryWarning = null;
        target.permissionRequestView = null;
    }
}
