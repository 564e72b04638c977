package app.upload;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Plain HTTP requests of the SDK (config files, feedback queries) and the joining of URL parts.
 */
public final class HttpHelper {
    private static final int DEFAULT_TIMEOUT_MS = 15000;

    private HttpHelper() {
    }

    /**
     * Joins two parts with exactly one slash between them: ("http://h/", "/a/") gives "http://h/a/".
     * An empty part gives the other one unchanged.
     */
    public static String buildUrl(String base, String path) {
        if (base == null || base.length() == 0) {
            return path;
        }
        if (path == null || path.length() == 0) {
            return base;
        }
        boolean baseSlash = base.endsWith("/");
        boolean pathSlash = path.startsWith("/");
        if (baseSlash && pathSlash) {
            return base + path.substring(1);
        }
        if (!baseSlash && !pathSlash) {
            return base + "/" + path;
        }
        return base + path;
    }

    /**
     * Collapses repeated slashes after the scheme: "http://h//a///b" gives "http://h/a/b".
     */
    public static String normalizeUrl(String url) {
        int scheme = url.indexOf("://");
        String head = scheme >= 0 ? url.substring(0, scheme + 3) : "";
        String rest = scheme >= 0 ? url.substring(scheme + 3) : url;
        return head + rest.replaceAll("/{2,}", "/");
    }

    /**
     * GETs url followed by query and returns the body. A timeout of 0 or below takes the default.
     * A status other than 2xx throws.
     */
    public static byte[] httpGet(String url, String query, int timeoutMs) throws IOException {
        HttpURLConnection connection = open(url + (query == null ? "" : query), timeoutMs);
        try {
            connection.setRequestMethod("GET");
            return readBody(connection);
        } finally {
            connection.disconnect();
        }
    }

    /**
     * POSTs body (as UTF-8 text) to url and returns the response body.
     */
    public static byte[] httpPost(String url, String body, int timeoutMs) throws IOException {
        HttpURLConnection connection = open(url, timeoutMs);
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            byte[] data = (body == null ? "" : body).getBytes("UTF-8");
            connection.setFixedLengthStreamingMode(data.length);
            OutputStream out = connection.getOutputStream();
            out.write(data);
            out.close();
            return readBody(connection);
        } finally {
            connection.disconnect();
        }
    }

    private static HttpURLConnection open(String url, int timeoutMs) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        int timeout = timeoutMs > 0 ? timeoutMs : DEFAULT_TIMEOUT_MS;
        connection.setConnectTimeout(timeout);
        connection.setReadTimeout(timeout);
        connection.setUseCaches(false);
        return connection;
    }

    private static byte[] readBody(HttpURLConnection connection) throws IOException {
        int code = connection.getResponseCode();
        if (code < 200 || code > 299) {
            throw new IOException("HTTP " + code + " for " + connection.getURL());
        }
        InputStream in = connection.getInputStream();
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int read = in.read(buffer); read > 0; read = in.read(buffer)) {
                out.write(buffer, 0, read);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
    // ---- messages to the collector ----

    private static final List<UploadListener> uploadListeners = new CopyOnWriteArrayList<>();

    /** Hears the stages of every message sent (SdkSetup's transmission log). */
    public static void addListener(UploadListener listener) {
        if (listener != null && !uploadListeners.contains(listener)) {
            uploadListeners.add(listener);
        }
    }

    /**
     * POSTs the request's message to url (gzip-encoded when its options say so) and returns the
     * outcome: the id of the service it goes to (the request's limit, as TxMessages stores it) and
     * "" with the collector's reply on success, else the error text. The
     * request's listener and the added listeners hear onStarted, then onSuccess and onFinished,
     * or onFailure.
     */
    public static UploadResponse send(String url, UploadRequest request) {
        List<UploadListener> listeners = new ArrayList<>(uploadListeners);
        if (request.getListener() != null) {
            listeners.add(0, request.getListener());
        }
        long id = request.getLimit();
        UploadResponse started = new UploadResponse(id, "");
        for (UploadListener listener : listeners) {
            listener.onStarted(started);
        }
        UploadResponse response;
        try {
            String text = request.getDescription();
            byte[] body = (text == null ? "" : text).getBytes("UTF-8");
            boolean compressed = (request.getOptions().getFlags() & UploadRequest.FLAG_COMPRESSED) != 0;
            HttpURLConnection connection = open(url, 0);
            try {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                if (compressed) {
                    body = UploadEncoder.encode(body);
                    connection.setRequestProperty("Content-Encoding", "gzip");
                }
                connection.setFixedLengthStreamingMode(body.length);
                OutputStream out = connection.getOutputStream();
                out.write(body);
                out.close();
                response = new UploadResponse(id, "", new String(readBody(connection), "UTF-8"));
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            response = new UploadResponse(id, e.getMessage() != null ? e.getMessage() : e.toString());
        }
        boolean success = response.getExceptionMessage().length() == 0;
        for (UploadListener listener : listeners) {
            if (success) {
                listener.onSuccess(response);
                listener.onFinished(response);
            } else {
                listener.onFailure(response);
            }
        }
        return response;
    }
}
