/*
 * Receives a data-connection state, a network type, and the call state sampled when the event was
 * delivered.
 */
package app.reporting;

public interface DataConnectionListener {
    void onConnectionStateChanged(int data, int network, int callState);
}
