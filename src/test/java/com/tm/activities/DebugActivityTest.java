package com.tm.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.evnedex.widget.R;
import com.tm.fragments.SettingsFragmentTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.prefs.AppPrefs;

/** The Debug section, open in debug mode: send measurements and leave debug mode. */
@RunWith(RobolectricTestRunner.class)
public class DebugActivityTest {

    private static void tap(DebugActivity screen, int id) {
        screen.findViewById(id).performClick();
        // ButterKnife's click debounce re-enables clicks app-wide on the next loop.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void sendAndDisableDebugMode() {
        SettingsFragmentTest.startedApp();
        AppPrefs.setDebugMode(true);
        DebugActivity screen = Robolectric.buildActivity(DebugActivity.class).setup().get();

        // The SDK waits in its heartbeat phase here (no EULA accepted): nothing is sent.
        tap(screen, R.id.viewDebug_button_sendTrace);
        assertEquals("transmission failed: INACTIVE()", ShadowToast.getTextOfLatestToast());

        tap(screen, R.id.viewDebug_button_disable);
        assertFalse(AppPrefs.isDebugMode());
        assertEquals("Debug mode disabled", ShadowToast.getTextOfLatestToast());
    }
}
