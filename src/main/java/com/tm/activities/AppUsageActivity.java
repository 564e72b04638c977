/*
 * Activity that shows per-app usage in tabbed pages for a chosen time period. Each onStart loads
 * the billing cycle, or the last 30 days when no billing cycle start is stored; the options menu
 * picks other periods. loadPeriod sets the toolbar title and starts a load through UsageTotals,
 * keeping the returned task so onPause can cancel it. Results come back through the
 * UsageLoadListener callbacks: showLoading reveals the loader, and onUsageLoaded hides it and
 * hands the list to the pager adapter.
 */
package com.tm.activities;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.evnedex.widget.R;
import com.zalrerix.AppSettings;
import com.tm.fragments.UsagePeriod;
import com.tm.monitoring.LocationStore;
import com.tm.usage.UsageLoadListener;
import com.tm.usage.UsageTotals;
import com.tm.util.MonitorTask;

import java.util.List;

public class AppUsageActivity extends TMActivity implements UsageLoadListener {

    protected ViewPager viewPager;

    private TabLayout tabLayout;
    private MonitorTask usageCollector;

    private String title;

    @Override
    public final int getPageType() {
        return 2;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_usage);

        tabLayout = (TabLayout) findViewById(R.id.tabs);
        viewPager = (ViewPager) findViewById(R.id.viewpager);

        AppUsagePagerAdapter pagerAdapter = new AppUsagePagerAdapter(this, getSupportFragmentManager());

        viewPager.setAdapter(pagerAdapter);
        // Keeps two pages on each side of the current one alive, so switching tabs does not
        // recreate them.
        viewPager.setOffscreenPageLimit(2);
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        final MenuInflater inflater = getMenuInflater();

        inflater.inflate(R.menu.menu_app_usage, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Stays null for any item other than the five period entries, which then go to the
        // superclass handler.
        UsagePeriod period = null;

        switch (item.getItemId()) {
            case R.id.menu_app_time_today:
                period = UsagePeriod.TODAY;
                break;

            case R.id.menu_app_time_yesterday:
                period = UsagePeriod.YESTERDAY;
                break;

            case R.id.menu_app_time_last_7:
                period = UsagePeriod.LAST_7;
                break;

            case R.id.menu_app_time_last_30:
                period = UsagePeriod.LAST_30;
                break;

            case R.id.menu_app_time_billing_cycle:
                period = UsagePeriod.BILLING_CYCLE;
                break;
        }

        if (period != null) {
            loadPeriod(period);

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // The reference is null once a load has finished, so only a load still in progress gets
        // cancelled.
        if (usageCollector != null) {
            usageCollector.cancel();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // A stored start of 0 counts as no billing cycle set, so the last 30 days are shown
        // instead.
        if (AppSettings.getBillingCycleStart() == 0) {
            loadPeriod(UsagePeriod.LAST_30);
        } else {
            loadPeriod(UsagePeriod.BILLING_CYCLE);
        }
    }

    private void loadPeriod(UsagePeriod period) {
        String periodStr = "";

        switch (period) {
            case TODAY:
                periodStr = getString(R.string.menu_app_usage_today);
                break;

            case YESTERDAY:
                periodStr = getString(R.string.menu_app_usage_yesterday);
                break;

            case LAST_7:
                periodStr = getString(R.string.menu_app_usage_last_7);
                break;

            case LAST_30:
                periodStr = getString(R.string.menu_app_usage_last_30);
                break;

            case BILLING_CYCLE:
                periodStr = getString(R.string.menu_app_usage_billing_cycle);
                break;
        }

        // Kept in a field because onUsageLoaded sets the same title again; for example, a title
        // "App usage" with the period "Today" gives "App usage (Today)".
        title = getString(R.string.title_activity_app_usage) + " (" + periodStr + ")";

        setToolbarTitle(title);

        long endDate = period.getEndTime();
        long startDate = period.getStartTime();

        LocationStore.update();

        UsageTotals usageTotals = new UsageTotals();

        // The returned task is kept for onPause, and UsageTotals reports back through this
        // activity's listener methods.
        usageCollector = usageTotals.load(this, startDate, endDate);
    }

    @Override
    public final void showLoading() {
        findViewById(R.id.loader_wrapper).setVisibility(View.VISIBLE);
    }

    @Override
    public final void onUsageLoaded(List usageList) {
        findViewById(R.id.loader_wrapper).setVisibility(View.GONE);

        // This cast works only because onCreate installed an AppUsagePagerAdapter on the pager.
        AppUsagePagerAdapter adapter = (AppUsagePagerAdapter) viewPager.getAdapter();

        adapter.setData(usageList);

        // Clearing the reference marks the load as done, so a later onPause has nothing to cancel.
        usageCollector = null;

        setToolbarTitle(title);
    }
}
