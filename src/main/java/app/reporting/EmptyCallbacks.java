/*
 * ListenerRegistry that stores nothing: getListeners returns an empty list and clearListeners does
 * nothing. addListener and removeListener only cast their argument to PhysicalChannelListener
 * before calling empty methods, so an argument of another type throws ClassCastException.
 */
package app.reporting;

import kotlin.collections.CollectionsKt;

import java.util.List;

public final class EmptyCallbacks implements ListenerRegistry {
    EmptyCallbacks() {
    }

    public void unregister(PhysicalChannelListener listener) {
    }

    public void register(PhysicalChannelListener listener) {
    }

    @Override
    public List getListeners() {
        return CollectionsKt.emptyList();
    }

    @Override
    public void clearListeners() {
    }

    @Override
    public void removeListener(Object listener) {
        this.register((PhysicalChannelListener) listener);
    }

    @Override
    public void addListener(Object listener) {
        this.unregister((PhysicalChannelListener) listener);
    }
}
