package app.latency;

import android.os.SystemClock;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ProtocolException;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.device2.DeviceInfo;
import app.eventengine.Monitor;
import app.json2.JsonBuilder;
import latency.LatencyConfig;

import kotlin.jvm.internal.Intrinsics;

/**
 * One latency scan of the configured targets (LAN, ISP, internet): for each iteration and payload
 * size it sends each target, round robin, an HTTP HEAD request padded up to the payload size (a
 * longer request is sent as it is) over a new TCP connection, and times it up to the first byte
 * of the answer. It stops early after the configuration's number of failures or when the
 * sequence time-out has passed. The steps go into one "Latency" report. A scan runs on its own
 * thread; a disabled configuration starts nothing.
 */
public final class LatencyScan {
    private final LatencyConfig config;

    public LatencyScan(LatencyConfig config) {
        Intrinsics.checkNotNullParameter(config, "config");
        this.config = config;
    }

    /** The endpoints of the configured targets; blank targets are left out. The ISP target falls back to the resolver host. */
    final List<LatencyTestEndpoint> endpoints() {
        List<LatencyTestEndpoint> endpoints = new ArrayList<>();
        addEndpoint(endpoints, this.config.getLanTarget(), NetworkScope.LAN);
        String isp = this.config.getIspTarget();
        addEndpoint(endpoints, isp != null && !isp.trim().isEmpty() ? isp : this.config.getIspResolver(), NetworkScope.ISP);
        addEndpoint(endpoints, this.config.getInternetTarget(), NetworkScope.INTERNET);
        return endpoints;
    }

    private static void addEndpoint(List<LatencyTestEndpoint> endpoints, String url, NetworkScope scope) {
        if (url != null && !url.trim().isEmpty()) {
            endpoints.add(new LatencyTestEndpoint(url.trim(), scope, ""));
        }
    }

    final LatencyTestConfiguration configuration() {
        // Every value but the endpoints takes the configuration's defaults (mask 2045 = all bits
        // but 2), so the total is sizes x iterations x endpoints.
        return new LatencyTestConfiguration(null, endpoints(), 0L, 0L, 0L, 0, 0, 0, null, 0, 0L, 2045, null);
    }

    /** Starts the scan on its own thread; nothing when the scan is disabled or has no target. */
    public final void start() {
        if (!this.config.isEnabled()) {
            return;
        }
        final LatencyTestConfiguration configuration = configuration();
        if (configuration.getEndpoints().isEmpty()) {
            return;
        }
        Thread thread = new Thread(() -> {
            try {
                report(run(configuration));
            } catch (Exception e) {
                Monitor.logError(e);
            }
        }, "LatencyScan");
        thread.start();
    }

    /** Runs every step of the configuration on the calling thread. */
    final LatencyTestResults run(LatencyTestConfiguration configuration) {
        List<LatencyTestResult> steps = new ArrayList<>();
        List<LatencyTestEndpoint> endpoints = (List<LatencyTestEndpoint>) configuration.getEndpoints();
        for (LatencyTestEndpoint endpoint : endpoints) {
            try {
                endpoint.setIp(InetAddress.getByName(hostOf(endpoint.getUrl())).getHostAddress());
            } catch (Exception e) {
                // left empty: each step then reports the unknown host
            }
        }
        long sequenceStart = SystemClock.elapsedRealtime();
        int failures = 0;
        int testIndex = 0;
        outer:
        for (int iteration = 0; iteration < configuration.getIterationCount(); iteration++) {
            for (Object size : configuration.getPayloadSizes()) {
                for (LatencyTestEndpoint endpoint : endpoints) {
                    if (failures >= configuration.getMaxFailureCount()
                            || SystemClock.elapsedRealtime() - sequenceStart > configuration.getSequenceTimeoutMsec()) {
                        break outer;
                    }
                    LatencyTestResult step = measure(testIndex, iteration, endpoint, (PayloadSize) size, configuration);
                    if (step instanceof LatencyTestError) {
                        failures++;
                    }
                    steps.add(step);
                    testIndex++;
                    try {
                        Thread.sleep(configuration.getInterTestDelayMinMsec());
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                        break outer;
                    }
                }
            }
        }
        return new LatencyTestResults(steps, configuration);
    }

    private static String hostOf(String url) {
        if (url.contains("://")) {
            String host = URI.create(url).getHost();
            return host != null ? host : url;
        }
        int colon = url.lastIndexOf(':');
        return colon > 0 && url.indexOf(':') == colon ? url.substring(0, colon) : url;
    }

