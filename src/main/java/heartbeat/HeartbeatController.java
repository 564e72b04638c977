/*
 * Decides which heartbeat kinds are due for a worker by consulting HeartbeatStorage, which it
 * obtains through an InstanceProvider on each query. getComponent registers the class as the
 * HeartbeatInfo implementation, with Context and a set of HeartbeatConsumer as dependencies, and
 * HeartbeatComponentFactory calls the package-private constructor.
 */
package heartbeat;

import android.content.Context;

import components.Component;
import components.Dependency;
import components.LazyProvider;

import inject.InstanceProvider;

import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class HeartbeatController implements HeartbeatInfo {
    private final Executor                 executor;
    private static final ThreadFactory     threadFactory = HeartbeatThreadFactory.getThreadFactory();

    private InstanceProvider storageProvider;

    private final Set<HeartbeatConsumer> components;

    HeartbeatController(Context context, Set<HeartbeatConsumer> heartbeatClients) {
        // The default executor runs at most one thread and keeps no core thread, so that thread
        // ends after 30 idle seconds, and its queue is unbounded; storage access goes through a
        // LazyProvider.
        this(new LazyProvider(HeartbeatStorageProvider.create(context)), heartbeatClients, new ThreadPoolExecutor(0, 1, 30L, TimeUnit.SECONDS, new LinkedBlockingQueue<>(), threadFactory));
    }

    HeartbeatController(InstanceProvider storageProvider, Set<HeartbeatConsumer> heartbeatClients, Executor executor) {
        this.storageProvider = storageProvider;
        this.components      = heartbeatClients;
        this.executor        = executor;
    }

    public static Component getComponent() {
        return Component.builder(HeartbeatInfo.class)
                  .add(Dependency.required(Context.class))
                  .add(Dependency.setOf(HeartbeatConsumer.class))
                  .factory(HeartbeatComponentFactory.getInstance())
                  .build();
    }

    @Override
    public HeartbeatCode getHeartbeatCode(String workerName) {
        // One timestamp feeds both checks, so the SDK decision and the global decision refer to
        // the same instant.
        long now = System.currentTimeMillis();
        boolean sdkHeartbeat    = ((HeartbeatStorage) storageProvider.get()).isSdkHeartbeatDue(workerName, now);
        boolean globalHeartbeat = ((HeartbeatStorage) storageProvider.get()).isGlobalHeartbeatDue(now);

        // When both are due the result is COMBINED; otherwise GLOBAL takes precedence over SDK,
        // and NONE means neither is due.
        if (sdkHeartbeat && globalHeartbeat) {
            return HeartbeatCode.COMBINED;
        } else if (globalHeartbeat) {
            return HeartbeatCode.GLOBAL;
        } else if (sdkHeartbeat) {
            return HeartbeatCode.SDK;
        } else {
            return HeartbeatCode.NONE;
        }
    }
}
