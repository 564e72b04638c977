// Stand-in for the speed-test servers (not part of the app): a small HTTP server on 127.0.0.1 that
// answers the engine's requests the way the real servers do. The server list config (a version 1
// frame as app.config2's LegacyTransform reads it) at any /mobile_clients/configs/ path, the
// /testfolder/testvec_NNNNN.bin downloads (NNNNN KiB), the chunked upload POSTs to
// /testfolder/*.php, and the /testfolder/smallfile.gif ping. Tests start it in-process; by hand:
// java -cp target/classes:<kotlin-stdlib> stubs.speedserver.LocalSpeedServer [port]
// It also stands in for the coverage map page the Quality screen shows (/v02/ui/, coveragePage).
package stubs.speedserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class LocalSpeedServer {
    private static final Pattern TEST_VECTOR = Pattern.compile("/testfolder/testvec_(\\d+)\\.bin");
    /** A 1x1 transparent GIF. */
    private static final byte[] SMALL_GIF = Base64.getDecoder().decode("R0lGODlhAQABAIAAAAAAAP///yH5BAEAAAAALAAAAAABAAEAAAIBRAA7");

    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final AtomicLong uploadedBytes = new AtomicLong();
    private final AtomicLong downloadRequests = new AtomicLong();
    private final AtomicLong pingRequests = new AtomicLong();
    private final AtomicLong configRequests = new AtomicLong();
    private final FeedbackHandler feedback = new FeedbackHandler();
    private volatile long bytesPerSecond;

    /**
     * Binds 127.0.0.1 on the port (0 picks a free one) and starts serving.
     */
    public LocalSpeedServer(int port) throws IOException {
        this.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 50);
        this.server.createContext("/v02/ui/", LocalSpeedServer::coveragePage);
        this.server.createContext("/", this::handle);
        this.server.createContext("/Services/Feedback/", this.feedback);
        this.server.setExecutor(this.executor);
        this.server.start();
    }

    public int getPort() {
        return this.server.getAddress().getPort();
    }

    /**
     * "http://127.0.0.1:PORT", the base URL the app's speed-test settings take.
     */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    /**
     * Paces every test-vector download and upload to about this many bytes a second per
     * connection, as a real line would; 0 (the default) sends and reads as fast as loopback
     * goes.
     */
    public void setRateLimit(long bytesPerSecond) {
        this.bytesPerSecond = bytesPerSecond;
    }

    /**
     * Sleeps until moved bytes, counted from start (ms), fit the rate limit.
     */
    private void pace(long start, long moved) {
        long rate = this.bytesPerSecond;
        if (rate <= 0) {
            return;
        }
        long due = start + moved * 1000L / rate;
        long wait = due - System.currentTimeMillis();
        if (wait > 0) {
            try {
                Thread.sleep(wait);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    public long getUploadedBytes() {
        return this.uploadedBytes.get();
    }

    public long getDownloadRequests() {
        return this.downloadRequests.get();
    }

    public long getPingRequests() {
        return this.pingRequests.get();
    }

    public long getConfigRequests() {
        return this.configRequests.get();
    }

    public long getFeedbackRequests() {
        return this.feedback.getRequests();
    }

    public void stop() {
        this.server.stop(0);
        this.executor.shutdownNow();
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Matcher vector = TEST_VECTOR.matcher(path);
            if ("POST".equals(exchange.getRequestMethod()) && path.startsWith("/testfolder/")) {
                receiveUpload(exchange);
            } else if (vector.matches()) {
                this.downloadRequests.incrementAndGet();
                sendTestVector(exchange, Long.parseLong(vector.group(1)) * 1024L);
            } else if (path.equals("/testfolder/smallfile.gif")) {
                this.pingRequests.incrementAndGet();
                send(exchange, 200, "image/gif", SMALL_GIF);
            } else if (path.startsWith("/mobile_clients/configs/")) {
                this.configRequests.incrementAndGet();
                send(exchange, 200, "text/plain", configFrame(serverListJson()));
            } else {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.US_ASCII));
            }
        } catch (IOException e) {
            // the client went away mid-transfer (the engine closes streams at its limits)
        } finally {
            exchange.close();
        }
    }

    static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.getResponseHeaders().set("Cache-Control", "no-cache");
        exchange.sendResponseHeaders(code, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private void sendTestVector(HttpExchange exchange, long size) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
        exchange.sendResponseHeaders(200, size);
        byte[] block = new byte[this.bytesPerSecond > 0 ? 8192 : 65536];
        for (int i = 0; i < block.length; i++) {
            block[i] = (byte) (i * 31 + 7);
        }
        OutputStream out = exchange.getResponseBody();
        long start = System.currentTimeMillis();
        long left = size;
        while (left > 0) {
            int n = (int) Math.min(block.length, left);
            out.write(block, 0, n);
            left -= n;
            pace(start, size - left);
        }
        out.close();
    }

    /**
     * Reads the (chunked) body to its end and answers with the byte count.
     */
    private void receiveUpload(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        byte[] buffer = new byte[this.bytesPerSecond > 0 ? 8192 : 65536];
        long start = System.currentTimeMillis();
        long total = 0;
        for (int read = in.read(buffer); read > 0; read = in.read(buffer)) {
            total += read;
            this.uploadedBytes.addAndGet(read);
            pace(start, total);
        }
        send(exchange, 200, "text/plain", ("OK " + total).getBytes(StandardCharsets.US_ASCII));
    }

    /**
     * One server for every test type: this one, for every signal range (0).
     */
    String serverListJson() {
        return "{\"speedtest_server_url\":[\"0;" + getBaseUrl() + ";0;--\"]}";
    }

    /**
     * Base64 (no wrap) of a 4-byte big-endian header (version 1, no flags) and the body run
     * through the app's own LegacyTransform, which maps its output back onto the input.
     */
    static byte[] configFrame(String json) {
        byte[] body = legacyTransform(json.getBytes(StandardCharsets.UTF_8));
        byte[] frame = new byte[body.length + 4];
        frame[3] = 1;
        System.arraycopy(body, 0, frame, 4, body.length);
        return Base64.getEncoder().encode(frame);
    }

    private static byte[] legacyTransform(byte[] bytes) {
        try {
            Class<?> type = Class.forName("app.config2.LegacyTransform");
            Field instance = type.getDeclaredField("INSTANCE");
            instance.setAccessible(true);
            Method decode = type.getDeclaredMethod("decode", byte[].class);
            decode.setAccessible(true);
            return (byte[]) decode.invoke(instance.get(null), (Object) Arrays.copyOf(bytes, bytes.length));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("app.config2.LegacyTransform is not in the build", e);
        }
    }

    /**
     * The coverage map page: its query is the URL-safe Base64 (wrapped lines allowed) of
     * "legendoff=0&lat=..&lon=..&mcc=..&mnc=..", place and network each only when known. The page
     * names the place and the network it would show the coverage of.
     */
    private static void coveragePage(HttpExchange exchange) throws IOException {
        try {
            java.util.Map<String, String> query = new java.util.HashMap<>();
            String raw = exchange.getRequestURI().getRawQuery();
            String text = raw == null ? "" : new String(Base64.getUrlDecoder().decode(
                    java.net.URLDecoder.decode(raw, StandardCharsets.UTF_8).replaceAll("\\s", "")), StandardCharsets.UTF_8);
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(pair.substring(0, eq), pair.substring(eq + 1).replaceAll("[^0-9A-Za-z.+-]", ""));
                }
            }
            String place = query.containsKey("lat") && query.containsKey("lon")
                    ? query.get("lat") + ", " + query.get("lon") : "not known";
            String network = query.containsKey("mcc") && query.containsKey("mnc")
                    ? "MCC " + query.get("mcc") + ", MNC " + query.get("mnc") : "not known";
            String page = "<html><head><meta name=\"viewport\" content=\"width=device-width\"><title>Coverage map</title></head>"
                    + "<body><h1>Coverage map</h1><p id=\"place\">Place: " + place + "</p>"
                    + "<p id=\"network\">Network: " + network + "</p></body></html>\n";
            send(exchange, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
        } catch (IllegalArgumentException e) {
            send(exchange, 400, "text/plain", "bad query".getBytes(StandardCharsets.US_ASCII));
        } finally {
            exchange.close();
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        LocalSpeedServer server = new LocalSpeedServer(port);
        System.out.println("speed-test server on " + server.getBaseUrl());
    }
}
