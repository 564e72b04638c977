package y9;

import java.net.HttpURLConnection;
import java.net.URL;

import app.json2.JsonBuilder;

/**
 * Remembers what one test connection answered (status, content type and length, when it was
 * tracked) for the test's connection log.
 */
public class ConnectionTracker {
    private String url = "";
    private int responseCode = -1;
    private String contentType = "";
    private long contentLength = -1;
    private long timestamp;

    /**
     * Reads the status once the connection is up; a failure to read it leaves -1.
     */
    public void track(URL url, HttpURLConnection connection) {
        this.url = String.valueOf(url);
        this.timestamp = System.currentTimeMillis();
        try {
            this.responseCode = connection.getResponseCode();
            String type = connection.getContentType();
            this.contentType = type == null ? "" : type;
            this.contentLength = connection.getContentLengthLong();
        } catch (Exception e) {
            this.responseCode = -1;
        }
    }

    public int getResponseCode() {
        return this.responseCode;
    }

    public JsonBuilder toJson() {
        return new JsonBuilder()
                .putString("url", this.url)
                .putInt("code", this.responseCode)
                .putString("type", this.contentType)
                .putLong("len", this.contentLength)
                .putLong("ts", this.timestamp);
    }
}
