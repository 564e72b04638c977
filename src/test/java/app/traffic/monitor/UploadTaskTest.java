package app.traffic.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.speedserver.LocalSpeedServer;

@RunWith(RobolectricTestRunner.class)
public class UploadTaskTest {
    private LocalSpeedServer server;
    private final List results = new ArrayList();
    private final List<Integer> stages = new ArrayList<>();
    private long written;
    private int finishedCode = -1;

    /**
     * Done after 256 KiB were written.
     */
    private final UploadListener listener = new UploadListener() {
        @Override public void markStage(int stage, long timestamp, long totalBytes, long mobileBytes) { stages.add(stage); }
        @Override public void markResponse(long timestamp, long totalBytes, long mobileBytes) { }
        @Override public boolean isDone() { return written >= 256 * 1024; }
        @Override public void onFinished(int errorCode, String errorMessage) { finishedCode = errorCode; }
    };
    private final UploadListener.ThroughputSink sink = (start, end, bytes) -> written += bytes;

    @Before
    public void setUp() throws Exception {
        server = new LocalSpeedServer(0);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void streamsChunksUntilTheListenerIsDone() {
        new UploadTask(listener, sink, server.getBaseUrl() + "/testfolder/ds3jhgs7_01.php", results).run();

        assertEquals(0, finishedCode);
        assertEquals(List.of(0, 1, 2, 3, 4), stages);
        assertEquals(256 * 1024, written);
        assertEquals(written, server.getUploadedBytes());
        assertTrue(results.isEmpty());
    }

    @Test
    public void aRefusedConnectionEndsWithTheConnectStageCode() {
        String url = server.getBaseUrl() + "/testfolder/ds3jhgs7_01.php";
        server.stop();
        new UploadTask(listener, sink, url, results).run();

        assertEquals(502, finishedCode);
        assertEquals(1, results.size());
        assertEquals(0, written);
    }
}
