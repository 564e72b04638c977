package com.tm.coverage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CoverageWebViewClientTest {
    private final List<Object> events = new ArrayList<>();
    private final CoverageWebViewClient client = new CoverageWebViewClient(new CoverageWebViewClient.Callback() {
        @Override
        public void onLoadStarted() {
            events.add("started");
        }

        @Override
        public void onLoadFinished() {
            events.add("finished");
        }

        @Override
        public void onError(CoverageWebViewClient.ViewError error) {
            events.add(error);
        }
    });
    private final WebView view = new WebView(RuntimeEnvironment.getApplication());

    @Test
    public void aPageThatTakesLongerThanFifteenSecondsFinishesAsATimeout() {
        client.onPageStarted(view, "http://127.0.0.1/", null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(14));
        client.onPageFinished(view, "http://127.0.0.1/");
        assertEquals(List.of("started", "finished"), events);

        // The timer of the finished load was cancelled; a new load times out on its own.
        events.clear();
        client.onPageStarted(view, "http://127.0.0.1/", null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        client.onPageFinished(view, "http://127.0.0.1/");
        assertEquals("started", events.get(0));
        assertSame(CoverageWebViewClient.ViewError.TimeoutError.INSTANCE, events.get(1));
    }

    @Test
    public void loadErrorsAreToldApartByTheirCode() {
        client.onReceivedError(view, WebViewClient.ERROR_HOST_LOOKUP, "no host", "http://127.0.0.1/");
        client.onReceivedError(view, WebViewClient.ERROR_TIMEOUT, "slow", "http://127.0.0.1/");
        client.onReceivedError(view, WebViewClient.ERROR_CONNECT, "refused", "http://127.0.0.1/");
        assertEquals(new CoverageWebViewClient.ViewError.DNSLookupFailed("no host"), events.get(0));
        assertSame(CoverageWebViewClient.ViewError.TimeoutError.INSTANCE, events.get(1));
        assertEquals(new CoverageWebViewClient.ViewError.WebViewError(WebViewClient.ERROR_CONNECT, "refused"), events.get(2));
    }
}
