/*
 * Wraps one configuration id read from JSON, where -1 means no usable id; parse is reached through
 * the static factory instance.
 */
package remote.task;

import org.json.JSONObject;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class ConfigId {
    public static final ConfigIdFactory factory = new ConfigIdFactory(null);
    private long configId;

    /**
     * If bit 0 of defaultsMask is set, configId defaults to -1 and the configId argument is ignored.
     */
    public ConfigId(long configId, int defaultsMask, DefaultConstructorMarker defaultConstructorMarker) {
        this((defaultsMask & 1) != 0 ? -1L : configId);
    }

    public ConfigId(long configId) {
        this.configId = configId;
    }

    public final long getConfigId() {
        return this.configId;
    }

    public final void setConfigId(long configId) {
        this.configId = configId;
    }

    public static final class ConfigIdFactory {
        public ConfigIdFactory(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        private ConfigIdFactory() {
        }

        public final ConfigId parse(JSONObject jsonObject) {
            Intrinsics.checkNotNullParameter(jsonObject, "jsonObject");
            // Mask 1 starts the id at -1, which is kept when the key is absent.
            ConfigId configId = new ConfigId(0L, 1, null);
            if (jsonObject.has("configId")) {
                configId.setConfigId(jsonObject.optLong("configId", 0L));
            }
            // Only positive ids survive: a missing key, a non-numeric value (optLong falls back to
            // 0), 0 or -5 all yield a fresh ConfigId holding -1, while {"configId": 42} yields 42.
            if (configId.getConfigId() > 0) {
                return configId;
            }
            return new ConfigId(-1L);
        }
    }
}
