/*
 * Builds the active configuration. loadFromFile reads an asset and decodes it through
 * ConfigCodec.parse, and parseConfig then checks it against the OS and SDK version rules.
 * getEffectiveConfig overlays the locally cached remote config when its core.config.id is higher.
 * lastConfigId, which ConfigUpdater also reads, holds the id of the configuration taken last.
 */
package app.config2;

import android.content.Context;

import com.lanberio.util.FileStorage;

import app.errors.ConfigException;
import app.eventengine.Monitor;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;

import org.json.JSONObject;

public final class ConfigLoader {

    public static final ConfigLoader instance = new ConfigLoader();
    private static final LocalConfigStore fallbackStore = new LocalConfigStore();
    /**
     * Starts at 0 and is set by parseAndStore and getEffectiveConfig; ConfigUpdater fetches only
     * ids above it.
     */
    private static long lastConfigId;

    private ConfigLoader() {
    }

    public static TmConfiguration parseConfig(JSONObject jsonObject) {
        int version = instance.readVersion(jsonObject);
        // Both checks must pass, so a config needs header.version of at least 3; version 2 passes
        // the OS check but fails isVersionValid. The empty object ConfigCodec returns on failure
        // has version 0 and so throws here.
        if (!isOsValid(jsonObject, version)) {
            throw new ConfigException("Invalid OS for config.");
        } else {
            TmConfiguration config = ConfigParser.parseWithDefault$default(new ConfigParser(),
                    jsonObject, (TmConfiguration) null, 2, (Object) null);
            if (!isVersionValid(version, config)) {
                throw new ConfigException(
                        "Invalid config file version for Beacon SDK");
            } else {
                return config;
            }
        }
    }

    public static TmConfiguration loadFromFile(Context context, String fileName) {
        byte[] content = FileStorage.readAsset(context, fileName);
        // A missing asset becomes empty content, for which loadFromString returns null instead of
        // throwing.
        if (content == null) {
            content = new byte[0];
        }

        return instance.loadFromString(context, new String(content, Charsets.UTF_8));
    }

    private final TmConfiguration loadFromString(Context context, String content) {
        JSONObject jsonObject = this.toJsonObject(content);
        return jsonObject != null ? instance.parseAndStore(context, jsonObject) : null;
    }

    private final JSONObject toJsonObject(String content) {
        if (content != null && content.length() != 0) {
            byte[] data = content.getBytes(Charsets.UTF_8);
            return ConfigCodec.parse(data);
        } else {
            return null;
        }
    }

    private final int readVersion(JSONObject jsonObject) {
        // header.version is looked up as one literal key, not a nested path; a missing or
        // unparsable value gives 0.
        return jsonObject.optInt("header.version");
    }

    public static long getLastConfigId() {
        return lastConfigId;
    }

    public static boolean isVersionValid(int version, TmConfiguration cfg) {
        boolean valid = false;
        if (version >= 3) {
            try {
                String sdkCompat = StringsKt.trim(cfg.getSdkCompat()).toString();
                String sdkVersion = StringsKt.trim(cfg.getSdkVersion()).toString();
                if (sdkCompat.length() > 0) {
                    // A case-sensitive substring test: sdkVersion 4.2.1 with sdkCompat 4.2 passes,
                    // while a blank sdkCompat always fails.
                    valid = StringsKt.contains(sdkVersion, sdkCompat, false);
                } else {
                    valid = false;
                }
            } catch (Exception e) {
                Monitor.logError(e);
            }
        }

        return valid;
    }

    public static boolean isOsValid(JSONObject cfgLocal, int version) {
        boolean valid = false;
        if (version >= 2) {
            String os = cfgLocal.optString("header.os");
            String trimmedString = StringsKt.trim(os).toString();
            valid = StringsKt.equals(trimmedString, "android", true);
        }
        return valid;
    }

    private final TmConfiguration parseAndStore(Context context, JSONObject json) {
        TmConfiguration config = parseConfig(json);
        lastConfigId = config.getConfigId();
        return this.getEffectiveConfig(context, config);
    }

    public final TmConfiguration getEffectiveConfig(Context context, TmConfiguration initialConfig) {
        JSONObject json = fallbackStore.readLocal(context);
        // The cached JSON is applied only when its core.config.id is strictly above
        // initialConfig's, and it goes to parseInto without parseConfig's OS and version checks.
        if (json == null || !ConfigUpdater.companion.isNewer(json, initialConfig)) {
            return initialConfig;
        }
        TmConfiguration updatedConfig = (new ConfigParser()).parseInto(json, initialConfig);
        lastConfigId = updatedConfig.getConfigId();
        return updatedConfig;
    }
}
