/*
 * Usage screen with a two-page tab pager and two bottom alerts, one for missing permissions and
 * one for battery optimization. onStart asks the gatekeeper to check READ_PHONE_STATE, and its
 * callbacks drive the permission alert and, once everything is granted, the battery alert.
 * Permission dialog results reach the gatekeeper only through onRequestPermissionsResult. onResume
 * hides the battery alert whenever the device is no longer restricted.
 */
package com.tm.usage;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.tabs.TabLayout;
import com.evnedex.widget.R;
import com.tm.activities.BaseActivity;
import com.tm.activities.SectionHost;
import com.ixvoza.app.common.view.BottomAlertView;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import app.eventengine.MonitorApi;
import app.permission.PermissionGatekeeper;
import app.permission2.BatteryOptimization;
import app.permission2.PermissionSummary;

import app.ui.TitleProvider;

public class UsageActivity extends BaseActivity
{
    @BindView(R.id.battery_optimization_warning) BottomAlertView batteryWarning;
    @BindView(R.id.bav_permissions) BottomAlertView permissionRequestView;

    @BindView(R.id.viewpager) ViewPager viewPager;

    /**
     * Created with the activity during construction; it checks and requests only READ_PHONE_STATE.
     */
    private final PermissionGatekeeper permissionRequester = new PermissionGatekeeper(this,
      Collections.singletonList(Manifest.permission.READ_PHONE_STATE));

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_usage);

        ButterKnife.bind(this);

        setTitle(R.string.title_activity_usage);

        final TabLayout tabLayout = findViewById(R.id.tabs);

        // The adapter builds both fragments up front, and the tab titles come from those
        // fragments.
        final UsageTabsAdapter tabsAdapter = new UsageTabsAdapter(getSupportFragmentManager());
        viewPager.setAdapter(tabsAdapter);
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Forwarded so the gatekeeper can report the outcome through the callbacks given in
        // onStart. Its argument order is grant results first, then the request code.
        permissionRequester.onRequestPermissionsResult(grantResults, requestCode);
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // onResume can only hide the warning. Showing it happens in showBatteryWarning, after all
        // permissions are granted.
        if(!BatteryOptimization.isRestricted(this))
        {
            batteryWarning.hide();
        }
    }

    @Override
    protected void onStart()
    {
        super.onStart();

        // Page 1 is the roaming fragment created in UsageTabsAdapter. It is selected only when the
        // device roams now; otherwise the pager stays where it is.
        MonitorApi.requestCurrent(monitor ->
        {
            if(monitor.isRoaming())
            {
                viewPager.setCurrentItem(1);
            }
        });

        // Runs on every start, so returning to the screen checks the permission again and
        // refreshes the alert.
        permissionRequester.checkAndRequestWith(new PermissionGatekeeper.PermissionCallbacks()
        {
            @Override
            public void onAllGranted()
            {
                permissionRequestView.hide();

                // Разрешения выданы. Проверяем ограничение оптимизации батареи.
                updateBatteryWarning(UsageActivity.this);
            }

            @Override
            public void onRationale(PermissionGatekeeper.PermissionResult.RationaleResult result)
            {
                // The message lists the permissions that need a rationale, as formatted by
                // PermissionSummary.
                final CharSequence message = PermissionSummary.INSTANCE.buildSummary(result.getPermissionsForRationale(), UsageActivity.this);

                permissionRequestView.setMessage(message);
                permissionRequestView.showWithCallback(side ->
                {
                    // Only the right action prompts again; any other side triggers nothing here.
                    if(side == BottomAlertView.ActionCallback.Side.Right)
                    {
                        result.getUserPrompt().prompt();
                    }
                });
            }

            @Override
            public void onBlocked(PermissionGatekeeper.PermissionResult.BlockedResult result)
            {
                // Relabels the right action to open settings. The rationale branch does not set
                // the label back.
                Button right = permissionRequestView.findViewById(R.id.alertActionRight);
                right.setText(R.string.nopermissions_open_settings);

                final CharSequence message = PermissionSummary.INSTANCE.buildSummary(result.getBlockedPermissions(), UsageActivity.this);

                permissionRequestView.setMessage(message);
                permissionRequestView.showWithCallback(side ->
                {
                    if(side == BottomAlertView.ActionCallback.Side.Right)
                    {
                        result.getAppSettings().open();
                    }
                });
            }
        });
    }

    /**
     * Static entry point used by the anonymous callback above to reach the private
     * showBatteryWarning.
     */
    static void updateBatteryWarning(UsageActivity activity)
    {
        activity.showBatteryWarning();
    }

    private void showBatteryWarning()
    {
        if(BatteryOptimization.shouldPrompt(this))
        {
            // showWithAction takes a Kotlin function, so the lambda returns Unit.INSTANCE.
            batteryWarning.showWithAction(() -> {
                BatteryOptimization.requestIgnoreOptimization(this);
                return kotlin.Unit.INSTANCE;
            });
        }
        else
        {
            batteryWarning.hide();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Only results for request code 12894 are handed on, and BatteryOptimization receives the
        // result code alone.
        if(requestCode == 12894)
        {
            BatteryOptimization.notifyIfNonZero(resultCode);
        }
    }

    @Override
    public SectionHost.Section currentSection()
    {
        return SectionHost.Section.USAGE;
    }

    private class UsageTabsAdapter extends FragmentPagerAdapter
    {
        /**
         * Positions 0 and 1 hold the normal and roaming fragments, so getCount is 2 and getItem
         * returns the same instance each time.
         */
        private Map<Integer, UsageFragment> fragments = new HashMap<>(2);

        UsageTabsAdapter(FragmentManager fm)
        {
            super(fm);

            fragments.put(0, UsageFragment.newInstance(getString(R.string.title_fragment_usage), false));
            fragments.put(1, UsageFragment.newInstance(getString(R.string.title_fragment_usage_roaming), true));
        }

        @Override
        public int getCount()
        {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position)
        {
            // UsageFragment must implement TitleProvider, otherwise this cast throws
            // ClassCastException.
            return ((TitleProvider) fragments.get(position)).getTitle();
        }

        @Override
        public Fragment getItem(int position)
        {
            return fragments.get(position);
        }
    }
}
