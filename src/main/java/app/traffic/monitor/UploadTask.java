/*
 * Uploads random data over one chunked HTTP POST-style connection until the listener reports it is
 * done, timing every 1024-byte write for throughput. run() works through fixed steps: parse the
 * URL, open and connect, get the output stream, stream chunks, then drain the response. It reports
 * each step to the listener through markStage with elapsed time and transmit byte totals. cancel()
 * may be called from another thread and closes the shared stream and connection fields. A failure
 * at any step stores a FailureResult, stops the task and reaches onFinished with that step's code.
 */
package app.traffic.monitor;

import android.net.TrafficStats;

import com.lanberio.util.HashUtil;
import com.lanberio.util.Log2;

import app.device2.DeviceInfo;
import app.eventengine.Monitor;
import app.json2.JsonBuilder;
import y9.ConnectionTracker;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Random;

public final class UploadTask extends BaseTask {
    private final UploadListener listener;
    private final UploadListener.ThroughputSink sampler;
    /**
     * Cleared only by cancel. Both the outer loop and the write loop test it, so a cancel from
     * another thread stops writing at the next chunk.
     */
    private boolean running = true;
    private final String urlString;
    /**
     * The streams and connection are fields rather than locals so that cancel() can close them
     * while run() is blocked on another thread.
     */
    private OutputStream outputStream = null;
    private InputStream inputStream = null;
    private HttpURLConnection connection = null;
    private final ConnectionTracker tracker = new ConnectionTracker();
    /**
     * Owned by the caller and may be null, in which case failures are not recorded.
     */
    private final List results;

    UploadTask(UploadListener listener, UploadListener.ThroughputSink sampler, String urlString, List results) {
        this.listener = listener;
        this.sampler = sampler;
        this.urlString = urlString;
        this.results = results;
    }

    @Override
    public synchronized void cancel() {
        this.running = false;
        Log2.logDebug("RO.ULMultiTask", "Interrupt()");
        HashUtil.closeQuietly(this.inputStream);
        HashUtil.closeQuietly(this.outputStream);
        if (this.connection != null) {
            Log2.logDebug("RO.ULMultiTask", "Disconnect HttpURLConnection.");

            try {
                this.connection.disconnect();
                this.connection = null;
            } catch (Exception e) {
                Log2.logWarning("RO.ULMultiTask", "Could not disconnect.");
            }
        }

        Log2.logDebug("RO.ULMultiTask", "Interrupt done.");
    }

    JsonBuilder getStats() {
        return this.tracker.toJson();
    }

    /**
     * Cancels even when nothing is added, so every failure path in run() also tears down the
     * connection.
     */
    public void addResult(FailureResult result) {
        if (this.results != null && result != null) {
            this.results.add(result);
        }

        this.cancel();
    }

