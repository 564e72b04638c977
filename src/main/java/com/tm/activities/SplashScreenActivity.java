/*
 * Routes app launch: without an accepted EULA it opens the EULA screen at once. Otherwise it waits
 * for Monitor to report ready before opening the usage screen. Either way the splash screen
 * finishes as it hands off.
 */
package com.tm.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.tm.usage.UsageActivity;
import app.prefs.EulaPrefs;

import app.eventengine.Monitor;

public class SplashScreenActivity extends androidx.appcompat.app.AppCompatActivity {

    private Handler mHandler = new Handler();

    // polls every 200 ms until the monitoring context is ready, then opens the usage screen
    private void waitUntilReady() {
        // Each check schedules a new delayed post instead of recursing on the stack, so the main
        // thread is never blocked while waiting.
        mHandler.postDelayed(() -> {
            if (Monitor.isInitialized()) {
                openUsage();
            } else {
                waitUntilReady();
            }
        },200);
    }

    private void launchActivity(final Class activityClass) {
        startActivity(new Intent(this, activityClass));
        // Finishing keeps the splash screen out of the back stack, so back from the next screen
        // does not return here.
        finish();
    }

    private void openUsage() {
        launchActivity(UsageActivity.class);
    }

    private void openEula() {
        launchActivity(EULAActivity.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The EULA check comes first; the readiness wait only happens after acceptance.
        if (!EulaPrefs.isEulaAccepted()) {
            this.openEula();
        } else {
            waitUntilReady();
        }
    }
}
