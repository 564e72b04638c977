package app.traffic.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.config.PlaybackState;
import records.PingRecord;
import replies.PingReply;

@RunWith(RobolectricTestRunner.class)
public class PingTaskTest {
    private final List<Integer> codes = new ArrayList<>();
    private final List<PingReply> replies = new ArrayList<>();
    private PingRecord record;

    private void ping(String address) {
        Handler handler = new Handler(Looper.getMainLooper(), msg -> {
            codes.add(msg.what);
            if (msg.what == 303) {
                replies.add((PingReply) msg.obj);
            } else if (msg.what == 304) {
                record = (PingRecord) msg.obj;
            }
            return true;
        });
        PingTask task = new PingTask(handler, address, PingTask.PingType.ICMP_URL, new PlaybackState());
        assertEquals("ping -c 4 -w 5 " + address, task.getCommand());
        task.run();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void eachReplySendsTheStatisticsSoFarAndTheEndSendsTheRecord() {
        ping("127.0.0.1");

        assertEquals(List.of(300, 303, 303, 303, 303, 304), codes);
        assertEquals(25, replies.get(0).getSuccessRate());
        assertEquals(100, replies.get(3).getSuccessRate());
        assertEquals(4, record.replies().size());
        assertTrue(record.anomalies().isEmpty());
    }

    @Test
    public void anUnresolvableAddressIsRecordedAsAnomaly501() {
        ping("[::1");

        assertEquals(List.of(300, 304), codes);
        assertEquals(501, ((PingRecord.Anomaly) record.anomalies().get(0)).code);
    }

    @Test
    public void aTaskCancelledBeforeItRunsReturns() throws Exception {
        PingTask task = new PingTask(new Handler(Looper.getMainLooper()), "127.0.0.1", PingTask.PingType.ICMP_URL, new PlaybackState());
        task.cancel();
        Thread thread = new Thread(task);
        thread.setDaemon(true);
        thread.start();
        thread.join(5000);

        assertFalse(thread.isAlive());
    }
}
