package com.tm.permission;

import android.view.View;

import butterknife.Unbinder;

import com.evnedex.widget.R;

import z1.b_2;
import z1.c_2;

/**
 * Wires btn_next to openSettings() and btn_skip to skip(). Both listeners capture the
 * constructor's target, not the field.
 */
public class UsageAccessPermissionActivity_ViewBinding implements Unbinder
{
    private UsageAccessPermissionActivity target;

    private View nextButton;
    private View skipButton;

    public UsageAccessPermissionActivity_ViewBinding(UsageAccessPermissionActivity target, View source)
    {
        this.target = target;

        View view = c_2.b(source, R.id.btn_next, "method 'openSettings'");
        nextButton = view;
        view.setOnClickListener(new b_2()
        {
            @Override
            public void b(View clickedView)
            {
                target.openSettings();
            }
        });

        view = c_2.b(source, R.id.btn_skip, "method 'skip'");
        skipButton = view;
        view.setOnClickListener(new b_2()
        {
            @Override
            public void b(View clickedView)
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
        // Nulling target first makes a second unbind() throw. The listeners hold their own
        // reference to the activity, so they are removed explicitly below.
        target = null;

        nextButton.setOnClickListener(null);
        nextButton = null;
        skipButton.setOnClickListener(null);
        skipButton = null;
    }
}
