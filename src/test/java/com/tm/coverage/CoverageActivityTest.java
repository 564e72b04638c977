package com.tm.coverage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evnedex.widget.R;
import com.tm.fragments.SettingsFragmentTest;
import com.tm.usage.UsageActivity;

import java.net.URL;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.eventengine.MonitorTest;
import app.measure.HistoryPresenterImplTest;
import stubs.speedserver.LocalSpeedServer;

/** The Quality section: the coverage map page from the address the settings give (this machine). */
@RunWith(RobolectricTestRunner.class)
public class CoverageActivityTest {

    @Test
    public void mapLoadsFromTheLocalAddressAndOnlyItsOwnErrorsShow() {
        SettingsFragmentTest.startedApp();
        CoverageActivity screen = Robolectric.buildActivity(CoverageActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        WebView web = screen.findViewById(R.id.web_view);
        String url = shadowOf(web).getLastLoadedUrl();
        String base = screen.getString(R.string.coverage_map_url);
        assertEquals(base, url.substring(0, url.indexOf('?')));
        // No SIM here: the query (URL-safe Base64) holds no operator, and the warning shows.
        assertEquals("legendoff=0", new String(Base64.decode(url.substring(url.indexOf('?') + 1), Base64.URL_SAFE), StandardCharsets.UTF_8));
        assertEquals(screen.getString(R.string.coverage_warn_no_sim), ((TextView) screen.findViewById(R.id.snackbar_text)).getText().toString());

        View errors = screen.findViewById(R.id.error_layout);
        screen.onError(new CoverageWebViewClient.ViewError.HttpError(404, "http://127.0.0.1:9/tile.png", "not found"));
        assertEquals(View.GONE, errors.getVisibility());
        screen.onError(new CoverageWebViewClient.ViewError.HttpError(500, base, "server error"));
        assertEquals(View.VISIBLE, errors.getVisibility());
        assertEquals(screen.getString(R.string.coverage_load_error), ((TextView) screen.findViewById(R.id.status_text)).getText().toString());
    }

    @Test
    public void offlineShowsNoInternetAndLoadsNothing() {
        SettingsFragmentTest.startedApp();
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setDefaultNetworkActive(false);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        CoverageActivity screen = Robolectric.buildActivity(CoverageActivity.class).setup().get();
        assertNull(shadowOf((WebView) screen.findViewById(R.id.web_view)).getLastLoadedUrl());
        assertEquals(screen.getString(R.string.coverage_no_internet_connection), ((TextView) screen.findViewById(R.id.status_text)).getText().toString());
    }

    @Test
    public void theQualitySectionShowsTheMapPageForThePlaceAndNetwork() throws Exception {
        SettingsFragmentTest.startedApp();
        HistoryPresenterImplTest.grantLocation(48.2082, 16.3738);
        MonitorTest.setSim("23201", "Loopnet");
        UsageActivity usage = Robolectric.buildActivity(UsageActivity.class).setup().get();
        ((LinearLayout) usage.findViewById(R.id.footer_bar)).getChildAt(2).performClick();
        CoverageActivity screen = Robolectric.buildActivity(CoverageActivity.class, shadowOf(usage).getNextStartedActivity()).setup().get();
        String url = shadowOf((WebView) screen.findViewById(R.id.web_view)).getLastLoadedUrl();
        // What a web view asks (without the line breaks of the encoded query) of the speed-test
        // server, here on a free port instead of 8080.
        LocalSpeedServer server = new LocalSpeedServer(0);
        try {
            URL page = new URL(url.replaceAll("\\s", "").replace(":8080/", ":" + server.getPort() + "/"));
            String html = new String(page.openStream().readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(html, html.contains("Place: 48.2082, 16.3738") && html.contains("Network: MCC 232, MNC 1"));
        } finally {
            server.stop();
            MonitorTest.setSim("", null);
        }
    }
}
