/*
 * Sends one raw HTTP/1.1 request to host over a plain socket, reads the reply until the server
 * closes the connection, and posts the whole reply as a string to the handler. Subclasses supply
 * the method, port, path and message type, and may extend buildRequestHeaders with extra headers
 * or a body.
 */
package app.traffic.monitor;

import android.os.Handler;

import com.lanberio.util.HashUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

abstract class HttpRequestTask extends BaseTask {

    private boolean running = true;

    private final Handler handler;
    private final String host;

    HttpRequestTask(Handler handler, String host) {
        this.handler = handler;
        this.host = host;
    }

    @Override
    public void cancel() {
        this.running = false;
    }

    /**
     * Returns the request line and the shared headers, each ending in CRLF, without the
     * terminating blank line so that overrides can append more.
     */
    StringBuilder buildRequestHeaders() {
        return new StringBuilder()
                .append(getMethod()).append(" ").append(getPath()).append(" HTTP/1.1").append("\r\n")
                .append("Host: ").append(host).append(":").append(getPort()).append("\r\n")
                .append("Connection: close").append("\r\n")
                .append("Accept: */*").append("\r\n")
        ;
    }

    @Override
    public void run() {
        // The appended CRLF closes the header block when an override has not already ended it.
        final String requestHeaders = buildRequestHeaders()
                .append("\r\n") // Additional EOL to mark the end of the request
                .toString()
        ;
        final ByteArrayOutputStream buffer = new ByteArrayOutputStream();

        // Both the success path and an IOException clear running, so only one attempt is made; a
        // cancel before run skips it and posts an empty reply.
        while (this.running) {
            InputStream inputStream = null;
            Socket socket = new Socket();
            OutputStream outputStream = null;

            try {
                // The connect and each read wait at most 2000 ms; a timeout ends the attempt with
                // whatever was read so far.
                socket.setSoTimeout(2000);
                socket.connect(new InetSocketAddress(this.host, getPort()), 2000);
                socket.setReceiveBufferSize(8192);
                socket.setKeepAlive(false);

                inputStream = socket.getInputStream();
                outputStream = socket.getOutputStream();
                outputStream.write(requestHeaders.getBytes());
                outputStream.flush();

                final byte[] buf = new byte[1024];

                for (int read = inputStream.read(buf); read > 0; read = inputStream.read(buf)) {
                    buffer.write(buf, 0, read);
                }

                this.running = false;
            } catch (IOException e) {
                this.running = false;
            } finally {
                HashUtil.closeQuietly(inputStream);
                HashUtil.closeQuietly(outputStream);

                try {
                    socket.close();
                } catch (IOException ex) {
                    // ignored
                }
            }
        }

        // Decoded with the platform default charset; after a failure, the partial or empty text is
        // still posted.
        final String response = buffer.toString();

        HashUtil.closeQuietly(buffer);

        handler.obtainMessage(getMessageType(), response).sendToTarget();
    }

    abstract int getMessageType();

    abstract String getMethod();

    abstract int getPort();

    abstract String getPath();
}
