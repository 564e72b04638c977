/*
 * Applies a parsed JSON configuration onto a TmConfiguration. parseInto first lets the target read
 * its flat keys through loadFromJson. It then walks every top-level key and hands four nested
 * sections to the permissions, speed test, trace route and latency sub-configs, which it gets from
 * the target's getters. Each step logs its own failure and never stops the walk. The same instance
 * that was passed in is returned, mutated.
 */
package app.config2;

import com.lanberio.util.SdkSetup;

import java.util.Iterator;
import java.util.Set;

import kotlin.collections.SetsKt;

import app.eventengine.Monitor;

import org.json.JSONObject;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class ConfigParser {
    public static final Companion Companion = new Companion((DefaultConstructorMarker) null);

    public static final class Companion {
        private Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    /**
     * When bit 2 of mask is set, no target was supplied, so a fresh TmConfiguration with field
     * defaults is built; with mask 0 the given one is reused. Either way parseInto does the work,
     * and marker is ignored.
     */
    public static /* synthetic */ TmConfiguration parseWithDefault$default(ConfigParser configParser, JSONObject json, TmConfiguration tmConfiguration, int mask, Object marker) {
        if ((mask & 2) != 0) {
            tmConfiguration = new TmConfiguration();
        }
        return configParser.parseInto(json, tmConfiguration);
    }

    public final TmConfiguration parseInto(JSONObject json, TmConfiguration tmConfiguration) {
        Intrinsics.checkNotNullParameter(json, "json");
        Intrinsics.checkNotNullParameter(tmConfiguration, "tmConfiguration");
        // A failure in the flat load is only logged, and section parsing below still runs against
        // whatever fields were set before the exception.
        try {
            tmConfiguration.loadFromJson(json);
        } catch (Exception e) {
            Monitor.logError(e);
        }
        Iterator keys = json.keys();
        // Only the log check at the end of each iteration uses this set, so these four section
        // keys are never reported.
        Set handledKeys = SetsKt.setOf(new String[]{"core.permissions", "core.st.config", "core.latency", "core.traceroute"});
        while (keys.hasNext()) {
            String key = (String) keys.next();
            if (key != null) {
                // Each key gets its own try, so an exception in one section's parser cannot skip
                // the sections after it.
                try {
                    switch (key) {
                        case "core.permissions": {
                            // optJSONObject yields null when the value is not an object, so
                            // "core.latency": 5, for example, is skipped without error.
                            JSONObject section = json.optJSONObject("core.permissions");
                            if (section != null) {
                                tmConfiguration.getPermissions().updateFromJson(section);
                            }
                            break;
                        }
                        case "core.st.config": {
                            JSONObject section = json.optJSONObject("core.st.config");
                            if (section != null) {
                                tmConfiguration.getSpeedTestConfig().applySpeedTestJson(section);
                            }
                            break;
                        }
                        case "core.traceroute": {
                            JSONObject section = json.optJSONObject("core.traceroute");
                            if (section != null) {
                                tmConfiguration.getTraceRouteConfig().parse(section);
                            }
                            break;
                        }
                        case "core.latency": {
                            JSONObject section = json.optJSONObject("core.latency");
                            if (section != null) {
                                tmConfiguration.getLatencyConfig().applyLatencyJson(section);
                            }
                            break;
                        }
                        default:
                            break;
                    }
                } catch (Exception e2) {
                    Monitor.logError(e2);
                }
            }
            Intrinsics.checkNotNull(key);
            // Flat keys consumed by loadFromJson are not in handledKeys. So "core.config.id" is
            // logged, while "core.latency" and "header.x" are not. The prefix match is
            // case-sensitive.
            if (!StringsKt.startsWith(key, "header.", false) && !handledKeys.contains(key)) {
                SdkSetup.Logger.log(SdkSetup.Logger.LogCategory.CONFIGURATION, "Found key (handled or unknown): " + key + ".");
            }
        }
        return tmConfiguration;
    }
}
