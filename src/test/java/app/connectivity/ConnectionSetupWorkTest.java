package app.connectivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import app.config2.ConfigParser;
import app.eventengine.Monitor;
import app.eventengine.MonitorTest;
import ixnebex.work.Schedulers;

@RunWith(RobolectricTestRunner.class)
public class ConnectionSetupWorkTest {
    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    private HttpServer server;
    private String local;
    private Monitor monitor;

    @Before
    public void startOnWifiWithALocalTestUrl() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath());
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        });
        server.start();
        local = "http://127.0.0.1:" + server.getAddress().getPort();
        MonitorTest.grantRequiredPermissions();
        monitor = MonitorTest.startSdk();
        // The preferences may still be an earlier test's (see the end): no round ran before.
        prefs.TimeSource.INSTANCE.setConnectionTestTime(0L);
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        Shadows.shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(),
                new NetworkCapabilities.Builder().addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                        .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET).build());
    }

    @After
    public void stopServerAndForgetThePreferences() throws Exception {
        server.stop(0);
        // The SDK's preferences stay open statically: a later test's application opens its own.
        java.lang.reflect.Field prefs = Class.forName("prefs.PreferenceHelper").getDeclaredField("prefs");
        prefs.setAccessible(true);
        prefs.set(null, null);
    }

    private static int connectTestRows() {
        Cursor cursor = Monitor.getStorage().query("ConnectTest", null, null, null, null, null, null, null);
        int rows = cursor.getCount();
        cursor.close();
        return rows;
    }

    /** Runs one timer round with the given settings; waits (bounded) for the reports of both tags. */
    private List<String> round(JSONObject settings, String followUpTag) throws Exception {
        new ConfigParser().parseInto(settings.put("core.conntest.url", local + "/favicon.ico"), Monitor.getConfig());
        monitor.getConnectionTest().updateTrigger("timer");
        for (int i = 0; i < 100 && (monitor.getTagRecords("ConnSetups").isEmpty() || monitor.getTagRecords(followUpTag).isEmpty()); i++) {
            Thread.sleep(100);
            Shadows.shadowOf(Schedulers.getInstance().getLooper()).idleFor(Duration.ofSeconds(3));
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
        }
        return monitor.getTagRecords("ConnSetups");
    }

    @Test
    public void aDueRoundOnWifiRunsTheConnectionTestThenTheLatencyScanAndRecordsBoth() throws Exception {
        int rows = connectTestRows();
        List<String> reports = round(new JSONObject().put("core.latency",
                new JSONObject().put("enabled", true).put("internetTarget", local + "/")), "Latency");

        assertEquals("GET /favicon.ico", requests.get(0));
        assertEquals(1, reports.size());
        assertTrue(reports.get(0), reports.get(0).contains("rc{204}"));
        assertEquals(rows + 1, connectTestRows());
        assertTrue(requests.toString(), requests.contains("HEAD /"));
        assertEquals(1, monitor.getTagRecords("Latency").size());
    }

    @Test
    public void withTracerouteOnTheRoundTracesTheConfiguredTargetInsteadOfTheLatencyScan() throws Exception {
        round(new JSONObject().put("core.permissions", new JSONObject().put("flag.traceroute", 1))
                .put("core.traceroute", new JSONObject().put("urls", new JSONArray().put(local + "/")))
                .put("core.latency", new JSONObject().put("enabled", true).put("internetTarget", local + "/")), "Tracert");

        List<String> traces = monitor.getTagRecords("Tracert");
        assertEquals(1, traces.size());
        assertTrue(traces.get(0), traces.get(0).contains("127.0.0.1"));
        assertTrue(monitor.getTagRecords("Latency").isEmpty());
    }
}
