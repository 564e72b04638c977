package app.eventengine;

/**
 * Told by ListenerRegistry.notifyEvent about an engine event (an id and its value).
 */
public interface EngineListener {
    void onEvent(int id, int value);
}
