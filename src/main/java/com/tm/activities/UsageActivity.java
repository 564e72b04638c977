/*
 * Tabbed usage screen whose tabs come from a UsagePagerAdapter linked to a TabLayout. Each resume
 * refreshes LocationStore and, when a limit has been reached, switches to the tab at index 1, the
 * second tab.
 */
package com.tm.activities;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import butterknife.ButterKnife;

import com.evnedex.widget.R;
import com.tm.monitoring.AppContextHolder;
import com.tm.monitoring.LocationStore;

/**
 * <code>UsageActivity</code> shows the usage pages in tabs.
 * 
 */
public class UsageActivity extends TMActivity
{

	private ViewPager viewPager;
	private TabLayout tabLayout;

	@Override
	public final int getNavigationId()
	{
		return 1;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_usage);

		ButterKnife.bind(this);
		setTitle(R.string.title_activity_usage);

		tabLayout = (TabLayout) findViewById(R.id.tabs);
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		UsagePagerAdapter adapter = new UsagePagerAdapter(this,
				getSupportFragmentManager());
		viewPager.setAdapter(adapter);

		// Linking the tab layout to the pager creates the tabs from the adapter's pages.
		tabLayout.setupWithViewPager(viewPager);
	}


	@Override
	protected void onResume()
	{
		super.onResume();

		LocationStore.refresh();
		boolean limitReached = AppContextHolder
				.isLimitReached();

		if (limitReached)
		{
			// The check runs on every resume, so the second tab is shown again after each return
			// while the limit stays reached.
			viewPager.setCurrentItem(1);
		}
	}
}
