package ixnebex.work;

/**
 * A task that Schedulers queued: cancel removes it if it has not run (a periodic task stops).
 */
public interface TaskHandle {
    void cancel();
}
