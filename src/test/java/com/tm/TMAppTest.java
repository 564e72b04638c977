package com.tm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import androidx.work.WorkManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLog;

import app.eventengine.Monitor;
import app.prefs.PrefsAccess;
import com.tm.activities.EULAActivity;
import scheduling.WorkScheduler;

/**
 * The app's start: TMApp.onCreate (run by Robolectric from the manifest) and the launcher.
 */
@RunWith(RobolectricTestRunner.class)
public class TMAppTest {

    @Test
    public void startRunsEveryStepAndTheLauncherOpensTheEulaOnAFreshInstall() throws Exception {
        Application app = RuntimeEnvironment.getApplication();

        // No step logged an error: onCreate logs any exception of its steps under its tag.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertTrue(item.tag + ": " + item.msg, item.type < Log.ERROR && item.throwable == null);
        }
        assertSame(app, TMApp.getContext());
        assertTrue(Monitor.isInitialized());
        assertEquals(1, WorkManager.getInstance(app).getWorkInfosForUniqueWork(WorkScheduler.DATA_USAGE_ALERT).get().size());
        assertEquals(1, WorkManager.getInstance(app).getWorkInfosForUniqueWork(WorkScheduler.ROAMING_DETECTION).get().size());

        PrefsAccess.getPrefs().edit().clear().commit();
        Activity splash = Robolectric.buildActivity(
                Class.forName(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).getComponent().getClassName()).asSubclass(Activity.class))
                .create().get();
        assertTrue(splash.isFinishing());
        assertEquals(EULAActivity.class.getName(), Shadows.shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertNull(Shadows.shadowOf(splash).getNextStartedActivity());
    }
}
