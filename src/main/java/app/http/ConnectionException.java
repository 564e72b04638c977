package app.http;

import java.io.IOException;

/**
 * The server could not be reached: its name did not resolve, or no TCP connection could be made
 * to it.
 */
public class ConnectionException extends IOException {
    public ConnectionException(String message, Throwable cause) {
        super(message, cause);
    }
}
