/*
 * Trace route settings for the core.traceroute section, defaulting to no URLs, a 30-second
 * timeout, ICMP on and a 600-minute trigger interval. parse updates only keys that are present, in
 * the order urls, trigger interval, timeout, ICMP. It uses strict getters, so a wrongly typed
 * value throws and is logged. That key and every later one stay unchanged, while earlier ones
 * remain applied.
 */
package app.config2;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;

import app.eventengine.Monitor;

import org.json.JSONArray;
import org.json.JSONObject;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class TraceRouteConfig extends BaseConfigParser {
    public static final Companion Companion = new Companion((DefaultConstructorMarker) null);
    /**
     * These keys are relative to the nested section object, not to the top-level config.
     */
    private static final String urlsKey = "urls";
    private static final String triggerIntervalMinutesKey = "trigger.interval.minutes";
    private static final String timeoutSecsKey = "timeout.secs";
    private static final String icmpEnabledKey = "icmp.enabled";

    public static final class Companion {
        private Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    private List urls = CollectionsKt.emptyList();
    private int timeoutSecs = 30;
    private boolean icmpEnabled = true;
    private int triggerIntervalMinutes = 600;

    public final int getTimeoutSecs() {
        return this.timeoutSecs;
    }

    public final List getUrls() {
        return this.urls;
    }

    public final int getTriggerIntervalMinutes() {
        return this.triggerIntervalMinutes;
    }

    public final boolean isIcmpEnabled() {
        return this.icmpEnabled;
    }

    /**
     * For example, {"urls":["a"],"trigger.interval.minutes":"soon"} updates urls, then getInt
     * throws, so timeout and ICMP are never read.
     */
    public void parse(JSONObject json) {
        if (json != null) {
            try {
                if (json.has(urlsKey)) {
                    JSONArray urlsArray = json.getJSONArray(urlsKey);
                    int length = urlsArray.length();
                    ArrayList urlList = new ArrayList(length);
                    for (int i = 0; i < length; i++) {
                        urlList.add(urlsArray.getString(i));
                    }
                    // The list is swapped in only after every element has been read, so a failure
                    // midway keeps the previous URLs.
                    this.urls = urlList;
                }
                if (json.has(triggerIntervalMinutesKey)) {
                    this.triggerIntervalMinutes = json.getInt(triggerIntervalMinutesKey);
                }
                if (json.has(timeoutSecsKey)) {
                    this.timeoutSecs = json.getInt(timeoutSecsKey);
                }
                if (json.has(icmpEnabledKey)) {
                    this.icmpEnabled = optFlag(json, icmpEnabledKey);
                }
            } catch (Exception e) {
                Monitor.logError(e);
            }
        }
    }
}
