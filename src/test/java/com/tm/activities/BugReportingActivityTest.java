package com.tm.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;

import com.evnedex.widget.R;
import com.tm.fragments.SettingsFragmentTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class BugReportingActivityTest {

    @Test
    public void sendHandsTheTypeCommentAndDeviceDetailsToAnEmailApp() {
        SettingsFragmentTest.startedApp();
        BugReportingActivity screen = Robolectric.buildActivity(BugReportingActivity.class).setup().get();
        ((Spinner) screen.findViewById(R.id.spinner_bug_type)).setSelection(1);
        ((EditText) screen.findViewById(R.id.et_bug_comment)).setText("Widget shows 0 MB");
        screen.findViewById(R.id.btn_bug_submit).performClick();
        // ButterKnife's click debounce re-enables clicks app-wide on the next loop.
        ShadowLooper.idleMainLooper();

        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("[Improvement] [" + screen.getString(R.string.app_name) + " 13.3.1] ", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith("Widget shows 0 MB\n\n------------------\n"));
    }
}
