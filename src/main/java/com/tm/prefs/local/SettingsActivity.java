/*
 * Builds the settings screen from preference XML chosen by Monitoring config flags, keeps dialog
 * summaries current and reacts to preference changes. onCreate picks the storage file and loads
 * the tmplus or standard set plus the general and info sets. It adds the engineering and
 * friendly-user sets only when both tmplus and engmode flags hold, then may open a location dialog
 * and scroll to a target passed in the intent. Change callbacks arrive only between onResume and
 * onPause. Each callback refreshes summaries, drives the speed notification, toggles hidden modes
 * from a two-value code, and forwards the key to SettingsSync if it exists.
 */
package com.tm.prefs.local;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evnedex.widget.R;
import com.tm.c.AnalyticsSession;
import com.tm.g.SpeedNotificationManager;
import com.tm.monitoring.Monitoring;
import com.tm.monitoring.MonitoringConfig;
import com.tm.prefs.local.dialogs.SetLocationHomeDialog;
import com.tm.prefs.local.dialogs.SetLocationWorkDialog;
import com.tm.prefs.local.dialogs.TMDialogPreference;
import com.tm.util.ActivityNavigator;

/**
 * Activity class for the TM settings
 */
public class SettingsActivity extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {
	SharedPreferences defaultPrefs;
	SharedPreferences appPrefs;
	private AnalyticsSession analyticsSession;
	/**
	 * Created only in the engineering branch of onCreate and null otherwise, which
	 * onSharedPreferenceChanged checks before forwarding.
	 */
	SettingsSync settingsSync;
	ListView listView;

	/**
	 * Copies each TMDialogPreference's own getSummary() into its displayed summary. Only
	 * PreferenceCategory is descended into, so other groups such as a nested PreferenceScreen are
	 * not walked.
	 */
	private void updateSummaries(Preference preference) {
		if (preference instanceof PreferenceCategory) {
			PreferenceCategory preferenceCategory = (PreferenceCategory) preference;
			for (int i = 0; i < preferenceCategory.getPreferenceCount(); i++) {
				updateSummaries(preferenceCategory.getPreference(i));
			}
		} else {
			if (preference instanceof TMDialogPreference) {
				TMDialogPreference tmDialogPreference = (TMDialogPreference) preference;

				preference.setSummary(tmDialogPreference.getSummary());
			}
		}
	}

	/**
	 * A toggle of 0 reads as enabled and any other value as disabled, e.g. ("Engineeringmode", 1)
	 * shows "Engineeringmode disabled".
	 */
	private void showToggleToast(String key, int toggle) {
		Toast.makeText(this, key + " " + (toggle == 0 ? "enabled" : "disabled"), Toast.LENGTH_LONG).show();
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);

		TextView version = (TextView) findViewById(R.id.versionInfo);
		version.setText("v " + ActivityNavigator.getVersionName());

		listView = getListView();
		listView.setDivider(null);
		listView.setDividerHeight(0);

		defaultPrefs = LocalPrefs.getPreferences();
		appPrefs = NetStatsPrefs.getPreferences();

		MonitoringConfig mh = Monitoring.getConfig();
		// Config flags can force the hidden modes on at start; a false flag leaves the stored mode
		// unchanged.
		if (mh.getBoolean("core.flag.engmode.active", false)) {
			LocalPrefs.setEngineeringMode(1);
		}
		if (mh.getBoolean("core.flag.fumode.active", false)) {
			LocalPrefs.setFriendlyUserMode(1);
		}

		// Storage name and mode are set before any XML is added, because added preferences read
		// and write through this manager's store; mode 0 is Context.MODE_PRIVATE.
		PreferenceManager pm = getPreferenceManager();
		pm.setSharedPreferencesName(Monitoring.getConfig().getPreferencesName());
		pm.setSharedPreferencesMode(0);

		boolean advanced = Monitoring.getConfig().getBoolean("core.flag.tmplus", false);

		if (advanced) {
			addPreferencesFromResource(R.xml.preferences_tmplus_61);
		} else {
			addPreferencesFromResource(R.xml.preferences_tm_61);
		}
		addPreferencesFromResource(R.xml.preferences_general_tm_61);
		addPreferencesFromResource(R.xml.preferences_info_tm_61);

		// hide preferences if not advanced mode
		if (advanced) {
			// The engineering and friendly-user sets need both core.flag.tmplus and
			// core.flag.engmode; SettingsSync is created only after those sets are added.
			if (Monitoring.getConfig().getBoolean("core.flag.engmode", false)) {
				addPreferencesFromResource(R.xml.preferences_engineering);
				addPreferencesFromResource(R.xml.preferences_friendly_user);
				settingsSync = new SettingsSync(this);
				settingsSync.initEngineeringPreferences();
				settingsSync.initFriendlyUserPreferences();
			}
		}

		for (int i = 0; i < getPreferenceScreen().getPreferenceCount(); i++) {
			updateSummaries(getPreferenceScreen().getPreference(i));
		}

