package com.tm.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.evnedex.widget.R;
import com.zalrerix.ActivityTracker;
import com.zalrerix.AppSettings;
import com.tm.corelib.CoreLibState;
import com.tm.monitoring.AppContextHolder;
import com.tm.util.ThemeSettings;

/**
 * If navigation between activities and an end-user tracking is required extend
 * this class.
 * 
 */
public abstract class TMActivity extends AppCompatActivity implements ToolbarHost
{

	/**
	 * Stays null until onStart runs, so setToolbarTitle and getToolbar have nothing to work with
	 * before then.
	 */
	private Toolbar		toolbar;



	/**
	 * Uses the runtime subclass name, so for example UsageActivity logs as "TM.UsageActivity".
	 */
	protected final String	logTag	= "TM." + getClass().getSimpleName();


	public final void setToolbarTitle(String title)
	{

		if (toolbar != null)
		{

			// An empty title keeps the current one. A null title throws on equals.
			if (title.equals("")) title = (String) toolbar.getTitle().toString();

			toolbar.setTitle(title);
		}
	}

	/**
	 * Access a reference to the support Toolbar. The toolbar is looked up in
	 * {@link #onStart()}.
	 * 
	 * @return reference to {@link Toolbar}
	 */
	protected final Toolbar getToolbar()
	{

		return toolbar;
	}

	/**
	 * Enable the "up" navigation on the toolbar's home icon.
	 */
	protected final void enableHomeUp()
	{

		if (getSupportActionBar() != null)
		{
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}
	}

	@Override
	public void onBackPressed()
	{

		super.onBackPressed();
	}

	@Override
	@CallSuper
	protected void onCreate(Bundle savedInstanceState)
	{

		// Apply theme according to user settings
		setTheme(ThemeSettings.getInstance().getThemeResId());

		super.onCreate(savedInstanceState);

		// Checks run in order: EULA, startup, core library. The first one that fails redirects and
		// finishes. finish() does not return from onCreate, so the subclass's onCreate still runs
		// afterwards.
		if (AppContextHolder.getInstance().isEulaAccepted() == false)
		{

			// EULA has not yet been acknowledged. Show EULA activity.
			Intent eula = new Intent(this, EULAActivity.class);

			startActivity(eula);
			finish();
		}
		else if (AppSettings.isStartupDone() == false)
		{

			// Run the StartupActivity
			Intent startup = new Intent(this, StartupActivity.class);
			startActivity(startup);
			finish();
		}
		else if (CoreLibState.isInitialized() == false)
		{

			// Show splash if the core library is not initialized
			Intent splashScreen = new Intent(this, SplashScreenActivity.class);
			// Clears the task so the splash screen becomes its root, with no earlier activities
			// left behind it.
			splashScreen.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);

			startActivity(splashScreen);
			finish();
		}
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item)
	{

		switch (item.getItemId())
		{
		case android.R.id.home:
		{
			// The toolbar's home button behaves exactly like the back key.
			onBackPressed();
			return true;
		}
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	@CallSuper
	protected void onResume()
	{

		super.onResume();

		// Register this with ActivityTracker
		ActivityTracker.getInstance(this).track();
	}

	@Override
	@CallSuper
	protected void onStart()
	{

		super.onStart();

		toolbar = (Toolbar) findViewById(R.id.toolbar);

		// Every subclass layout must contain a view with id toolbar, otherwise onStart fails.
		if (toolbar == null)
		{
			throw new NullPointerException("Toolbar element (+id/toolbar) must "
					+ "be provided in the layout!");
		}

		setSupportActionBar(toolbar);
	}

}
