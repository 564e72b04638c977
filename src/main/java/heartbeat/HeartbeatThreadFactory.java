/*
 * Single shared ThreadFactory whose threads all carry the name heartbeat-information-executor, so
 * heartbeat work is easy to identify in thread dumps.
 */
package heartbeat;

import java.util.concurrent.ThreadFactory;

final class HeartbeatThreadFactory implements ThreadFactory {
    private static final HeartbeatThreadFactory INSTANCE = new HeartbeatThreadFactory();

    private HeartbeatThreadFactory() { }

    public static ThreadFactory getThreadFactory() {
        return INSTANCE;
    }

    @Override
    public Thread newThread(Runnable worker) {
        return new Thread(worker, "heartbeat-information-executor");
    }
}