		((PreferenceScreen) getPreferenceScreen().findPreference("SETUP_WIZZARD"))
				.setOnPreferenceClickListener(new SpeedTestClickListener(this));
		((PreferenceScreen) getPreferenceScreen().findPreference("WHATS_NEW_DIALOG"))
				.setOnPreferenceClickListener(new WhatsNewClickListener(this, this));
		getPreferenceScreen().findPreference("RATE_THIS_APP")
				.setOnPreferenceClickListener(new RateAppClickListener(this));

		getPreferenceScreen().findPreference("TRANSLATORS_WANTED")
				.setOnPreferenceClickListener(new TranslatorsClickListener(this));

		getPreferenceScreen().findPreference("TESTER_WANTED")
				.setOnPreferenceClickListener(new TesterClickListener(this));

		if (getIntent().hasExtra("preference")) {
			// The extra indexes PreferenceTarget.cachedValues(), and the ordinal becomes a list
			// position. Without core.flag.tmplus the position is two lower, e.g. ordinal 5 scrolls
			// to row 3.
			final int PREF = PreferenceTarget.cachedValues()[getIntent().getExtras().getInt("preference", -1)].ordinal();
			int preference = Monitoring.getConfig().getBoolean("core.flag.tmplus", false) ? PREF : PREF - 2;
			// LOC_HOME and LOC_WORK also open their location dialog at once; other targets only
			// scroll.
			switch (PreferenceTarget.cachedValues()[getIntent().getExtras().getInt("preference", -1)]) {
				case LOC_HOME:
					((SetLocationHomeDialog) getPreferenceScreen().findPreference("SET_LOCATION_HOME")).showDialog(null);
					break;
				case LOC_WORK:
					((SetLocationWorkDialog) getPreferenceScreen().findPreference("SET_LOCATION_WORK"))
							.showDialog(null);
					break;
				default:
					break;
			}
			// Posted to the list view's queue, so the scroll runs after onCreate returns.
			listView.post(new PreferenceScroller(this, preference));
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		defaultPrefs.unregisterOnSharedPreferenceChangeListener(this);
		appPrefs.unregisterOnSharedPreferenceChangeListener(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with registration in onResume, so no change callback arrives while paused.
		defaultPrefs.unregisterOnSharedPreferenceChangeListener(this);
		appPrefs.unregisterOnSharedPreferenceChangeListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Fetched on each resume; this instance is what SettingsSync receives on preference
		// changes.
		analyticsSession = AnalyticsSession.getInstance(this);
		analyticsSession.start();

		defaultPrefs.registerOnSharedPreferenceChangeListener(this);
		appPrefs.registerOnSharedPreferenceChangeListener(this);

		// Refreshes summaries in case values changed while the activity was not listening.
		for (int i = 0; i < getPreferenceScreen().getPreferenceCount(); i++) {
			updateSummaries(getPreferenceScreen().getPreference(i));
		}
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		for (int i = 0; i < getPreferenceScreen().getPreferenceCount(); i++) {
			updateSummaries(getPreferenceScreen().getPreference(i));
		}

		if (key.equals("KEY_SPEED_NOTIFICATION")) {
			boolean nb = LocalPrefs.isSpeedNotificationEnabled();
			final SpeedNotificationManager notificationManager = SpeedNotificationManager.getInstance(this);
			// When enabled, notifications are shown with second argument 0 and then 1; when
			// disabled, they are cancelled.
			if (nb) {
				notificationManager.showNotification(null, 0);
				notificationManager.showNotification(null, 1);
			} else {
				notificationManager.cancelNotifications();
			}
		}

		if (key.equals("KEY_TAKT_NEXT")) {
			// The two takt values form a code compared with the first two elements of each config
			// code. E.g. with engineering code {3, 7}, takt first 3 and second 7 toggle
			// engineering mode.
			int xa = LocalPrefs.getTaktFirst();
			int xb = LocalPrefs.getTaktSecond();
			final MonitoringConfig mh = Monitoring.getConfig();
			if (mh != null) {
				final int[] engineering = mh.getEngineeringCode();
				final int[] friendly = mh.getFriendlyUserCode();
				// Engineering is checked first, so a code matching both pairs toggles only
				// engineering. It turns on only when core.flag.engmode is set and the mode is 0;
				// in every other case it is turned off.
				if (xa == engineering[0] && xb == engineering[1]) {
					// engineering
					if ((mh.getBoolean("core.flag.engmode", false)) && LocalPrefs.getEngineeringMode() == 0L) {
						showToggleToast("Engineeringmode", 0);
						LocalPrefs.setEngineeringMode(1);
					} else {
						showToggleToast("Engineeringmode", 1);
						LocalPrefs.setEngineeringMode(0);
					}
				} else {
					// Friendly-user mode flips between 0 and 1 with no config flag check.
					if (xa == friendly[0] && xb == friendly[1]) {
						// friendly
						if (LocalPrefs.getFriendlyUserMode() == 0L) {
							showToggleToast("Friendly user mode", 0);
							LocalPrefs.setFriendlyUserMode(1);
						} else {
							showToggleToast("Friendly user mode", 1);
							LocalPrefs.setFriendlyUserMode(0);
						}
					}
				}
			}
		}

		if (settingsSync != null)
			settingsSync.onPreferenceChanged(key, analyticsSession);
	}
}
