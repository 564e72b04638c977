package com.tm.coverage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.evnedex.widget.R;
import com.tm.fragments.SettingsFragmentTest;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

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
}
