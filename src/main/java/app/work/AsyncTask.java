package app.work;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import tasks.Subscription;

/**
 * Runs one piece of work on a background thread and hands its result or error to a callback on the
 * main thread. A cancelled subscription delivers nothing.
 */
public final class AsyncTask<T> {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private final Callable<T> work;

    public AsyncTask(Callable<T> work) {
        this.work = work;
    }

    public Subscription subscribe(ResultCallback callback) {
        Job job = new Job(callback);
        EXECUTOR.execute(job);
        return job;
    }

    public interface ResultCallback {
        void onSuccess(Object result);

        void onError(Throwable e);
    }

    private final class Job implements Runnable, Subscription {
        private final ResultCallback callback;
        private volatile boolean cancelled;

        Job(ResultCallback callback) {
            this.callback = callback;
        }

        @Override
        public void run() {
            Object result = null;
            Throwable error = null;
            try {
                result = work.call();
            } catch (Throwable t) {
                error = t;
            }
            final Object value = result;
            final Throwable failure = error;
            new Handler(Looper.getMainLooper()).post(() -> {
                if (cancelled) {
                    return;
                }
                if (failure != null) {
                    callback.onError(failure);
                } else {
                    callback.onSuccess(value);
                }
            });
        }

        @Override
        public void cancel() {
            cancelled = true;
        }
    }
}
