package y9;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.net.UnknownHostException;

import w9.ProbeResult;

/**
 * One HTTP GET over a plain socket, timed step by step: connect() resolves and connects, send()
 * writes the request, receive() reads the whole response. The round trip is the time from the
 * end of send() to the first response byte.
 */
public class ProbeConnection {
    protected final URL url;
    protected final int timeoutMs;
    protected final ProbeResult result = new ProbeResult();
    protected Socket socket;
    private InetAddress address;
    private long startTime;
    private long sentTime;

    public ProbeConnection(URL url, int timeoutMs) {
        this.url = url;
        this.timeoutMs = timeoutMs;
        this.result.setUrl(url.toString());
    }

    protected int getPort() {
        int port = this.url.getPort();
        return port > 0 ? port : this.url.getDefaultPort();
    }

    protected Socket createSocket() throws IOException {
        return new Socket();
    }

    /**
     * Throws ProbeException when the host name cannot be resolved.
     */
    public void connect() throws ProbeException, IOException {
        this.startTime = System.currentTimeMillis();
        try {
            this.address = InetAddress.getByName(this.url.getHost());
        } catch (UnknownHostException e) {
            throw new ProbeException("unknown host: " + this.url.getHost());
        }
        long resolved = System.currentTimeMillis();
        this.result.setDnsTime(resolved - this.startTime);
        this.socket = createSocket();
        this.socket.setSoTimeout(this.timeoutMs);
        this.socket.connect(new InetSocketAddress(this.address, getPort()), this.timeoutMs);
        this.result.setConnectTime(System.currentTimeMillis() - resolved);
    }

    public void send() throws IOException {
        String path = this.url.getFile();
        if (path == null || path.length() == 0) {
            path = "/";
        }
        String request = "GET " + path + " HTTP/1.1\r\n"
                + "Host: " + this.url.getHost() + "\r\n"
                + "Connection: close\r\n"
                + "Cache-Control: no-cache\r\n"
                + "Accept: */*\r\n\r\n";
        OutputStream out = this.socket.getOutputStream();
        out.write(request.getBytes("US-ASCII"));
        out.flush();
        this.sentTime = System.currentTimeMillis();
    }

    public void receive() throws IOException {
        InputStream in = this.socket.getInputStream();
        byte[] buffer = new byte[4096];
        int total = 0;
        StringBuilder statusLine = new StringBuilder();
        int read = in.read(buffer);
        if (read <= 0) {
            throw new IOException("no response");
        }
        this.result.setResponseTime(System.currentTimeMillis() - this.sentTime);
        while (read > 0) {
            if (statusLine.length() < 16) {
                statusLine.append(new String(buffer, 0, Math.min(read, 16), "US-ASCII"));
            }
            total += read;
            read = in.read(buffer);
        }
        this.result.setBytes(total);
        this.result.setStatusCode(parseStatus(statusLine.toString()));
        this.result.setTotalTime(System.currentTimeMillis() - this.startTime);
    }

    /**
     * "HTTP/1.1 200 OK" gives 200; anything else -1.
     */
    static int parseStatus(String statusLine) {
        String[] parts = statusLine.split(" ");
        if (parts.length > 1 && parts[0].startsWith("HTTP/")) {
            try {
                return Integer.parseInt(parts[1].trim());
            } catch (NumberFormatException e) {
                return -1;
            }
        }
        return -1;
    }

    public void close() {
        if (this.socket != null) {
            try {
                this.socket.close();
            } catch (IOException e) {
                // closing only
            }
        }
    }

    public ProbeResult buildErrorResult(int errorCode, String errorMessage) {
        this.result.setErrorCode(errorCode);
        this.result.setErrorMessage(errorMessage);
        return this.result;
    }

    public ProbeResult getResult() {
        return this.result;
    }
}
