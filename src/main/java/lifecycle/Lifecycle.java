package lifecycle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The SDK's life cycle as its listeners see it: each requested state is announced, then the state
 * it reached.
 */
public class Lifecycle {
    public enum State {
        UNKNOWN,
        STARTING,
        ACTIVE,
        INACTIVE,
        HEARTBEAT
    }

    public interface Listener {
        void onStateChanged(State state);

        void onStateRequested(State state);

        void onRefresh();
    }

    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private State state = State.UNKNOWN;

    public void addListener(Listener listener) {
        if (!this.listeners.contains(listener)) {
            this.listeners.add(listener);
        }
    }

    public void removeListener(Listener listener) {
        this.listeners.remove(listener);
    }

    public State getState() {
        return this.state;
    }

    public void request(State requested) {
        for (Listener listener : this.listeners) {
            listener.onStateRequested(requested);
        }
    }

    public void moveTo(State reached) {
        this.state = reached;
        for (Listener listener : this.listeners) {
            listener.onStateChanged(reached);
        }
    }

    public void refresh() {
        for (Listener listener : this.listeners) {
            listener.onRefresh();
        }
    }
}
