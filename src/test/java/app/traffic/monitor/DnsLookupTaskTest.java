package app.traffic.monitor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import y9.DnsRequestCollector;
import y9.DnsResult;

@RunWith(RobolectricTestRunner.class)
public class DnsLookupTaskTest {
    private DatagramSocket responder;
    private final List<Integer> codes = new ArrayList<>();
    private Handler handler;

    @Before
    public void setUp() throws Exception {
        handler = new Handler(Looper.getMainLooper(), msg -> codes.add(msg.what));
        responder = new DatagramSocket(0, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(this::answer);
        thread.setDaemon(true);
        thread.start();
    }

    @After
    public void tearDown() {
        responder.close();
    }

    /**
     * Answers each query with its own question and one A record for 10.1.2.3.
     */
    private void answer() {
        byte[] buffer = new byte[1024];
        try {
            while (true) {
                DatagramPacket query = new DatagramPacket(buffer, buffer.length);
                responder.receive(query);
                int length = query.getLength();
                // question ends after the name's zero byte and type/class
                int end = 12;
                while (buffer[end] != 0) {
                    end += (buffer[end] & 0xff) + 1;
                }
                end += 5;
                byte[] answer = new byte[end + 16];
                System.arraycopy(buffer, 0, answer, 0, end);
                answer[2] = (byte) 0x81;
                answer[3] = (byte) 0x80;
                answer[7] = 1; // one answer
                answer[11] = 0; // no additional records
                byte[] record = {(byte) 0xc0, 12, 0, 1, 0, 1, 0, 0, 0, 60, 0, 4, 10, 1, 2, 3};
                System.arraycopy(record, 0, answer, end, 16);
                responder.send(new DatagramPacket(answer, answer.length, query.getSocketAddress()));
            }
        } catch (Exception closed) {
            // test over
        }
    }

    @Test
    public void looksUpTheDomainAtTheServerEachTime() {
        DnsRequestCollector collector = new DnsRequestCollector();
        new DnsLookupTask(handler, collector, "127.0.0.1", 2, "speed.test", responder.getLocalPort(), 1232).run();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of(800, 802), codes);
        assertEquals(2, collector.getResults().size());
        DnsResult result = (DnsResult) collector.getResults().get(0);
        assertEquals(0, result.getErrorCode());
        assertEquals(0, result.getResponseCode());
        assertEquals(List.of("10.1.2.3"), result.getAddresses());
        assertEquals("speed.test", result.getDomain());
    }

    @Test
    public void aServerAddressThatDoesNotResolveEndsTheRunWithCode501() {
        DnsRequestCollector collector = new DnsRequestCollector();
        new DnsLookupTask(handler, collector, "[::1", 3, "speed.test", 53, 0).run();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, collector.getResults().size());
        assertEquals(501, ((DnsResult) collector.getResults().get(0)).getErrorCode());
        assertEquals(List.of(800, 802), codes);
    }
}
