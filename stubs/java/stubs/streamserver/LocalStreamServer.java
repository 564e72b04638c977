// Stand-in for the video stream service (not part of the app): a small HTTP server on 127.0.0.1
// that answers what the video test asks of a stream service. GET /playlist?list=ID gives the
// playlist as JSON ({"items":[{"id","title","thumbnail","url"}]}); GET /watch?v=ID gives a watch
// page whose script line carries the video's streams (a "player_response" string holding
// streamingData.formats: itag, quality, type, url) the way the stream fetcher parses them;
// GET|HEAD /media/ID/ITAG gives the stream's bytes (video/mp4, a fixed pseudo-random body; a
// Range header gives 206 with Content-Range); GET /thumb/ID.png a 1x1 PNG. Unknown paths and
// videos give 404. Tests start it in-process; by hand:
// java -cp target/classes stubs.streamserver.LocalStreamServer [port]
package stubs.streamserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class LocalStreamServer {
    private static final Pattern MEDIA = Pattern.compile("/media/([A-Za-z0-9_-]+)/(\\d+)");
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d*)-(\\d*)");
    /** A 1x1 opaque PNG. */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGMwTpsJAAICATNWh+JUAAAAAElFTkSuQmCC");

    /** The videos served: id to title. */
    private final Map<String, String> videos = new LinkedHashMap<>();
    /** The streams each video has: itag and quality label. */
    private final int[] itags = {18, 22};
    private final String[] qualities = {"medium", "hd720"};
    private final int mediaSize;

    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final AtomicLong mediaBytesServed = new AtomicLong();
    private final AtomicLong watchRequests = new AtomicLong();
    private final AtomicLong playlistRequests = new AtomicLong();

    /**
     * Binds 127.0.0.1 on the port (0 picks a free one) and starts serving three videos whose
     * streams are mediaSize bytes long.
     */
    public LocalStreamServer(int port, int mediaSize) throws IOException {
        this.mediaSize = mediaSize;
        videos.put("vid-alpha", "Alpha clip");
        videos.put("vid-bravo", "Bravo clip");
        videos.put("vid-charlie", "Charlie clip");
        this.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 50);
        this.server.createContext("/", this::handle);
        this.server.setExecutor(this.executor);
        this.server.start();
    }

    public int getPort() {
        return this.server.getAddress().getPort();
    }

    /** "http://127.0.0.1:PORT", the base URL the app's stream service setting takes. */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    public Map<String, String> getVideos() {
        return videos;
    }

    public long getMediaBytesServed() {
        return mediaBytesServed.get();
    }

    public long getWatchRequests() {
        return watchRequests.get();
    }

    public long getPlaylistRequests() {
        return playlistRequests.get();
    }

    public void stop() {
        this.server.stop(0);
        this.executor.shutdownNow();
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            Matcher media = MEDIA.matcher(path);
            if (path.equals("/playlist")) {
                playlistRequests.incrementAndGet();
                send(exchange, 200, "application/json", playlist().getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/watch") && videos.containsKey(query.get("v"))) {
                watchRequests.incrementAndGet();
                send(exchange, 200, "text/html; charset=utf-8", watchPage(query.get("v")).getBytes(StandardCharsets.UTF_8));
            } else if (media.matches() && videos.containsKey(media.group(1))) {
                sendMedia(exchange, media.group(1) + "/" + media.group(2));
            } else if (path.startsWith("/thumb/")) {
                send(exchange, 200, "image/png", PNG);
            } else {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            exchange.close();
        }
    }

    private String playlist() {
        StringBuilder json = new StringBuilder("{\"items\":[");
        boolean first = true;
        for (Map.Entry<String, String> video : videos.entrySet()) {
            if (!first) {
                json.append(',');
            }
            first = false;
            json.append("{\"id\":\"").append(video.getKey()).append("\",\"title\":\"").append(video.getValue())
                    .append("\",\"thumbnail\":\"").append(getBaseUrl()).append("/thumb/").append(video.getKey())
                    .append(".png\",\"url\":\"").append(getBaseUrl()).append("/watch?v=").append(video.getKey()).append("\"}");
        }
        return json.append("]}").toString();
    }

    /**
     * An HTML page with the streams on one script line, as a JSON string nested in an object.
     */
    private String watchPage(String id) {
        StringBuilder formats = new StringBuilder("{\"streamingData\":{\"formats\":[");
        for (int i = 0; i < itags.length; i++) {
            if (i > 0) {
                formats.append(',');
            }
            formats.append("{\"itag\":").append(itags[i]).append(",\"quality\":\"").append(qualities[i])
                    .append("\",\"type\":\"video/mp4\",\"url\":\"").append(getBaseUrl()).append("/media/").append(id)
                    .append('/').append(itags[i]).append("\"}");
        }
        formats.append("]}}");
        String escaped = formats.toString().replace("\\", "\\\\").replace("\"", "\\\"");
        return "<html><head><title>" + videos.get(id) + "</title></head><body>\n"
                + "<script>var config = {\"args\":{\"player_response\":\"" + escaped + "\"}};</script>\n"
                + "</body></html>\n";
    }

    private void sendMedia(HttpExchange exchange, String key) throws IOException {
        long start = 0;
        long end = mediaSize - 1L;
        int status = 200;
        String range = exchange.getRequestHeaders().getFirst("Range");
        if (range != null) {
            Matcher m = RANGE.matcher(range.trim());
            if (!m.matches() || (m.group(1).isEmpty() && m.group(2).isEmpty())) {
                exchange.getResponseHeaders().set("Content-Range", "bytes */" + mediaSize);
                send(exchange, 416, "text/plain", new byte[0]);
                return;
            }
            if (m.group(1).isEmpty()) {
                start = Math.max(0, mediaSize - Long.parseLong(m.group(2)));
            } else {
                start = Long.parseLong(m.group(1));
                if (!m.group(2).isEmpty()) {
                    end = Math.min(end, Long.parseLong(m.group(2)));
                }
            }
            if (start >= mediaSize || start > end) {
                exchange.getResponseHeaders().set("Content-Range", "bytes */" + mediaSize);
                send(exchange, 416, "text/plain", new byte[0]);
                return;
            }
            status = 206;
            exchange.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + mediaSize);
        }
        exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
        exchange.getResponseHeaders().set("Content-Type", "video/mp4");
        long length = end - start + 1;
        boolean head = "HEAD".equals(exchange.getRequestMethod());
        exchange.sendResponseHeaders(status, head ? -1 : length);
        if (head) {
            return;
        }
        byte[] body = mediaBytes(key);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body, (int) start, (int) length);
        }
        mediaBytesServed.addAndGet(length);
    }

    /** The same bytes for the same stream on every request, so ranges join up. */
    private byte[] mediaBytes(String key) {
        byte[] body = new byte[mediaSize];
        long seed = key.hashCode();
        for (int i = 0; i < body.length; i++) {
            seed = seed * 6364136223846793005L + 1442695040888963407L;
            body[i] = (byte) (seed >>> 56);
        }
        return body;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> query = new LinkedHashMap<>();
        if (raw == null) {
            return query;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return query;
    }

    public static void main(String[] args) throws Exception {
        LocalStreamServer server = new LocalStreamServer(args.length > 0 ? Integer.parseInt(args[0]) : 8090, 512 * 1024);
        System.out.println("stream server on " + server.getBaseUrl());
        Thread.currentThread().join();
    }
}
