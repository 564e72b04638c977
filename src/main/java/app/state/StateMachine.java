package app.state;

import java.util.ArrayList;
import java.util.List;

import ixnebex.ConnectionStateListener;
import lifecycle.Lifecycle;

/**
 * The SDK's collection phase. Each change is passed on to the Lifecycle; the start listeners
 * waiting for a connection are told once the phase becomes ACTIVE.
 */
public class StateMachine {
    private final Lifecycle lifecycle;
    private StateHolder.Phase state = StateHolder.Phase.UNKNOWN;
    private final List<ConnectionStateListener> waiting = new ArrayList<>();

    public StateMachine(Lifecycle lifecycle) {
        this.lifecycle = lifecycle;
    }

    public synchronized StateHolder.Phase getState() {
        return this.state;
    }

    public synchronized boolean isConnected() {
        return this.state == StateHolder.Phase.ACTIVE;
    }

    /** The listener hears onConnected when the phase next becomes ACTIVE. */
    public synchronized void awaitConnection(ConnectionStateListener listener) {
        if (!this.waiting.contains(listener)) {
            this.waiting.add(listener);
        }
    }

    public void moveTo(StateHolder.Phase phase) {
        List<ConnectionStateListener> connected = new ArrayList<>();
        synchronized (this) {
            if (this.state == phase) {
                return;
            }
            this.lifecycle.request(Lifecycle.State.valueOf(phase.name()));
            this.state = phase;
            if (phase == StateHolder.Phase.ACTIVE) {
                connected.addAll(this.waiting);
                this.waiting.clear();
            }
        }
        this.lifecycle.moveTo(Lifecycle.State.valueOf(phase.name()));
        for (ConnectionStateListener listener : connected) {
            listener.onConnected();
        }
    }
}
