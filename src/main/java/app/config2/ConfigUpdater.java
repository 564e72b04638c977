/*
 * Keeps the cached remote config file ro_core_rem.cfg in step with newer server versions.
 * updateIfNewer fetches a config whose id is above ConfigLoader's last id, keeps it only if its
 * own core.config.id beats the held configuration's, and then reapplies it through ConfigLoader.
 * Any engine event deletes the cached file, whatever its id and value.
 */
package app.config2;

import android.content.Context;

import com.lanberio.util.FileStorage;

import org.json.JSONObject;

import app.eventengine.EngineListener;

public final class ConfigUpdater implements EngineListener {

    public static final Companion companion = new Companion();
    private final ConfigRepository repository;
    private final Context context;
    private final TmConfiguration tmConfiguration;

    public ConfigUpdater(ConfigRepository repository, Context context,
                         TmConfiguration tmConfiguration) {
        this.repository = repository;
        this.context = context;
        this.tmConfiguration = tmConfiguration;
    }

    @Override
    public void onEvent(int id, int value) {
        FileStorage.deleteFile(this.context, "ro_core_rem.cfg");
    }

    public final void updateIfNewer(long configId) {
        if (configId > ConfigLoader.getLastConfigId()) {
            byte[] remoteBytes = this.repository.fetchConfig(configId);
            if (remoteBytes == null) {
                return;
            }

            JSONObject remoteJson = ConfigCodec.parse(remoteBytes);
            // A payload that fails to decode parses to an empty object whose id reads as -1, so it
            // counts as newer only against a held id below -1; otherwise the file is left
            // untouched.
            if (companion.isNewer(remoteJson, this.tmConfiguration)) {
                byte[] configBytes = remoteBytes;
                FileStorage.deleteFile(this.context, "ro_core_rem.cfg");
                FileStorage.writeFileBytesDefault(configBytes, "ro_core_rem.cfg", 0);
                // The returned configuration is discarded; when the file is newer, this call's
                // effect here is updating ConfigLoader's lastConfigId.
                ConfigLoader.instance.getEffectiveConfig(this.context, this.tmConfiguration);
            }
        }
    }

    public static final class Companion {

        private final long getConfigId(JSONObject json) {
            return json.optLong("core.config.id", -1);
        }

        public final boolean isNewer(JSONObject remoteConfig, TmConfiguration tmConfiguration) {
            return getConfigId(remoteConfig) > tmConfiguration.getConfigId();
        }

        private Companion() {
        }
    }
}
