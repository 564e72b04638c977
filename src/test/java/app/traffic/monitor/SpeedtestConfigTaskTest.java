package app.traffic.monitor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.eventengine.Monitor;
import stubs.speedserver.LocalSpeedServer;

@RunWith(RobolectricTestRunner.class)
public class SpeedtestConfigTaskTest {
    private LocalSpeedServer server;
    private final List<Integer> codes = new ArrayList<>();
    private Bundle servers;

    @Before
    public void setUp() throws Exception {
        server = new LocalSpeedServer(0);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void fetchesTheServerListFrameAndHandsOnItsUrls() {
        Monitor.init(RuntimeEnvironment.getApplication(), null);
        Monitor.getConfig().setSpeedTestCfgUrl(server.getBaseUrl());
        Handler handler = new Handler(Looper.getMainLooper(), msg -> {
            codes.add(msg.what);
            if (msg.what == 2001) {
                servers = msg.getData();
            }
            return true;
        });
        new SpeedtestConfigTask(handler).run();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        assertEquals(List.of(1001, 2001, 1000), codes);
        assertEquals(1, server.getConfigRequests());
        assertArrayEquals(new String[]{"0;" + server.getBaseUrl() + ";0;--"}, servers.getStringArray("speedtest_server_url"));
    }

    @Test
    public void aConfigWithoutTheServerListGivesNoMessage() throws Exception {
        assertNull(SpeedtestConfigTask.buildConfigMessage(new JSONObject("{\"speedtest_server_url_ping\":[\"0;x;0;DE\"]}")));
        assertNull(SpeedtestConfigTask.buildConfigMessage(new JSONObject("{\"speedtest_server_url\":[]}")));
    }
}
