/*
 * Base for monitors whose event source runs only while they have listeners. Adding the first
 * listener calls onStart, removing the last calls onStop, and clearing always calls onStop. Every
 * list access is synchronized on the instance.
 */
package app.reporting;

import java.util.ArrayList;
import java.util.List;

abstract public class ObservableMonitor implements ListenerRegistry
{
    private final List listeners = new ArrayList();
    public String tag = "RO.OBSERVABLE." + getClass().getSimpleName();


    public ObservableMonitor() {
    }

    /**
     * Returns a copy, so subclass dispatch loops can run while listeners are added or removed.
     */
    public synchronized List getListeners() {
        return new ArrayList(this.listeners);
    }

    public synchronized void clearListeners() {
        this.listeners.clear();
        onStop();
    }

    public synchronized void removeListener(Object listener) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(listener, "listener");

        this.listeners.remove(listener);
        // Removing an absent listener from an empty list still calls onStop again.
        int count = this.listenerCount();
        if (count == 0) {
            this.onStop();
        }

    }

    public synchronized void addListener(Object listener) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(listener, "listener");
        // onStart runs before the listener is stored, so the list is still empty while it runs.
        int count = this.listenerCount();
        if (count == 0) {
            this.onStart();
        }

        if (!this.listeners.contains(listener)) {
            this.listeners.add(listener);
        }

    }

    public final synchronized int listenerCount() {
        return this.listeners.size();
    }

    public abstract void onStart();

    public abstract void onStop();


}
