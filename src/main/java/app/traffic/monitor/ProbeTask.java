/*
 * Each pass parses url and opens an https-aware ProbeConnection. It then connects, sends and
 * receives, closes the connection, and adds its result to resultCollector before posting progress.
 * The first failing step adds an error result and ends the loop. The handler gets 310 from the
 * constructor and 312 once run ends. After each good pass it gets 311 with an int array holding
 * progress percent, sample bytes and the running average.
 */
package app.traffic.monitor;

import android.os.Handler;

import java.net.MalformedURLException;
import java.net.URL;

import w9.ProbeResult;

import y9.ProbeConnection;
import y9.ProbeException;
import y9.ProbeResultCollector;
import y9.SecureProbeConnection;

/**
 * Starts repeated url connections.
 * The responses received are collected and the progress
 * is reported to the handler after each connection and when the task ends.
 */
public final class ProbeTask extends BaseTask {
    private final Handler handler;
    private final String url;
    private final int repeatCount;
    private final ProbeResultCollector resultCollector;
    private final int timeoutMs;

    private int totalBytes = 0;
    private boolean running = true;

    public ProbeTask(Handler owningHandler, ProbeResultCollector collector, String urlToConnect, int repeat, int timeout) {
        this.handler = owningHandler;
        this.url = urlToConnect;
        this.repeatCount = repeat;
        this.resultCollector = collector;
        this.timeoutMs = timeout;

        handler.sendEmptyMessage(310);
    }

    /**
     * A case-insensitive "https" scheme gets a SecureProbeConnection; any other scheme gets a
     * plain ProbeConnection.
     */
    private ProbeConnection createConnection(URL urlToConnect) {
        String protocol = urlToConnect.getProtocol().toLowerCase();

        if (protocol.equals("https")) {
            return new SecureProbeConnection(urlToConnect, timeoutMs);
        } else {
            return new ProbeConnection(urlToConnect, timeoutMs);
        }
    }

    /**
     * Because the loop stops at the first failure, finishedCount + 1 equals the number of good
     * passes so far, and averageThroughput is totalBytes divided by that count, not by time.
     * Example: with repeatCount 3 and a first sample of 900 bytes, progress is 33 because the
     * integer division happens before Math.round, and the average is 900.
     */
    private void reportProgress(ProbeResult nextSample, int finishedCount) {
        int sampleCount = finishedCount + 1;
        int sampleBytes = nextSample.getBytes();
        totalBytes += sampleBytes;
        int averageThroughput = totalBytes / sampleCount;
        int progress = Math.round((sampleCount * 100) / repeatCount);

        int[] receivedBytes = {progress, sampleBytes, averageThroughput};
        handler.obtainMessage(311, receivedBytes).sendToTarget();
    }

    /**
     * Used when no connection exists yet, so the result carries only the code and the message.
     */
    private void reportError(ProbeResultCollector collector, int errorCode, String errorMessage) {
        ProbeResult failedConnect = new ProbeResult();
        failedConnect.setErrorCode(errorCode);
        failedConnect.setErrorMessage(errorMessage);
        collector.add(failedConnect);
    }

    /**
     * Closes the connection first, then has it build the error result.
     */
    private void reportConnectionError(ProbeResultCollector collector, ProbeConnection connection, int errorCode, String errorMessage) {
        connection.close();
        ProbeResult failedConnect = connection.buildErrorResult(errorCode, errorMessage);
        collector.add(failedConnect);
    }

    @Override
    public void cancel() {
        this.running = false;
    }

    @Override
    public void run() {
        for (int i = 0; running && i < repeatCount; i++) {
            URL urlToConnect;
            try {
                urlToConnect = new URL(url);
            } catch (MalformedURLException mue) {
                // Error codes by step: 501 malformed URL, 510 ProbeException while connecting, 502
                // any other connect failure, 503 send, 504 receive.
                reportError(resultCollector, 501, mue.getMessage());
                break;
            }

            ProbeConnection connection = createConnection(urlToConnect);
            try {
                connection.connect();
            } catch (ProbeException dnsError) {
                reportConnectionError(resultCollector, connection, 510, dnsError.getMessage());
                break;
            } catch (Exception connectException) {
                reportConnectionError(resultCollector, connection, 502, connectException.getMessage());
                break;
            }

            try {
                connection.send();
            } catch (Exception sendException) {
                reportConnectionError(resultCollector, connection, 503, sendException.getMessage());
                break;
            }

            try {
                connection.receive();
            } catch (Exception receiveException) {
                reportConnectionError(resultCollector, connection, 504, receiveException.getMessage());
                break;
            }

            connection.close();

            ProbeResult result = connection.getResult();
            resultCollector.add(result);
            reportProgress(result, i);
        }
        // Posted once however the loop ended, including when repeatCount is zero or less.
        handler.obtainMessage(312).sendToTarget();
    }
}
