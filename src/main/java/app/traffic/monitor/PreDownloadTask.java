/*
 * Downloads a fixed test file from host, discards the bytes, and then posts message 320 to the
 * handler. As in DownloadTask, every path through the loop ends in cancel or break, so one
 * download is made per run. cancel may also be called from another thread to close the stream and
 * disconnect.
 */
package app.traffic.monitor;

import android.os.Handler;

import com.lanberio.util.HashUtil;
import com.lanberio.util.Log2;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Random;

import app.eventengine.Monitor;

public class PreDownloadTask extends BaseTask {

    private final Handler handler;
    private final String url;

    private boolean running = true;
    private InputStream stream = null;
    private HttpURLConnection connection = null;

    public PreDownloadTask(Handler handler, String host) {
        // A random int, possibly negative, is appended as the query value, giving each task its
        // own URL.
        this.url = host + "/testfolder/testvec_00512.bin?param=" + new Random().nextInt();
        this.handler = handler;
    }

    @Override
    public void cancel() {
        this.running = false;

        Log2.logDebug("RO.PreDLMultiTask", "Interrupt()");

        HashUtil.closeQuietly(this.stream);

        if (this.connection != null) {
            Log2.logDebug("RO.PreDLMultiTask", "Disconnect HttpURLConnection.");

            try {
                this.connection.disconnect();
                this.connection = null;
            } catch (Exception e) {
                Log2.logWarning("RO.PreDLMultiTask", "Could not disconnect.");
            }
        }

        Log2.logDebug("RO.PreDLMultiTask", "Interrupt done.");
    }

    @Override
    public void run() {
        Thread backgroundThread = Thread.currentThread();
        byte[] buffer = new byte[131072];
        // Interrupt and running are also checked between reads, so a stop takes effect while the
        // body is being read.
        while (!backgroundThread.isInterrupted() && this.running) {
            try {
                URL url = new URL(this.url);
                this.connection = (HttpURLConnection) url.openConnection();
                this.connection.setRequestMethod("GET");

                // Connect
                this.connection.connect();

                this.stream = this.connection.getInputStream();
            } catch (Exception e) {
                // Setup failures are logged; failures while reading are not.
                this.cancel();
                Monitor.logError(e);
                break;
            }

            try {
                int totalBytes = this.stream.read(buffer);
                while ((totalBytes > 0) && !backgroundThread.isInterrupted() && this.running) {
                    totalBytes = this.stream.read(buffer);
                }
            } catch (Exception e) {
                this.cancel();
                break;
            }
            this.cancel();
        }
        // Sent after success, failure or cancel, with no payload object.
        this.handler.obtainMessage(320, null).sendToTarget();
    }
}
