package com.tm.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evnedex.widget.R;
import com.tm.fragments.SettingsFragmentTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.eventengine.Monitor;
import app.eventengine.MonitorTest;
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

    @Test
    public void sendMeasurementsDeliversTheRecordsThenWaitsAQuarterHourAndAFailureIsReportedAsFailed() throws Exception {
        com.sun.net.httpserver.HttpServer collector = com.sun.net.httpserver.HttpServer.create(new java.net.InetSocketAddress("127.0.0.1", 0), 0);
        java.util.List<String> received = java.util.Collections.synchronizedList(new java.util.ArrayList<>());
        int[] status = {200};
        collector.createContext("/", exchange -> {
            received.add(new String(new java.util.zip.GZIPInputStream(exchange.getRequestBody()).readAllBytes(), "UTF-8"));
            exchange.sendResponseHeaders(status[0], -1);
            exchange.close();
        });
        collector.start();
        try {
            SettingsFragmentTest.startedApp();
            AppPrefs.setDebugMode(true);
            MonitorTest.startSdk();
            org.json.JSONObject local = new org.json.JSONObject().put("core.url.fbk.App", "http://127.0.0.1:" + collector.getAddress().getPort());
            Monitor.getConfig().loadFromJson(local);
            DebugActivity screen = Robolectric.buildActivity(DebugActivity.class).setup().get();

            send(screen);
            assertEquals("transmission successful", ShadowToast.getTextOfLatestToast());
            assertTrue(received.toString(), received.size() == 1 && received.get(0).contains("TotalTrafficTrace{v{1}entry{"));

            send(screen);
            assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().matches("transmission skipped \\((89\\d|900) seconds cooldown\\)"));

            // A new start has packed no message yet; the collector refuses this one.
            MonitorTest.startSdk();
            Monitor.getConfig().loadFromJson(local);
            status[0] = 503;
            int toasts = ShadowToast.shownToastCount();
            send(screen);
            assertEquals(toasts + 1, ShadowToast.shownToastCount());
            assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("transmission failed: SERVER_ERROR(HTTP 503"));
        } finally {
            collector.stop(0);
        }
    }

    private static void send(DebugActivity screen) {
        tap(screen, R.id.viewDebug_button_sendTrace);
        MonitorTest.idleSdk();
        MonitorTest.idleSdk();
    }
}
