/*
 * Downloads from urlString over HttpURLConnection once per run while recording timing and
 * received-byte counters. Around URL parsing, request setup and opening the input stream, it
 * passes stage indexes 0 to 4 to progressListener.setSample, together with elapsed time and the
 * total and mobile received bytes from TrafficStats. Each body read then goes to sampler.addSample
 * with its start time, end time and byte count. Reading stops at end of stream, on cancel or
 * thread interrupt, or when progressListener reports its limit. A failing stage adds a
 * FailureResult to the shared results list and cancels, and run always ends by calling
 * progressListener.onError.
 */
package app.traffic.monitor;

import android.net.TrafficStats;

import com.lanberio.util.HashUtil;
import com.lanberio.util.Log2;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import app.json2.JsonBuilder;

import app.eventengine.Monitor;

import app.device2.DeviceInfo;

import y9.ConnectionTracker;

public class DownloadTask extends BaseTask {

    private final String urlString;

    private final ThroughputCollector progressListener;
    private final ThroughputCollector.SampleBuffer sampler;

    /**
     * Shared list that failures are appended to; it may be null, in which case failures are not
     * recorded.
     */
    private final List results;

    /**
     * Cleared by cancel, which can run on another thread; the read loops check it between reads.
     */
    private boolean running = true;
    private InputStream inputStream = null;
    private HttpURLConnection connection = null;

    /**
     * Records each connection once it connects; getTrafficRecord exposes that record as JSON.
     */
    private final ConnectionTracker connectionTracker = new ConnectionTracker();

    DownloadTask(ThroughputCollector progressListener, ThroughputCollector.SampleBuffer sampler, String urlString, List results) {
        this.progressListener = progressListener;
        this.sampler = sampler;
        this.urlString = urlString;
        this.results = results;
    }

    @Override
    public void cancel() {
        running = false;

        Log2.logDebug("RO.DLMultiTask", "Interrupt()");

        HashUtil.closeQuietly(inputStream);

        if (connection != null) {
            Log2.logDebug("RO.DLMultiTask", "Disconnect HttpURLConnection.");

            try {
                connection.disconnect();
                // Reset only when disconnect succeeds, so a failed disconnect leaves the
                // connection field set.
                connection = null;
            } catch (Exception e) {
                Log2.logWarning("RO.DLMultiTask", "Could not disconnect.");
            }
        }

        Log2.logDebug("RO.DLMultiTask", "Interrupt done.");
    }

    JsonBuilder getTrafficRecord() {
        return connectionTracker.toJson();
    }

    /**
     * Appends a non-null result when the list exists, then cancels, which also closes the stream
     * and the connection.
     */
    public void recordResultAndStop(FailureResult result){
        if (results != null && result != null){
            results.add(result);
        }
        cancel();
    }

    @Override
    public void run() {
        Thread downloadTaskThread = Thread.currentThread();
        int errorCode = 0;
        String errorMessage = "";
        // 128 KiB read buffer; its contents are discarded and only byte counts are sampled.
        byte[] buffer = new byte[131072];
        // Every path through the body ends in break or cancel(), so the body runs at most once per
        // run call.
        while ((!downloadTaskThread.isInterrupted()) && running) {
            long beforeConnect = DeviceInfo.getElapsedRealtime();
            long trafficBytes1 = TrafficStats.getTotalRxBytes();
            long mobileBytes1 = TrafficStats.getMobileRxBytes();

            progressListener.setSample(0, beforeConnect, trafficBytes1, mobileBytes1);

            URL url;
            try {
                url = new URL(urlString);

                long trafficBytes2 = TrafficStats.getTotalRxBytes();
                long mobileBytes2 = TrafficStats.getMobileRxBytes();
                long afterParseUrl = DeviceInfo.getElapsedRealtime();

                progressListener.setSample(1, afterParseUrl, trafficBytes2, mobileBytes2);
            } catch (Exception e) {
                // Error codes by stage: 501 URL parsing, 502 opening or connecting, 503 getting
                // the input stream, 505 reading.
                errorCode = 501;
                errorMessage = e.getMessage();
                Monitor.logError(e);
                recordResultAndStop(FailureResult.fromException(errorCode, e));
                break;
            }

            try {
                connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("GET");

                long trafficBytes3 = TrafficStats.getTotalRxBytes();
                long mobileBytes3 = TrafficStats.getMobileRxBytes();
                long afterSetGet = DeviceInfo.getElapsedRealtime();

                progressListener.setSample(2, afterSetGet, trafficBytes3, mobileBytes3);

                // Connect
                connection.connect();
                connectionTracker.track(url, connection);
            } catch (Exception e) {
                errorCode = 502;
                errorMessage = e.getMessage();
                Monitor.logError(e);
                recordResultAndStop(FailureResult.fromException(errorCode, e));
                break;
            }

            try {
                long trafficBytes4 = TrafficStats.getTotalRxBytes();
                long mobileBytes4 = TrafficStats.getMobileRxBytes();
                long startGetIS = DeviceInfo.getElapsedRealtime();
                progressListener.setSample(3, startGetIS, trafficBytes4, mobileBytes4);

                // Get the InputStream.
                inputStream = connection.getInputStream();

                long trafficBytes5 = TrafficStats.getTotalRxBytes();
                long mobileBytes5 = TrafficStats.getMobileRxBytes();
                long afterGetIS = DeviceInfo.getElapsedRealtime();
                progressListener.setSample(4, afterGetIS, trafficBytes5, mobileBytes5);
            } catch (Exception e) {
                errorCode = 503;
                errorMessage = e.getMessage();
                Monitor.logError(e);
                recordResultAndStop(FailureResult.fromException(errorCode, e));
                break;
            }

            try {
                // Read the first data blocks.
                long startReadNext = DeviceInfo.getElapsedRealtime();
                // The first read is sampled outside the loop; if it returns -1 for an empty body,
                // that sample is still added and the loop is skipped.
                int totalBytes = inputStream.read(buffer);

                long finishReadNext = DeviceInfo.getElapsedRealtime();
                sampler.addSample(startReadNext, finishReadNext, totalBytes);

                // While the download task is active, read data and query current throughput.
                while (totalBytes > 0 && (!downloadTaskThread.isInterrupted()) && running) {
                    long readNextTs = DeviceInfo.getElapsedRealtime();
                    totalBytes = inputStream.read(buffer);

                    long readNextFinishTs = DeviceInfo.getElapsedRealtime();
                    sampler.addSample(readNextTs, readNextFinishTs, totalBytes);
                    // Checked after each sample, so the read that crosses the limit is counted
                    // before stopping.
                    if (progressListener.isLimitReached()) {
                        break;
                    }
                }
            } catch (Exception e) {
                // Read failures are recorded but, unlike failures in the earlier stages, not
                // passed to Monitor.logError.
                errorCode = 505;
                errorMessage = e.getMessage();
                recordResultAndStop(FailureResult.fromException(errorCode, e));
                break;
            }
            cancel();
        }
        // Called on success too, with code 0 and an empty message, so the listener learns that the
        // task ended either way.
        progressListener.onError(errorCode, errorMessage);
    }
}
