package app.traffic.monitor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.speedserver.LocalSpeedServer;
import w9.ProbeResult;
import y9.ProbeResultCollector;

@RunWith(RobolectricTestRunner.class)
public class ProbeTaskTest {
    private LocalSpeedServer server;
    private final List<Integer> codes = new ArrayList<>();
    private final List<int[]> progress = new ArrayList<>();
    private Handler handler;

    @Before
    public void setUp() throws Exception {
        server = new LocalSpeedServer(0);
        handler = new Handler(Looper.getMainLooper(), msg -> {
            codes.add(msg.what);
            if (msg.what == 311) {
                progress.add((int[]) msg.obj);
            }
            return true;
        });
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void pingsTheSmallFileAndReportsEachProbe() {
        ProbeResultCollector collector = new ProbeResultCollector();
        new ProbeTask(handler, collector, server.getBaseUrl() + "/testfolder/smallfile.gif", 3, 2000).run();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of(310, 311, 311, 311, 312), codes);
        assertEquals(3, collector.getSuccessCount());
        assertEquals(3, server.getPingRequests());
        ProbeResult first = (ProbeResult) collector.getResults().get(0);
        assertEquals(200, first.getStatusCode());
        assertTrue(first.getResponseTime() >= 0);
        // percent done, this probe's bytes, average bytes per probe
        assertArrayEquals(new int[]{33, first.getBytes(), first.getBytes()}, progress.get(0));
        assertEquals(100, progress.get(2)[0]);
    }

    @Test
    public void aRefusedConnectionEndsTheRunWithCode502() {
        String url = server.getBaseUrl() + "/testfolder/smallfile.gif";
        server.stop();
        ProbeResultCollector collector = new ProbeResultCollector();
        new ProbeTask(handler, collector, url, 3, 2000).run();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of(310, 312), codes);
        assertEquals(0, collector.getSuccessCount());
        assertEquals(502, collector.getErrorCode());
    }

    @Test
    public void aMalformedUrlEndsTheRunWithCode501() {
        ProbeResultCollector collector = new ProbeResultCollector();
        new ProbeTask(handler, collector, "no-scheme/smallfile.gif", 2, 2000).run();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, collector.getResults().size());
        assertEquals(501, collector.getErrorCode());
    }
}
