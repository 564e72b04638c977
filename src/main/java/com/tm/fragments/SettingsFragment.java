/*
 * Builds the settings screen from three XML resources into the shared-preferences file named by
 * PrefsAccess. Change listeners are then attached to the theme, widget theme, background speed,
 * export and delete preferences. The about preference gets a DebugTapListener that holds this
 * fragment and calls back into handleDebugCode, which turns on a numeric code. The export and
 * delete listeners act as commands and return false, so their values are not stored.
 */
package com.tm.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.preference.ListPreference;
import androidx.preference.Preference;

import com.evnedex.widget.R;
import com.tm.activities.SettingsActivity;
import com.tm.usage.SdkVersionChecks;
import com.lanberio.util.ClipboardUtil;
import com.lanberio.util.ThemeManager;
import com.tm.view.settings.DataUsedPreference;
import com.tm.view.settings.DataUsedPreferenceCompatDialog;

import widgetsync.WidgetUpdater;

import java.util.HashSet;

import app.device.SdkLevel;

import app.eventengine.Monitor;
import app.eventengine.ReportScheduler;

import records.CacheCleaner;

import app.usage.notification.UsageTracker;

import xa.DataExporter;

import ixnebex.IxneBexContext;

import app.prefs.AppPrefs;
import app.prefs.PrefsAccess;

public class SettingsFragment extends androidx.preference.PreferenceFragmentCompat implements app.ui.TitleProvider {

    /**
     * Parses the chosen list value as an integer theme code and applies it only if it differs from
     * the current mode. It always returns false, so the Preference framework does not save the
     * value; the change takes effect only through ThemeManager.
     */
    private final Preference.OnPreferenceChangeListener appThemeListener = (preference, newValue) -> {
        if (newValue instanceof String) {
            final ThemeManager.Theme theme = ThemeManager.Theme.fromCode(Integer.parseInt((String) newValue));
            if (theme != ThemeManager.getInstance().getThemeMode()) {
                ThemeManager.getInstance().setThemeMode(theme);
            }
        }
        return false;
    };
    /**
     * Works like the app theme listener but for the dark theme mode. It returns true only when the
     * theme actually changed, so the value is saved, and then asks WidgetUpdater to redraw the
     * widgets.
     */
    private final Preference.OnPreferenceChangeListener widgetThemeListener = (preference, newValue) -> {
        if (newValue instanceof String) {
            final ThemeManager.Theme theme = ThemeManager.Theme.fromCode(Integer.parseInt((String) newValue));
            if (theme != ThemeManager.getInstance().getDarkThemeMode()) {
                ThemeManager.getInstance().setDarkThemeMode(theme);
                WidgetUpdater.getInstance(requireContext().getApplicationContext())
                        .update();
                return true;
            }
        }
        return false;
    };
    /**
     * newValue is cast to Boolean without a check. On true the shared UsageTracker is registered
     * as Monitor's data listener. On false it is unregistered first and then stopped.
     */
    private final Preference.OnPreferenceChangeListener backgroundSpeedListener = (preference, newValue) -> {
        if ((Boolean) newValue) {
            Monitor.getListenerRegistry().addDataListener(UsageTracker.getInstance(requireContext().getApplicationContext()));
        } else {
            UsageTracker usageTracker = UsageTracker.getInstance(requireContext().getApplicationContext());
            Monitor.getListenerRegistry().removeDataListener(usageTracker);
            usageTracker.stop();
        }
        return true;
    };
    /**
     * The value "0" exports to a file, "1" exports and shares through the hosting activity, and
     * any other value does nothing. Returning false keeps the selection from being saved.
     */
    private final Preference.OnPreferenceChangeListener exportListener = (preference, newValue) -> {
        DataExporter exporter = new DataExporter(requireContext());
        if (newValue instanceof String) {
            switch (Integer.valueOf((String) newValue)) {
                case 0:
                    exporter.exportToFile();
                    break;
                case 1:
                    exporter.exportAndShare(requireActivity());
                    break;
                default:
                    break;
            }
        }
        return false;
    };
    /**
     * The value is the set of ticked entries. "0" clears the cache and "1" runs every scheduled
     * report, in the set's iteration order; for example {"0","1"} does both. Nothing happens when
     * Monitor has no instance. Returning false leaves no entries stored.
     */
    private final Preference.OnPreferenceChangeListener deleteListener = (preference, newValue) -> {
        if (newValue instanceof HashSet) {
            HashSet<?> actions = (HashSet<?>) newValue;
            final Monitor monitor = Monitor.getInstance();
            if (monitor != null) {
                final ReportScheduler scheduler = monitor.getExporter();
                for (Object actionObject : actions) {
                    if (actionObject instanceof String) {
                        switch (Integer.valueOf((String) actionObject)) {
                            case 0:
                                CacheCleaner.clear();
                                break;
                            case 1:
                                scheduler.runAll();
                                break;
                        }
                    }

                }
            }
        }
        return false;
    };
    /**
     * Holds this fragment so that the fifth-tap dialog can call applyDebugCode on it.
     */
    private final Preference.OnPreferenceClickListener aboutClickListener = new DebugTapListener(this);

    public SettingsFragment() {
    }

    // Entry point for the code typed into the debug dialog
    static void handleDebugCode(SettingsFragment fragment, String code) {
        fragment.applyDebugCode(code);
    }

