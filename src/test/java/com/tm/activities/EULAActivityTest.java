package com.tm.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowActivity;

import app.eventengine.Monitor;
import app.prefs.AppPrefs;
import app.prefs.EulaPrefs;
import app.prefs.PrefsAccess;
import app.state.StateHolder;
import com.evnedex.widget.R;
import com.tm.usage.UsageActivity;

@RunWith(RobolectricTestRunner.class)
public class EULAActivityTest {

    @Before
    public void freshInstall() {
        PrefsAccess.getPrefs().edit().clear().commit();
    }

    @Test
    public void acceptStartsTheSdkAndOpensTheUsageScreenWithTheWizardDue() {
        Activity eula = Robolectric.buildActivity(EULAActivity.class).setup().get();
        assertTrue(((TextView) eula.findViewById(R.id.tv_eula)).getText().toString().contains("Accept"));

        eula.findViewById(R.id.btn_accept).performClick();
        ShadowLooper.idleMainLooper();

        assertTrue(EulaPrefs.isEulaAccepted());
        assertTrue(AppPrefs.isWizardShow());
        assertFalse(AppPrefs.isShowWhatsNew());
        assertEquals(UsageActivity.class.getName(), Shadows.shadowOf(eula).getNextStartedActivity().getComponent().getClassName());
        // The SDK runs: in its heartbeat phase until the permissions are granted.
        assertEquals(StateHolder.Phase.HEARTBEAT, Monitor.getStateMachine().getState());
    }

    @Test
    public void refuseClosesWithoutAccepting() {
        Activity eula = Robolectric.buildActivity(EULAActivity.class).setup().get();

        eula.findViewById(R.id.btn_refuse).performClick();
        ShadowLooper.idleMainLooper();

        ShadowActivity shadow = Shadows.shadowOf(eula);
        assertTrue(eula.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadow.getResultCode());
        assertFalse(EulaPrefs.isEulaAccepted());
        assertNull(shadow.getNextStartedActivity());
    }
}