    private static int portOf(String url) {
        if (url.contains("://")) {
            URI uri = URI.create(url);
            if (uri.getPort() > 0) {
                return uri.getPort();
            }
            return "https".equalsIgnoreCase(uri.getScheme()) ? 443 : 80;
        }
        int colon = url.lastIndexOf(':');
        if (colon > 0 && url.indexOf(':') == colon) {
            try {
                return Integer.parseInt(url.substring(colon + 1));
            } catch (NumberFormatException e) {
                return 80;
            }
        }
        return 80;
    }

    /** A HEAD request of exactly the payload size (padded by one header). */
    static byte[] request(String host, int size) {
        String head = "HEAD / HTTP/1.1\r\nHost: " + host + "\r\nConnection: close\r\nX-Pad: ";
        int pad = Math.max(0, size - head.length() - 4);
        char[] padding = new char[pad];
        Arrays.fill(padding, 'x');
        return (head + new String(padding) + "\r\n\r\n").getBytes(StandardCharsets.US_ASCII);
    }

    private static LatencyTestResult measure(int testIndex, int iteration, LatencyTestEndpoint endpoint, PayloadSize size, LatencyTestConfiguration configuration) {
        long startTimestamp = DeviceInfo.getCurrentTimeMillis();
        long startNanos = System.nanoTime();
        int timeout = (int) configuration.getSingleTestTimeoutMsec();
        Socket socket = new Socket();
        try {
            if (endpoint.getIp().isEmpty()) {
                throw new UnknownHostException(hostOf(endpoint.getUrl()));
            }
            socket.connect(new InetSocketAddress(endpoint.getIp(), portOf(endpoint.getUrl())), timeout);
            socket.setSoTimeout(timeout);
            OutputStream output = socket.getOutputStream();
            output.write(request(hostOf(endpoint.getUrl()), size.getBytes()));
            output.flush();
            InputStream input = socket.getInputStream();
            if (input.read() < 0) {
                throw new ProtocolException("connection closed without an answer");
            }
            long stopNanos = System.nanoTime();
            return new LatencyTestResultData(testIndex, iteration, endpoint, (stopNanos - startNanos) / 1000000L, size,
                    startTimestamp, DeviceInfo.getCurrentTimeMillis(), startNanos, stopNanos, configuration.getInterTestDelayMinMsec());
        } catch (Exception e) {
            long stopNanos = System.nanoTime();
            return new LatencyTestError(testIndex, iteration, endpoint, size, startTimestamp, DeviceInfo.getCurrentTimeMillis(),
                    startNanos, stopNanos, configuration.getInterTestDelayMinMsec(), e.getMessage(), errorType(e));
        } finally {
            try {
                socket.close();
            } catch (IOException e) {
                // already closed
            }
        }
    }

    static LatencyTestError.ErrorType errorType(Exception e) {
        if (e instanceof UnknownHostException) {
            return LatencyTestError.ErrorType.UNKNOWN_HOST;
        }
        if (e instanceof SocketTimeoutException) {
            return LatencyTestError.ErrorType.TIMEOUT;
        }
        if (e instanceof ProtocolException) {
            return LatencyTestError.ErrorType.PROTOCOL_EXCEPTION;
        }
        if (e instanceof SocketException) {
            return LatencyTestError.ErrorType.SOCKET_EXCEPTION;
        }
        if (e instanceof IOException) {
            return LatencyTestError.ErrorType.IO_ERROR;
        }
        return LatencyTestError.ErrorType.GENERAL_ERROR;
    }

    /** Writes the steps as one "Latency" report entry. */
    static void report(LatencyTestResults results) {
        List<JsonBuilder> steps = new ArrayList<>();
        for (Object item : results.getSteps()) {
            LatencyTestResult step = (LatencyTestResult) item;
            JsonBuilder json = new JsonBuilder()
                    .putString("url", step.getTestEndpoint().getUrl())
                    .putString("ip", step.getTestEndpoint().getIp())
                    .putInt("scope", step.getTestEndpoint().getType().getCode());
            if (step instanceof LatencyTestResultData) {
                LatencyTestResultData data = (LatencyTestResultData) step;
                json.putInt("i", data.getTestIndex()).putInt("it", data.getIterationIndex())
                        .putInt("size", data.getPayloadSize().getBytes()).putTime("ts", data.getStartTimestamp())
                        .putLong("rtt", data.getResponseTimeMsec());
            } else {
                LatencyTestError error = (LatencyTestError) step;
                json.putInt("i", error.getTestIndex()).putInt("it", error.getIterationIndex())
                        .putInt("size", error.getPayloadSize().getBytes()).putInt("err", error.getErrorType().getCode())
                        .putString("msg", error.getErrorMessage());
            }
            steps.add(json);
        }
        Monitor monitor = Monitor.getInstance();
        if (monitor != null) {
            monitor.writeTag("Latency", new JsonBuilder().putObject("lat", new JsonBuilder().putInt("v", 1).putArray("steps", steps)).toString());
        }
    }
}
