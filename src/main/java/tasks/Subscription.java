package tasks;

/**
 * Handle of a running background task; cancel() keeps its result from being delivered.
 */
public interface Subscription {
    void cancel();
}
