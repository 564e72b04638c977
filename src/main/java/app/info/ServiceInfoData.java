/*
 * Pairs one Android service's class name with the permission a caller must hold to use it.
 * Factory.toCollection reads both from a ServiceInfo and replaces null with "", so neither getter
 * returns null.
 */
package app.info;

import android.content.pm.ServiceInfo;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class ServiceInfoData {
    public static final Factory factory = new Factory(null);
    private final String name;
    private final String permission;

    /**
     * Private, so outside code creates instances only through the factory or the marker
     * constructor.
     */
    private ServiceInfoData(String permission, String name) {
        this.permission = permission;
        this.name = name;
    }

    public final String getName() {
        return this.name;
    }

    public final String getPermission() {
        return this.permission;
    }

    /**
     * The marker is ignored and the call forwards to the private constructor unchanged.
     */
    public ServiceInfoData(String permission, String name, DefaultConstructorMarker marker) {
        this(permission, name);
    }

    public static final class Factory {
        private Factory() {
        }

        public Factory(DefaultConstructorMarker marker) {
            this();
        }

        public final ServiceInfoData toCollection(ServiceInfo serviceInfo) {
            Intrinsics.checkNotNullParameter(serviceInfo, "serviceInfo");
            String empty = "";
            // ServiceInfo.permission is null when the service requires no permission; that case is
            // stored as "".
            String value = serviceInfo.permission;
            String permission;
            if (value != null) {
                permission = value;
            } else {
                permission = empty;
            }

            value = serviceInfo.name;
            if (value == null) {
                value = empty;
            }

            return new ServiceInfoData(permission, value, null);
        }
    }
}