    /**
     * Input that is not a number leaves debugCode at 0, which falls through to the "invalid" toast.
     */
    private void applyDebugCode(String code) {
        int debugCode = 0;
        try {
            debugCode = Integer.valueOf(code);
        } catch (NumberFormatException ignored) {
        }


        // enabled holds the old flag, so the toast names the new state. The activity is then
        // restarted with CLEAR_TASK and NEW_TASK, which rebuilds the task so the screens pick up
        // the flag.
        if (debugCode == 8080) {
            boolean enabled = AppPrefs.isDebugMode();
            AppPrefs.setDebugMode(!enabled);
            Toast.makeText(requireContext(), "debug mode " + (enabled ? "disabled" : "enabled"), Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(requireContext(), SettingsActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
            requireContext().startActivity(intent);
        } else if (debugCode == 1067) {
            // Shows the user ID from IxneBexContext. The Copy button reads the ID again and puts
            // it on the clipboard.
            AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
            builder.setTitle("Debug ID")
                    .setMessage(IxneBexContext.getUserId())
                    .setPositiveButton("Close", null)
                    .setNegativeButton("Copy", (dialog, which) -> ClipboardUtil.copyToClipboard(requireActivity(), IxneBexContext.getUserId()));
            builder.show();
        } else {
            Toast.makeText(requireContext(), "invalid", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public android.view.View onCreateView(android.view.LayoutInflater inflater, android.view.ViewGroup container, android.os.Bundle savedInstanceState) {
        android.view.View view = super.onCreateView(inflater, container, savedInstanceState);

        android.util.TypedValue typedValue = new android.util.TypedValue();
        // Resolves the theme's window background. It is applied to the list view only when it
        // resolves to a color int; drawable backgrounds leave the view unchanged.
        requireContext().getTheme().resolveAttribute(android.R.attr.windowBackground, typedValue, true);

        // background is a color
        if (typedValue.type >= android.util.TypedValue.TYPE_FIRST_COLOR_INT && typedValue.type <= android.util.TypedValue.TYPE_LAST_COLOR_INT) {
            int color = typedValue.data;
            if (view != null)
                view.setBackgroundColor(color);
        }

        return view;
    }

    @Override
    public String getTitle() {
        return getString(R.string.title_activity_settings);
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // The file name and mode must be set before any resource is added, so that the inflated
        // preferences read and write that file. The listeners are attached afterwards because
        // findPreference needs the inflated hierarchy.
        getPreferenceManager().setSharedPreferencesName(PrefsAccess.getPrefsName());
        getPreferenceManager().setSharedPreferencesMode(Context.MODE_PRIVATE);
        addPreferencesFromResource(R.xml.settings_plan);
        addPreferencesFromResource(R.xml.settings_app);
        addPreferencesFromResource(R.xml.settings_general);
        setupThemePreferences();
        setupAboutPreferences();
    }

    @Override
    public void onDisplayPreferenceDialog(Preference preference) {
        androidx.fragment.app.DialogFragment dialogFragment = null;
        // Only DataUsedPreference gets its own dialog. The target fragment lets that dialog reach
        // back to this fragment, and the return stops the default handling from showing a second
        // dialog.
        if (preference instanceof DataUsedPreference) {
            dialogFragment = DataUsedPreferenceCompatDialog.newInstance(preference.getKey());
        }

        if (dialogFragment != null) {
            dialogFragment.setTargetFragment(this, 0);
            dialogFragment.show(this.getParentFragmentManager(), "android.support.v7.preference.PreferenceFragment.DIALOG");
            return;
        }

        super.onDisplayPreferenceDialog(preference);
    }

    private void setupThemePreferences() {
        // app theme
        Preference preference = findPreference(getString(R.string.settings_app_theme));
        // The two theme preferences are null-checked, so either may be missing from the XML. The
        // list summary shows the chosen entry.
        if (preference != null) {
            preference.setOnPreferenceChangeListener(appThemeListener);
            preference.setSummaryProvider(ListPreference.SimpleSummaryProvider.getInstance());
        }

        // widget theme
        preference = findPreference(getString(R.string.settings_widget_theme));
        if (preference != null) {
            preference.setOnPreferenceChangeListener(widgetThemeListener);
            preference.setSummaryProvider(ListPreference.SimpleSummaryProvider.getInstance());
            // When SdkLevel.isAtLeastS() holds, the widget theme preference is hidden but still
            // keeps its listener.
            if (SdkLevel.isAtLeastS()) {
                preference.setVisible(false);
            }
        }

        preference = findPreference(getString(R.string.settings_background_speed));
        preference.setOnPreferenceChangeListener(backgroundSpeedListener);

        preference = findPreference(getString(R.string.settings_export));
        preference.setOnPreferenceChangeListener(exportListener);

        preference = findPreference(getString(R.string.settings_delete));
        preference.setOnPreferenceChangeListener(deleteListener);
    }

    private void setupAboutPreferences() {
        // about
        Preference preference = findPreference(getString(R.string.settings_about));
        // Fills the about summary format with the version name and build number.
        preference.setSummary(String.format(getString(R.string.settings_about_summary), "13.3.1",
                Integer.toString(1208)));
        preference.setOnPreferenceClickListener(aboutClickListener);

        // data used
        DataUsedPreference dataUsedPreference = (DataUsedPreference) findPreference(getString(R.string.settings_data_used));
        if (dataUsedPreference != null) {
            // disabled is true before Nougat, so the data-used preference is enabled and visible
            // only on older releases.
            boolean disabled = !SdkVersionChecks.isAndroidNougatOrLater();
            dataUsedPreference.setEnabled(disabled);
            dataUsedPreference.setVisible(disabled);
        }
    }
}
