/*
 * Base for runnable tasks that can also be told to stop through cancel.
 */
package app.traffic.monitor;

public abstract class BaseTask implements Runnable {
    public abstract void cancel();
}
