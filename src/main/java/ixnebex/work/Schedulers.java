package ixnebex.work;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import app.eventengine.Monitor;

/**
 * The SDK's task queues: one background thread (a BackgroundHandler) for the SDK's own work and
 * the main thread. Each queue runs tasks now, later, or periodically; schedule returns a handle
 * that cancels the task.
 */
public final class Schedulers implements Executor {
    private static Schedulers background;
    private static Schedulers mainThread;

    private final Handler handler;

    private Schedulers(Handler handler) {
        this.handler = handler;
    }

    /** The SDK's background queue, started on first use. */
    public static synchronized Schedulers getInstance() {
        if (background == null) {
            background = new Schedulers(new BackgroundHandler("TMCore.Schedulers"));
        }
        return background;
    }

    public static Schedulers getDefault() {
        return getInstance();
    }

    public static Schedulers getBackground() {
        return getInstance();
    }

    public static Schedulers background() {
        return getInstance();
    }

    public static Schedulers get() {
        return getInstance();
    }

    /** The main thread's queue. */
    public static synchronized Schedulers main() {
        if (mainThread == null) {
            mainThread = new Schedulers(new Handler(Looper.getMainLooper()));
        }
        return mainThread;
    }

    /** Executor for system callbacks (telephony): the background queue. */
    public static Executor callbackExecutor() {
        return getInstance();
    }

    public static Executor backgroundExecutor() {
        return getInstance();
    }

    public Looper getLooper() {
        return this.handler.getLooper();
    }

    @Override
    public void execute(Runnable task) {
        post(task);
    }

    public void post(Runnable task) {
        this.handler.post(guarded(task));
    }

    public TaskHandle schedule(long delay, TimeUnit unit, Runnable task) {
        final Runnable runnable = guarded(task);
        this.handler.postDelayed(runnable, unit.toMillis(delay));
        return () -> this.handler.removeCallbacks(runnable);
    }

    /** Runs the task every period, the first time one period from now. */
    public TaskHandle schedulePeriodic(long period, TimeUnit unit, Runnable task) {
        final long periodMs = unit.toMillis(period);
        final Runnable[] self = new Runnable[1];
        final AtomicBoolean cancelled = new AtomicBoolean(false);
        self[0] = () -> {
            try {
                task.run();
            } catch (Exception e) {
                Monitor.logError(e);
            }
            if (!cancelled.get()) {
                this.handler.postDelayed(self[0], periodMs);
            }
        };
        this.handler.postDelayed(self[0], periodMs);
        return () -> {
            cancelled.set(true);
            this.handler.removeCallbacks(self[0]);
        };
    }

    private static Runnable guarded(Runnable task) {
        return () -> {
            try {
                task.run();
            } catch (Exception e) {
                Monitor.logError(e);
            }
        };
    }
}
