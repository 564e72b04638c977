package app.reporting;

/**
 * Receives foreground and background transitions. ForegroundMonitor also calls one of the two at
 * once when the listener is registered.
 */
public interface LifecycleListener {
    void onForeground();
    void onBackground();
}
