package com.tm.monitoring;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import prefs.AppPreferences;

/** The boot broadcast reaches the receiver the manifest declares, which counts the reboot (sent as "preb"). */
@RunWith(RobolectricTestRunner.class)
public class TMRebootIntentReceiverTest {

    @Test
    public void aBootBroadcastCountsTheReboot() {
        int before = AppPreferences.getRebootNumber();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        ShadowLooper.idleMainLooper();
        assertEquals(before + 1, AppPreferences.getRebootNumber());
    }
}
