/*
 * Screen that asks for usage access and then hands over to UsageActivity. It closes at once on SDK
 * levels below Build.VERSION_CODES.M. On every resume it moves on by itself once ActivityLauncher
 * reports usage access, so the user need not press skip after granting.
 */
package com.tm.permission;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evnedex.widget.R;
import com.tm.usage.UsageActivity;

import app.permission2.ActivityLauncher;
import app.sampling.SdkVersion;

public class UsageAccessPermissionActivity extends AppCompatActivity
{
    /**
     * Built from this and the runtime class while the activity is constructed, before onCreate
     * runs.
     */
    private final ActivityLauncher usageAccessHelper = new ActivityLauncher(this, getClass());

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_usage_access_permission);
        ButterKnife.bind(this);

        final boolean supportsUsageStats = SdkVersion.getSdkVersion() >= Build.VERSION_CODES.M;

        if(!supportsUsageStats)
        {
            finish();
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        if(ActivityLauncher.hasUsageAccess())
        {
            skip();
        }
    }

    @OnClick void openSettings()
    {
        usageAccessHelper.openUsageAccessSettings();
    }

    @OnClick void skip()
    {
        startActivity(new Intent(this, UsageActivity.class));
        // finish removes this screen, so going back from UsageActivity does not return here.
        finish();
    }
}
