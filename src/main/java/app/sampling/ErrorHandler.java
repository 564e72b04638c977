package app.sampling;

/**
 * Receives the errors of the background sampling.
 */
public interface ErrorHandler {
    void onError(Throwable throwable);
}
