package y9;

import java.io.IOException;
import java.net.Socket;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * ProbeConnection over TLS: the plain socket is connected first, then the handshake runs before
 * the request is sent.
 */
public class SecureProbeConnection extends ProbeConnection {

    public SecureProbeConnection(URL url, int timeoutMs) {
        super(url, timeoutMs);
    }

    @Override
    public void connect() throws ProbeException, IOException {
        super.connect();
        Socket plain = this.socket;
        SSLSocket secure = (SSLSocket) ((SSLSocketFactory) SSLSocketFactory.getDefault())
                .createSocket(plain, this.url.getHost(), getPort(), true);
        secure.setSoTimeout(this.timeoutMs);
        secure.startHandshake();
        if (!HttpsURLConnection.getDefaultHostnameVerifier().verify(this.url.getHost(), secure.getSession())) {
            throw new SSLPeerUnverifiedException("Hostname " + this.url.getHost() + " not verified");
        }
        this.socket = secure;
    }
}
