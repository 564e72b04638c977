package com.tm.wizard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import app.alert.DailyUsageAlert;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import prefsstore.PreferenceStore;

/**
 * The wizard's daily usage alert switch, saved the way SetupWizardActivity saves it.
 */
@RunWith(RobolectricTestRunner.class)
public class DailyUsageAlertModelTest {

    @Before
    public void setUp() {
        // TMApp hands the app's preferences over on start.
        PreferenceStore.init(RuntimeEnvironment.getApplication().getSharedPreferences("tm_view_prefs", Context.MODE_PRIVATE));
    }

    @Test
    public void savedAlertIsWhatTheNextWizardShows() {
        assertFalse(DailyUsageAlertModel.Companion.createDefault().isEnabled());

        DailyUsageAlertModel.Companion.save(new DailyUsageAlertModel(true));

        assertTrue(DailyUsageAlertModel.Companion.createDefault().isEnabled());
        assertTrue(PreferenceStore.getPreferences().getBoolean("DAILY_USAGE_ALERT_ENABLED", false));
    }

    @Test
    public void turningTheAlertOffForgetsWhenItWasLastShown() {
        DailyUsageAlert.instance.updateLastShown(true);
        assertTrue(DailyUsageAlert.instance.isShownToday());

        DailyUsageAlertModel.Companion.save(new DailyUsageAlertModel(false));

        assertFalse(DailyUsageAlert.instance.isShownToday());
        assertEquals(-1L, PreferenceStore.getPreferences().getLong("DAILY_USAGE_ALERT_LASTSHOWN_TS", 0L));
    }
}
