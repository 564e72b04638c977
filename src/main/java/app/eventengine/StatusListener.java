package app.eventengine;

/**
 * Told by ListenerRegistry.onSdkChanged when the SDK's version code changed since the last start.
 */
public interface StatusListener {
    void onVersionChanged(int oldVersion, int newVersion);
}
