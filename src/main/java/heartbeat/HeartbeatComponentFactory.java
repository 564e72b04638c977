/*
 * Stateless shared factory that builds a HeartbeatController from the container's Context and its
 * set of HeartbeatConsumer entries, the two dependencies that HeartbeatController.getComponent
 * declares.
 */
package heartbeat;

import android.content.Context;

import components.ComponentContainer;
import components.ComponentFactory;

final class HeartbeatComponentFactory implements ComponentFactory {
    private static final HeartbeatComponentFactory INSTANCE = new HeartbeatComponentFactory();

    private HeartbeatComponentFactory() {
    }

    public static ComponentFactory getInstance() {
        return INSTANCE;
    }

    @Override
    public Object create(ComponentContainer container) {
        return new HeartbeatController(
                (Context) container.get(Context.class),
                container.getSet(HeartbeatConsumer.class)
        );
    }
}
