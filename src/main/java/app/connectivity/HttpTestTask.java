/*
 * Performs one HTTP or HTTPS request to a URL and reports the outcome. run connects, sends and
 * receives through an HttpConnection, and the first failing step sets a distinct error code. The
 * result goes to the listener three seconds later on the shared Schedulers executor.
 */
package app.connectivity;

import java.net.URL;
import java.util.concurrent.TimeUnit;

import ixnebex.work.Schedulers;

import app.traffic.monitor.BaseTask;

import app.outcome.TestOutcome;

import app.http.ConnectionException;
import app.http.HttpConnection;
import app.http.HttpsConnection;

public class HttpTestTask extends BaseTask {
    private final HttpTestTask.ResultListener listener;
    private long startTime;
    private String url;
    private boolean running = true;

    HttpTestTask(String url, long startTime, HttpTestTask.ResultListener listener) {
        this.listener = listener;
        this.url = url;
        this.startTime = startTime;
    }

    private HttpConnection createConnection(URL url2) {
        String scheme = url2.getProtocol();
        String lower = scheme.toLowerCase();
        HttpConnection connection;
        // The scheme match ignores case, so "HTTPS" also gets an HttpsConnection; any other scheme
        // gets a plain HttpConnection.
        if(lower.equals("https")) {
            connection = new HttpsConnection(url2);
        } else {
            connection = new HttpConnection(url2);
        }

        return connection;
    }

    private void notifyListener(long startTime, TestOutcome result) {
        // With a null listener the scheduled result is dropped.
        Schedulers.getInstance().schedule(3L, TimeUnit.SECONDS, () -> {
            HttpTestTask.ResultListener listener = this.listener;
            if(listener != null) {
                listener.onResult(startTime, result);
            }
        });
    }

    @Override
    public void cancel() {
        this.running = false;
    }

    @Override
    public void run() {
        String errorMsg = "";
        int errorCode = 0;
        int responseCode = 0;

        URL url2;
        HttpConnection conn = null;
        // Runs at most one pass; each failing step breaks out with its own error code.
        for(; this.running; this.running = false) {
            try {
                url2 = new URL(this.url);
            } catch (Exception e) {
                // Codes: 501 bad URL, 510 ConnectionException on connect, 502 any other connect
                // failure, 503 send, 504 receive; 0 means every step passed.
                errorCode = 501;
                errorMsg = e.getMessage();
                break;
            }

            conn = this.createConnection(url2);

            try {
                conn.connect();
            } catch (ConnectionException e) {
                errorCode = 510;
                errorMsg = e.getMessage();
                break;
            } catch (Exception e) {
                errorCode = 502;
                errorMsg = e.getMessage();
                break;
            }

            try {
                conn.send();
            } catch (Exception e) {
                errorCode = 503;
                errorMsg = e.getMessage();
                break;
            }

            try {
                conn.receive();
            } catch (Exception e) {
                errorCode = 504;
                errorMsg = e.getMessage();
                break;
            }

            responseCode = conn.getResponseCode();
        }

        TestOutcome result;
        // When the URL fails to parse no connection exists, and a bare outcome carries the code
        // and message; a cancel before run also lands here, with code 0 and an empty message.
        if(conn != null) {
            conn.disconnect();
            result = conn.buildResult(errorCode, errorMsg);
        } else {
            result = new TestOutcome();
            result.setCode(errorCode);
            result.setMessage(errorMsg);
        }

        // Stays 0 unless receive succeeded.
        result.setResponseCode(responseCode);
        this.notifyListener(this.startTime, result);
    }

    interface ResultListener {
        void onResult(long startTime, TestOutcome result);
    }
}
