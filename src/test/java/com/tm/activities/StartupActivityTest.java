package com.tm.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import java.util.concurrent.TimeUnit;

import app.eventengine.MonitorTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import app.eventengine.Monitor;
import app.prefs.AppPrefs;
import app.prefs.EulaPrefs;
import app.prefs.PrefsAccess;
import com.evnedex.widget.R;
import com.lanberio.util.SubscriptionIdFixer;
import com.tm.usage.UsageActivity;

/**
 * The what's-new screen after an update, and the BaseActivity gate that leads a returning user to
 * it or to the usage screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartupActivityTest {

    @Before
    public void returningUser() {
        PrefsAccess.getPrefs().edit().clear().commit();
        EulaPrefs.setEulaAccepted(true);
        AppPrefs.setWizardShow(false);
        AppPrefs.setFirstAppStart(false);
        MonitorTest.grantRequiredPermissions();
        // As on the next start of the app, the SDK comes up with the permissions: ACTIVE.
        Monitor.getInstance().restart();
    }

    private static String next(Activity activity) {
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void afterAnUpdateTheUsageScreenShowsWhatsNewAndNextContinues() {
        // The start after the 13.3.0 -> 13.3.1 update shows no intro; after one from 13.2.0 it does.
        AppPrefs.setAppVersionCode(1206);
        new SubscriptionIdFixer().applyUpdates(1208);
        assertFalse(AppPrefs.isShowWhatsNew());
        AppPrefs.setAppVersionCode(1194);
        new SubscriptionIdFixer().applyUpdates(1208);
        assertTrue(AppPrefs.isShowWhatsNew());
        Activity usage = Robolectric.buildActivity(UsageActivity.class).create().get();
        assertTrue(usage.isFinishing());
        assertEquals(StartupActivity.class.getName(), next(usage));

        Activity startup = Robolectric.buildActivity(StartupActivity.class).setup().get();
        assertFalse(AppPrefs.isShowWhatsNew());
        startup.findViewById(R.id.btn_next).performClick();
        ShadowLooper.idleMainLooper();

        assertTrue(startup.isFinishing());
        assertEquals(UsageActivity.class.getName(), next(startup));
        assertTrue(AppPrefs.isWhatsNewEnabled());
    }

    @Test
    public void dontShowAgainTurnsTheIntroOff() {
        Activity startup = Robolectric.buildActivity(StartupActivity.class).setup().get();
        startup.findViewById(R.id.btn_dont_show_again).performClick();
        ShadowLooper.idleMainLooper();

        assertFalse(AppPrefs.isWhatsNewEnabled());
        assertEquals(UsageActivity.class.getName(), next(startup));
        AppPrefs.setShowWhatsNew(true);
        Activity usage = Robolectric.buildActivity(UsageActivity.class).setup().get();
        assertFalse(usage.isFinishing());
    }

    @Test
    public void withTheSdkActiveTheSplashOpensTheUsageScreenWhichStays() {
        Activity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // The splash looks every 200 ms whether the SDK is set up.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertEquals(UsageActivity.class.getName(), next(splash));

        Activity usage = Robolectric.buildActivity(UsageActivity.class).setup().get();
        assertFalse(usage.isFinishing());
        assertNull(next(usage));
    }
}
