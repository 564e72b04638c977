package com.tm.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.preference.Preference;

import com.evnedex.widget.R;
import com.lanberio.util.ThemeManager;
import com.tm.activities.SettingsActivity;
import com.tm.backgroundspeed.BackgroundSpeedService;

import app.eventengine.MonitorTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import app.eventengine.Monitor;
import app.prefs.AppPrefs;
import app.prefs.PrefsAccess;
import app.upload.UploadRequest;
import app.usage.notification.UsageTracker;
import records.CacheCleaner;
import records.NetworkRecord;

/** The settings screen as a person uses it: the app's own SettingsActivity, its fragment's preferences. */
@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {
    private Application app;
    private SettingsActivity activity;
    private SettingsFragment fragment;

    /**
     * The app as a person has it once past the first start: permissions granted, what's new seen.
     * The app's singletons outlive a test's application, so each test starts them anew.
     */
    public static Application startedApp() {
        Application app = RuntimeEnvironment.getApplication();
        ReflectionHelpers.setStaticField(PrefsAccess.class, "prefs", null);
        UsageTracker tracker = ReflectionHelpers.getStaticField(UsageTracker.class, "instance");
        if (tracker != null) {
            // The SDK's listener registry is static too: the old tracker leaves it with its app.
            Monitor.getListenerRegistry().removeDataListener(tracker);
            Monitor.getListenerRegistry().removeCellListener(tracker);
        }
        ReflectionHelpers.setStaticField(UsageTracker.class, "instance", null);
        // Screens of earlier tests are never destroyed: a theme change would recreate them too.
        ((java.util.Collection<?>) ReflectionHelpers.getStaticField(AppCompatDelegate.class, "sActivityDelegates")).clear();
        MonitorTest.grantRequiredPermissions();
        AppPrefs.setShowWhatsNew(false);
        return app;
    }

    @Before
    public void openSettings() {
        app = startedApp();
        activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        fragment = (SettingsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.settings_fragment);
    }

    private Preference pref(int key) {
        return fragment.findPreference(activity.getString(key));
    }

    /** Taps the preference and, in the list dialog it opens, the given rows, then OK when there is one. */
    private void choose(int key, int... rows) {
        pref(key).performClick();
        ShadowLooper.idleMainLooper();
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = dialog.getListView();
        for (int row : rows) {
            list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        }
        if (dialog.isShowing()) {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        ShadowLooper.idleMainLooper();
    }

    private static NetworkRecord storedTest() {
        NetworkRecord record = new NetworkRecord(1_700_000_000_000L);
        record.setSpeed(12_000);
        CacheCleaner.add(record);
        return record;
    }

    @Test
    public void screenShowsTheSettingsAndTheSectionBar() {
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
        assertEquals(activity.getString(R.string.settings_about_summary, "13.3.1", "1208"), pref(R.string.settings_about).getSummary());
        assertNotNull(activity.findViewById(R.id.footer_bar));
        assertEquals(activity.getString(R.string.title_activity_settings), activity.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void generalEntriesOpenTheirScreens() {
        String[][] entries = {
                {"settings_whats_new", "com.tm.activities.WhatsNewActivity"},
                {"settings_feedback", "com.tm.activities.BugReportingActivity"},
                {"settings_licenses", "com.tm.opensource.OpenSourceLicensesActivity"},
                {"settings_imprint", "com.tm.activities.ImprintActivity"}};
        for (String[] entry : entries) {
            fragment.findPreference(entry[0]).performClick();
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(entry[1], started.getComponent().getClassName());
            android.app.Activity screen = Robolectric.buildActivity(
                    ReflectionHelpers.loadClass(getClass().getClassLoader(), entry[1]).asSubclass(android.app.Activity.class), started).setup().get();
            assertFalse(entry[1], screen.isFinishing());
            assertNotNull(entry[1], screen.findViewById(R.id.footer_bar));
        }
    }

    @Test
    public void themeChoiceIsStoredAndApplied() {
        // No screen is recreated by the night-mode change: what is checked is the stored and applied mode.
        ((java.util.Collection<?>) ReflectionHelpers.getStaticField(AppCompatDelegate.class, "sActivityDelegates")).clear();
        choose(R.string.settings_app_theme, 1);
        assertEquals(ThemeManager.Theme.DARK, ThemeManager.getInstance().getThemeMode());
        assertEquals("1", AppPrefs.getAppTheme());
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        // A screen opened now is dark, the app's own colours in their night values.
        SettingsActivity dark = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals(0xFF121212, ThemeManager.resolveThemeAttr(dark, android.R.attr.colorBackground, 0));
        assertEquals(0xDEFFFFFF, dark.getColor(R.color.views_card_text));
        // Later tests start in the light theme again.
        ((java.util.Collection<?>) ReflectionHelpers.getStaticField(AppCompatDelegate.class, "sActivityDelegates")).clear();
        ThemeManager.getInstance().setThemeMode(ThemeManager.Theme.LIGHT);
    }

    @Test
    public void speedNotificationSwitchJoinsAndLeavesTheSpeedListeners() {
        UsageTracker tracker = UsageTracker.getInstance(app);

        pref(R.string.settings_background_speed).performClick();
        assertTrue(AppPrefs.isSpeedNotification());
        assertTrue(Monitor.getListenerRegistry().getBackgroundSpeedListener().contains(tracker));
        Monitor.getListenerRegistry().notifyRxSpeed(250_000);
        assertEquals(BackgroundSpeedService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        pref(R.string.settings_background_speed).performClick();
        assertFalse(AppPrefs.isSpeedNotification());
        assertFalse(Monitor.getListenerRegistry().getBackgroundSpeedListener().contains(tracker));
        assertEquals(BackgroundSpeedService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void exportWritesTheStoredTestsOrSaysThereAreNone() throws Exception {
        choose(R.string.settings_export, 0);
        assertEquals(activity.getString(R.string.settings_export_empty), ShadowToast.getTextOfLatestToast());

        storedTest();
        choose(R.string.settings_export, 0);
        File[] files = app.getFilesDir().listFiles((dir, name) -> name.startsWith("tm_export"));
        assertEquals(1, files.length);
        assertTrue(new String(java.nio.file.Files.readAllBytes(files[0].toPath())).contains("sthistory"));

        choose(R.string.settings_export, 1);
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertNotNull(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void deleteRemovesOnlyTheChosenData() {
        storedTest();
        Monitor.getStorage().insertTxMessage(new UploadRequest(null).setDescription("{}"));

        choose(R.string.settings_delete, 1);
        assertEquals(0, Monitor.getStorage().getTxMessageCount());
        assertEquals(1, CacheCleaner.getTests().size());

        choose(R.string.settings_delete, 0);
        assertTrue(CacheCleaner.getTests().isEmpty());
    }

    private AlertDialog tapAbout(int times) {
        for (int i = 0; i < times; i++) {
            pref(R.string.settings_about).performClick();
        }
        ShadowLooper.idleMainLooper();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private void enterCode(AlertDialog dialog, String code) {
        ((EditText) dialog.findViewById(R.id.et_debug_code)).setText(code);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void fiveTapsOnAboutAskForADebugCode() {
        assertEquals(null, tapAbout(4));
        AlertDialog dialog = tapAbout(1);
        assertTrue(dialog.isShowing());

        enterCode(dialog, "8080");
        assertTrue(AppPrefs.isDebugMode());
        Intent restart = shadowOf(app).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), restart.getComponent().getClassName());

        enterCode(tapAbout(5), "1067");
        Dialog idDialog = ShadowDialog.getLatestDialog();
        assertEquals("Debug ID", shadowOf((AlertDialog) idDialog).getTitle().toString());

        enterCode(tapAbout(5), "x");
        assertEquals("invalid", ShadowToast.getTextOfLatestToast());
        assertTrue(AppPrefs.isDebugMode());
    }

    @Test
    public void anOpenLicenseStaysOpenWhenItsScreenIsRecreated() {
        org.robolectric.android.controller.ActivityController<com.tm.opensource.OpenSourceLicensesActivity> controller =
                Robolectric.buildActivity(com.tm.opensource.OpenSourceLicensesActivity.class).setup();
        controller.get().onLicenseSelected("Glide", "glide.txt");
        ShadowLooper.idleMainLooper();
        controller.recreate();
        ShadowLooper.idleMainLooper();
        assertTrue(controller.get().getSupportFragmentManager().findFragmentByTag("content").isAdded());
    }
}
