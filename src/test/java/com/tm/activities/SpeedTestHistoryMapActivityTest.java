package com.tm.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.evnedex.widget.R;
import com.lanberio.util.DataFormatter;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import records.CacheCleaner;
import records.NetworkRecord;
import remote.RemoteTestLoader;

/**
 * The history screen's map item opens the history map; without Play services the Google map itself
 * does not load, the rest of the screen does.
 */
@RunWith(RobolectricTestRunner.class)
public class SpeedTestHistoryMapActivityTest {
    private final OpenedScreens screens = new OpenedScreens();

    @Before
    public void setUp() {
        SpeedTestActivityTest.pastFirstRun();
    }

    @After
    public void tearDown() {
        screens.closeAll();
        CacheCleaner.clear();
    }

    @Test
    public void historyOpensTheMapWhoseInfoViewShowsTheSelectedResult() {
        NetworkRecord stored = new NetworkRecord(System.currentTimeMillis());
        stored.setLatitude(48.2);
        stored.setLongitude(16.3);
        stored.setSpeed(25000);
        stored.setSpeedUpload(4000);
        CacheCleaner.add(stored);
        SpeedTestHistoryActivity history = screens.open(SpeedTestHistoryActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SpeedTestHistoryActivity.class));

        shadowOf(history).clickMenuItem(R.id.menu_history_map);
        Intent next = shadowOf(history).getNextStartedActivity();
        assertEquals(SpeedTestHistoryMapActivity.class.getName(), next.getComponent().getClassName());
        SpeedTestHistoryMapActivity map = screens.open(SpeedTestHistoryMapActivity.class, next);

        View details = map.findViewById(R.id.miv_speed_test_details);
        map.showSelectedTest(stored);
        assertEquals(View.VISIBLE, details.getVisibility());
        assertEquals(DataFormatter.formatSpeedKbps(map, 25000, 2),
                ((TextView) details.findViewById(R.id.speed_download).findViewById(R.id.text)).getText().toString());
        assertEquals(DataFormatter.formatSpeedKbps(map, 4000, 2),
                ((TextView) details.findViewById(R.id.speed_upload).findViewById(R.id.text)).getText().toString());

        // A failed load of other users' tests tells so.
        map.setMapListener(RemoteTestLoader.LoadError.CONNECTION_FAILED);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View bar = map.findViewById(com.google.android.material.R.id.snackbar_text);
        assertNotNull(bar);
        assertEquals(map.getString(R.string.st_map_error), ((TextView) bar).getText().toString());
    }
}
