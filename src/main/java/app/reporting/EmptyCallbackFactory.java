/*
 * Singleton factory whose createEmpty returns a fresh EmptyCallbacks registry that holds no
 * listeners.
 */
package app.reporting;

public final class EmptyCallbackFactory {
    public static final EmptyCallbackFactory INSTANCE = new EmptyCallbackFactory();

    private EmptyCallbackFactory() {
    }

    public final ListenerRegistry createEmpty() {
        return new EmptyCallbacks();
    }
}
