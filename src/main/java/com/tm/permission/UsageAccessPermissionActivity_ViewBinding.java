/*
 * Connects UsageAccessPermissionActivity's two buttons to its layout. R.id.btn_next calls
 * openSettings and R.id.btn_skip calls skip, each through a debounced click listener. No activity
 * fields are assigned, so unbind only detaches the listeners, and it may run once.
 */
package com.tm.permission;

import android.view.View;

import butterknife.Unbinder;

import com.evnedex.widget.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class UsageAccessPermissionActivity_ViewBinding implements Unbinder
{
    private UsageAccessPermissionActivity target;

    private View nextButton;
    private View skipButton;

    public UsageAccessPermissionActivity_ViewBinding(UsageAccessPermissionActivity target, View source)
    {
        this.target = target;

        // findRequiredView throws if the layout lacks this id, and its error message names the
        // bound method.
        View view = Utils.findRequiredView(source, R.id.btn_next, "method 'openSettings'");
        nextButton = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View clickedView)
            {
                target.openSettings();
            }
        });

        view = Utils.findRequiredView(source, R.id.btn_skip, "method 'skip'");
        skipButton = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View clickedView)
            {
                target.skip();
            }
        });
    }

    @Override
    public void unbind()
    {
        if(target == null)
        {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared first, so a repeated unbind throws instead of detaching the listeners twice.
        target = null;

        // Each anonymous listener captured the activity, so removing the listeners lets the
        // buttons stop referencing it.
        nextButton.setOnClickListener(null);
        nextButton = null;
        skipButton.setOnClickListener(null);
        skipButton = null;
    }
}
