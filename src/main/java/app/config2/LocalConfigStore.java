/*
 * Reads the cached remote config file ro_core_rem.cfg and decodes it with ConfigCodec.parse.
 */
package app.config2;

import android.content.Context;

import com.lanberio.util.FileStorage;

import java.util.Map;

import app.eventengine.Monitor;

import org.json.JSONObject;

public final class LocalConfigStore {

    public static final Companion companion = new Companion();
    private final Map cache = ApiConfigs.INSTANCE.getConfigs();

    public final JSONObject readLocal(Context context) {
        try {
            byte[] cachedBytes = FileStorage.readFileBytes(context, "ro_core_rem.cfg");
            // Null bytes or a thrown error give null, which lets getEffectiveConfig keep its
            // initial configuration; undecodable content gives an empty object instead.
            if (cachedBytes != null) {
                return ConfigCodec.parse(cachedBytes);
            }
        } catch (Exception e) {
            Monitor.logError(e);
        }

        return null;
    }

    public static final class Companion {

        private Companion() {
        }
    }
}
