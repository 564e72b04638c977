package app.http;

import android.os.SystemClock;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;

import app.outcome.TestOutcome;

/**
 * One plain HTTP/1.1 GET over its own socket, split into the steps a connection test times:
 * connect (name lookup and TCP connect), send (the request), receive (status line, headers and
 * body). Each step throws on failure; the times of the
 * steps that ran go into buildResult.
 */
public class HttpConnection {
    /** Connect and read time-out of each step, in ms. */
    static final int TIMEOUT_MS = 15000;

    protected final URL url;
    private Socket socket;
    private InputStream input;
    private long startedAt;
    private long dnsTime;
    private long connectTime;
    private long sendTime;
    private long receiveTime;
    private String serverIp;
    private String protocol;
    private String statusLine;
    private int responseCode;
    private int bytesReceived;

    public HttpConnection(URL url) {
        this.url = url;
    }

    /** The port when the URL names none. */
    protected int getDefaultPort() {
        return 80;
    }

    /** The connected socket the request goes over; HTTPS wraps it in TLS here. */
    protected Socket secure(Socket plain, String host, int port) throws IOException {
        return plain;
    }

    private static long now() {
        return SystemClock.elapsedRealtime();
    }

    private String host() {
        return this.url.getHost();
    }

    private int port() {
        return this.url.getPort() > 0 ? this.url.getPort() : getDefaultPort();
    }

    public void connect() throws IOException {
        this.startedAt = now();
        InetAddress address;
        try {
            address = InetAddress.getByName(host());
        } catch (UnknownHostException e) {
            throw new ConnectionException("unknown host: " + host(), e);
        }
        long resolved = now();
        this.dnsTime = resolved - this.startedAt;
        this.serverIp = address.getHostAddress();
        Socket plain = new Socket();
        try {
            plain.connect(new InetSocketAddress(address, port()), TIMEOUT_MS);
            plain.setSoTimeout(TIMEOUT_MS);
        } catch (IOException e) {
            plain.close();
            throw new ConnectionException("connect to " + this.serverIp + ":" + port() + " failed: " + e.getMessage(), e);
        }
        this.socket = plain;
        this.socket = secure(plain, host(), port());
        this.connectTime = now() - resolved;
    }

    public void send() throws IOException {
        long begin = now();
        String path = this.url.getFile();
        if (path == null || path.isEmpty()) {
            path = "/";
        }
        String hostHeader = this.url.getPort() > 0 ? host() + ":" + this.url.getPort() : host();
        String request = "GET " + path + " HTTP/1.1\r\nHost: " + hostHeader + "\r\nAccept: */*\r\nConnection: close\r\n\r\n";
        OutputStream output = this.socket.getOutputStream();
        output.write(request.getBytes(StandardCharsets.US_ASCII));
        output.flush();
        this.sendTime = now() - begin;
    }

    public void receive() throws IOException {
        long begin = now();
        this.input = new BufferedInputStream(this.socket.getInputStream());
        String status = readLine();
        if (status == null) {
            throw new IOException("no response");
        }
        this.statusLine = status;
        String[] parts = status.split(" ", 3);
        if (parts.length < 2 || !parts[0].startsWith("HTTP/")) {
            throw new IOException("bad status line: " + status);
        }
        this.protocol = parts[0];
        try {
            this.responseCode = Integer.parseInt(parts[1].trim());
        } catch (NumberFormatException e) {
            throw new IOException("bad status line: " + status, e);
        }
        // Headers up to the empty line, then the body: Content-Length bytes when the server
        // names a length, else until it closes the connection.
        long contentLength = -1L;
        String header;
        while ((header = readLine()) != null && !header.isEmpty()) {
            int colon = header.indexOf(':');
            if (colon > 0 && header.substring(0, colon).trim().equalsIgnoreCase("Content-Length")) {
                try {
                    contentLength = Long.parseLong(header.substring(colon + 1).trim());
                } catch (NumberFormatException e) {
                    contentLength = -1L;
                }
            }
        }
        byte[] buffer = new byte[4096];
        long remaining = contentLength;
        int read;
        while (remaining != 0 && (read = this.input.read(buffer, 0, remaining > 0 ? (int) Math.min(buffer.length, remaining) : buffer.length)) > 0) {
            this.bytesReceived += read;
            if (remaining > 0) {
                remaining -= read;
            }
        }
        this.receiveTime = now() - begin;
    }

    private String readLine() throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int b;
        while ((b = this.input.read()) >= 0) {
            this.bytesReceived++;
            if (b == '\n') {
                break;
            }
            if (b != '\r') {
                line.write(b);
            }
        }
        if (b < 0 && line.size() == 0) {
            return null;
        }
        return new String(line.toByteArray(), StandardCharsets.ISO_8859_1);
    }

    public int getResponseCode() {
        return this.responseCode;
    }

    public void disconnect() {
        try {
            if (this.socket != null) {
                this.socket.close();
            }
        } catch (IOException e) {
            // already closed
        }
    }

    /** The outcome with the given error code and message and what the steps measured. */
    public TestOutcome buildResult(int errorCode, String errorMessage) {
        long delay = this.startedAt > 0 ? this.dnsTime + this.connectTime + this.sendTime + this.receiveTime : 0L;
        return new TestOutcome(errorCode, this.responseCode, (int) delay, (int) this.dnsTime, (int) this.connectTime,
                (int) this.sendTime, (int) this.receiveTime, errorMessage, this.url.toString(), host(), this.serverIp,
                this.protocol, this.statusLine, this.bytesReceived);
    }
}
