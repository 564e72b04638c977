package app.http;

import java.io.IOException;
import java.net.Socket;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * HttpConnection over TLS: the handshake is part of the connect step, and a failed handshake
 * throws its own SSLException (not a ConnectionException).
 */
public class HttpsConnection extends HttpConnection {
    public HttpsConnection(URL url) {
        super(url);
    }

    @Override
    protected int getDefaultPort() {
        return 443;
    }

    @Override
    protected Socket secure(Socket plain, String host, int port) throws IOException {
        SSLSocket tls = (SSLSocket) ((SSLSocketFactory) SSLSocketFactory.getDefault()).createSocket(plain, host, port, true);
        tls.setSoTimeout(TIMEOUT_MS);
        tls.startHandshake();
        if (!HttpsURLConnection.getDefaultHostnameVerifier().verify(host, tls.getSession())) {
            throw new SSLPeerUnverifiedException("Hostname " + host + " not verified");
        }
        return tls;
    }
}