    @Override
    public void run() {
        Log2.logDebug("RO.ULMultiTask", "run()");
        Thread thread = Thread.currentThread();
        String errorMessage = "";
        // 600 chunks of 1024 bytes, filled once per run from a clock-seeded generator.
        byte[] buffer = new byte[614400];
        (new Random(DeviceInfo.getCurrentTimeMillis())).nextBytes(buffer);

        int errorCode;
        // In practice this runs once: the cancel() at the end of a pass clears running, so the
        // next check exits.
        while (true) {
            errorCode = 0;
            if (thread.isInterrupted() || !this.running) {
                break;
            }

            // Stage indices 0 to 4 mark successive steps of setup. Each one records elapsed time
            // together with total and mobile transmit counters.
            this.listener.markStage(0, DeviceInfo.getElapsedRealtime(), TrafficStats.getTotalTxBytes(), TrafficStats.getMobileTxBytes());

            URL url;
            try {
                Log2.logDebug("RO.ULMultiTask", "URL=" + this.urlString);
                url = new URL(this.urlString);
                this.listener.markStage(1, DeviceInfo.getElapsedRealtime(), TrafficStats.getTotalTxBytes(), TrafficStats.getMobileTxBytes());
            } catch (Exception e) {
                errorMessage = e.getMessage();
                errorCode = 501;
                this.addResult(FailureResult.fromException(501, e));
                Monitor.logError(e);
                break;
            }

            try {
                this.connection = (HttpURLConnection) url.openConnection();
                this.connection.setDoOutput(true);
                // A chunk length of 0 selects the default chunk size, so the body can be streamed
                // without knowing its length in advance.
                this.connection.setChunkedStreamingMode(0);
                this.listener.markStage(2, DeviceInfo.getElapsedRealtime(), TrafficStats.getTotalTxBytes(), TrafficStats.getMobileTxBytes());
                this.connection.connect();
                this.listener.markStage(3, DeviceInfo.getElapsedRealtime(), TrafficStats.getTotalTxBytes(), TrafficStats.getMobileTxBytes());
            } catch (Exception e) {
                errorMessage = e.getMessage();
                errorCode = 502;
                this.addResult(FailureResult.fromException(502, e));
                Monitor.logError(e);
                break;
            }

            try {
                this.outputStream = this.connection.getOutputStream();
                this.listener.markStage(4, DeviceInfo.getElapsedRealtime(), TrafficStats.getTotalTxBytes(), TrafficStats.getMobileTxBytes());
            } catch (Exception e) {
                errorMessage = e.getMessage();
                errorCode = 504;
                this.addResult(FailureResult.fromException(504, e));
                Monitor.logError(e);
                break;
            }

            try {
                long startTime = DeviceInfo.getElapsedRealtime();
                // The first chunk is written before any interrupt or cancel check, so one
                // successful stream always carries at least 1024 bytes.
                this.outputStream.write(buffer, 0, 1024);
                long endTime = DeviceInfo.getElapsedRealtime();
                this.sampler.addSample(startTime, endTime, 1024);

                int offset = 1024;
                do {
                    if (thread.isInterrupted() || !this.running) {
                        break;
                    }

                    long startTime2 = DeviceInfo.getElapsedRealtime();
                    synchronized (this) {
                        this.outputStream.write(buffer, offset, 1024);
                    }

                    long endTime2 = DeviceInfo.getElapsedRealtime();
                    this.sampler.addSample(startTime2, endTime2, 1024);
                    // Next chunk; wraps to the start instead of writing the buffer's last chunk
                    int nextOffset = offset + 1024;
                    // Worked example: from offset 1024 the next write is at 2048. From 612352,
                    // 612352 + 2048 = 614400 reaches the length, so the next write starts again at
                    // 0.
                    offset += 2048;
                    if (offset >= buffer.length) {
                        offset = 0;
                    } else {
                        offset = nextOffset;
                    }
                } while (!this.listener.isDone());
            } catch (Exception e) {
                errorMessage = e.getMessage();
                errorCode = 505;
                this.addResult(FailureResult.fromException(505, e));
                Monitor.logError(e);
                break;
            }

            try {
                // Any status other than 200 reads the error stream instead. Failures from here on
                // are only logged and leave errorCode at 0.
                if (this.connection.getResponseCode() != 200) {
                    this.inputStream = this.connection.getErrorStream();
                } else {
                    this.inputStream = this.connection.getInputStream();
                }

                byte[] recv = new byte[10];
                this.listener.markResponse(DeviceInfo.getElapsedRealtime(), TrafficStats.getTotalTxBytes(), TrafficStats.getMobileTxBytes());

                while (true) {
                    // Drains the response in 10-byte reads and discards the content. A null stream
                    // or end of stream stamps a second response mark.
                    if (this.inputStream == null || this.inputStream.read(recv) <= 0) {
                        this.listener.markResponse(DeviceInfo.getElapsedRealtime(), TrafficStats.getTotalTxBytes(), TrafficStats.getMobileTxBytes());
                        break;
                    }
                }
            } catch (Exception e) {
                Monitor.logError(e);
            }

            // Connection details are recorded only after a pass that got through the write step.
            // getStats() later exposes them as JSON.
            this.tracker.track(url, this.connection);
            this.cancel();
        }

        // Receives 0 with an empty message on a normal finish, or the code and exception message
        // of the step that failed.
        this.listener.onFinished(errorCode, errorMessage);
    }
}
