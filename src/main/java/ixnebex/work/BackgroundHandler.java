/*
 * A Handler bound to its own freshly started HandlerThread. The constructor asks LooperFactory for
 * a looper, which starts the thread and waits on a semaphore until the looper is prepared. The
 * handler can therefore post work as soon as construction returns. Each instance starts a new
 * thread, which nothing here ever quits.
 */
package ixnebex.work;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.concurrent.Semaphore;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class BackgroundHandler extends Handler {

    public static final LooperFactory factory = new LooperFactory(null);

    public BackgroundHandler(String name) {
        this(name, 0);
    }

    /**
     * threadPriority goes to HandlerThread; the single-argument constructor passes 0.
     */
    public BackgroundHandler(String threadName, int threadPriority) {
        super(LooperFactory.createLooper(factory, threadName, threadPriority));
    }

    public static final class LooperFactory {
        private LooperFactory() {
        }

        public /* synthetic */ LooperFactory(DefaultConstructorMarker $constructor_marker) {
            this();
        }

        public static final Looper createLooper(LooperFactory looperFactory, String name, int threadPriority) {
            return looperFactory.startThread(name, threadPriority);
        }

        // Starts a handler thread and blocks until its looper is ready.
        private final Looper startThread(String name, int threadPriority) {
            final class SignalingThread extends HandlerThread {
                final Semaphore semaphore;

                SignalingThread(String name, int threadPriority, Semaphore semaphore) {
                    super(name, threadPriority);
                    this.semaphore = semaphore;
                }

                @Override
                protected void onLooperPrepared() {
                    // Runs on the new thread once its looper exists, which unblocks the waiting
                    // constructor.
                    semaphore.release();
                }
            }
            Semaphore semaphore = new Semaphore(0);
            SignalingThread thread = new SignalingThread(name, threadPriority, semaphore);
            thread.start();
            // Waits uninterruptibly, so an interrupt of the calling thread cannot cut the wait
            // short and return a looper that is not ready.
            semaphore.acquireUninterruptibly();
            return thread.getLooper();
        }
    }
}
