package app.reporting;

/**
 * Told to rebuild itself when the set of active subscriptions changed.
 */
public interface ObserverListener {
    void reload();
}
