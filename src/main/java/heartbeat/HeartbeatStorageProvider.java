/*
 * Defers creation of HeartbeatStorage: each get call asks HeartbeatStorage.getInstance with the
 * stored Context, so nothing is obtained until a caller requests it.
 */
package heartbeat;

import android.content.Context;

import inject.InstanceProvider;

final class HeartbeatStorageProvider implements InstanceProvider {
    private final Context context;

    private HeartbeatStorageProvider(Context context) {
        this.context = context;
    }

    public static InstanceProvider create(Context context) {
        return new HeartbeatStorageProvider(context);
    }

    @Override
    public Object get() {
        return HeartbeatStorage.getInstance(context);
    }
}
