/*
 * Holds the SDK's runtime configuration. Field initializers give the defaults, and loadFromJson
 * overlays them from a flat JSON object with dotted keys. Four sub-configs (feature flags, speed
 * test, latency, trace route) are created once and exposed by getters, so ConfigParser can fill
 * them in place from nested sections. Every read falls back to the field's current value, so
 * missing keys keep what an earlier load set and repeated loads layer on top of each other. URL
 * getters combine the configured bases with fixed paths through HttpHelper, and preference resets
 * are built from three parallel arrays.
 */
package app.config2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.collections.IntIterator;

import app.config.PlaybackState;
import app.permission2.FeatureFlags;
import app.upload.HttpHelper;

import latency.LatencyConfig;
import kotlin.ranges.RangesKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import app.time.DateFormatter;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Non-final, so subclasses may override the non-final members: getSdkVersion, getSdkCompat,
 * setSdkCompat and loadFromJson.
 */
public class TmConfiguration extends BaseConfigParser {
    public static final BuildInfo BUILD_INFO = new BuildInfo((DefaultConstructorMarker) null);
    /**
     * getSdkVersion returns its own literal rather than this constant, so both must be changed
     * together.
     */
    public static final String SDK_VERSION = "12.0.2";

    public static final class BuildInfo {
        private BuildInfo() {
        }

        public /* synthetic */ BuildInfo(DefaultConstructorMarker marker) {
            this();
        }

        public final String getVersionName() {
            return "12.0.2-20251216-164640_f77c3a";
        }
    }

    public static final String getFullVersionName() {
        return BUILD_INFO.getVersionName();
    }

    /**
     * Immutable triple describing one preference to reset. The constructor takes key, value, type,
     * while the fields are declared key, type, value.
     */
    public static final class PrefReset {
        private final String key;
        private final String type;
        private final String value;

        public PrefReset(String key, String value, String type) {
            Intrinsics.checkNotNullParameter(key, "key");
            Intrinsics.checkNotNullParameter(value, "value");
            Intrinsics.checkNotNullParameter(type, "type");
            this.key = key;
            this.value = value;
            this.type = type;
        }

        public final String getKey() {
            return this.key;
        }

        public final String getType() {
            return this.type;
        }

        public final String getValue() {
            return this.value;
        }

        @Override
        public boolean equals(Object other) {
            // Reference equality short-circuits; otherwise only another PrefReset with equal key,
            // value and type matches.
            if (this == other) {
                return true;
            }
            if (!(other instanceof PrefReset)) {
                return false;
            }
            PrefReset prefReset = (PrefReset) other;
            return Intrinsics.areEqual(this.key, prefReset.key) && Intrinsics.areEqual(this.value, prefReset.value) && Intrinsics.areEqual(this.type, prefReset.type);
        }

        @Override
        public int hashCode() {
            // Combines the fields in key, value, type order with multiplier 31, covering exactly
            // the fields compared in equals.
            return (((this.key.hashCode() * 31) + this.value.hashCode()) * 31) + this.type.hashCode();
        }

        @Override
        public String toString() {
            return "PrefReset(key=" + this.key + ", value=" + this.value + ", type=" + this.type + ')';
        }
    }

    /**
     * The four sub-configs are final and mutated in place by ConfigParser through their getters,
     * so any reference handed out earlier sees later updates.
     */
    private final FeatureFlags permissions = new FeatureFlags();
    private final PlaybackState speedTestConfig = new PlaybackState();
    private final LatencyConfig latencyConfig = new LatencyConfig();
    private final TraceRouteConfig traceRouteConfig = new TraceRouteConfig();
    /**
     * Zero until a config supplies core.config.id.
     */
    private long configId;
    private boolean flagKeyY1;
    private boolean optinAuto;
    private boolean production;
    /**
     * sdkCompat sits behind overridable accessors; lz01 has a public setter as well as its JSON
     * key.
     */
    private String sdkCompat = "";
    private String lz01 = "";
    /**
     * Storage names default to these values and can be renamed by core.db.name,
     * core.localprefs.name and core.logprefs.name.
     */
    private String dbName = "ro_core.db";
    private String localPrefsName = "ro_core_prefs";
    private String logPrefsName = "ro_core_logs";
    private String lzDebug = "";
    /**
     * Hour intervals default to 22, 30 and 36, and a config may replace each one independently
     * through its core.tx.interval key.
     */
    private long wifiIntervalHours = 22;
    private long mobileIntervalHours = 30;
    private long storeIntervalHours = 36;
    private String remoteIpUrl = "";
    private String qosUrl = "";
    private String appUrl = "";
    private String speedOthersUrl = "";
    /**
     * Relative service paths by default; a config may replace them with any string.
     */
    private String storeServiceUrl = "/Services/StoreMessage/";
    private String feedbackUrl = "/Services/Feedback/";
    private String cfgBaseUrl = "";
    /**
     * Appended to the speed test configs URL by getSpeedTestLocationConfigUrl. When empty, that
     * URL equals the configs URL before normalization.
     */
    private String locationCfgPath = "";
    private String speedTestCfgUrl = "";
    private String conntestUrl = "https://www.google.com/favicon.ico";

    /**
     * The interval defaults to 60 minutes and the window to 15; both are read from core.conntest
     * keys.
     */
    private long conntestIntervalMinutes = 60;
    private int conntestWindowMinutes = 15;
    private boolean persistentLocations = true;
    private int maxLocations = 300;
    private boolean wifiScanEnabled = true;

    /**
     * Location criteria defaults. loadFromJson reads each one from its own core.locations.crit
     * key, with critDistance read as a double.
     */
    private int critAccMin = 1600;
    private long critDurationMs = 40000;
    private double critDistance = 10.0d;
    private long critDistanceShort = 300000;
    private int critAccuracy = 2;
    private boolean critForce;
    /**
     * All reset flags start true, so each stays on unless a config sends 0 or false for its
     * core.reset key.
     */
    private boolean resetAppTraces = true;
    private boolean resetVoiceData = true;
    private boolean resetQosTrace = true;
    private boolean resetConnectionSetup = true;
    private boolean resetSpeedTestHistory = true;
    private boolean resetScheduledTasks = true;
    private boolean resetFacetime = true;
    private boolean resetBattery = true;
    private boolean resetRatTrace = true;
    private boolean resetServiceStateTrace = true;
    private boolean resetSignalStrength = true;

    /**
     * Empty until core.wifi.ssid.filter is present as an array.
     */
    private String[] wifiSsidFilter = new String[0];
    /**
     * Empty by default; read as a plain string from core.wifi.ssid.mask.
     */
    private String wifiSsidMask = "";

    private boolean wifiCap = true;
    private boolean processFlag;
    /**
     * Default 5, read from flag.batterytrace.interval.
     */
    private int batteryTraceInterval = 5;
    /**
     * Empty until a config supplies three matching non-empty arrays; loadFromJson never clears it
     * otherwise.
     */
    private List prefResets = CollectionsKt.emptyList();

    // Accepts both numeric (0/1) and boolean values.
    private final boolean readBoolean(JSONObject json, String key, boolean defaultValue) {
        if (!json.has(key)) {
            return defaultValue;
        }
        return json.optInt(key, 0) != 0 || json.optBoolean(key, false);
    }

    /**
     * Returns null when the key is missing or not an array, which lets the caller keep its current
     * value. Missing elements read as "", and numbers become their text form.
     */
    private final List readStringArray(JSONObject json, String key) {
        JSONArray array = json.optJSONArray(key);
        if (array == null) {
            return null;
        }
        ArrayList list = new ArrayList(array.length());
        int length = array.length();
        for (int i = 0; i < length; i++) {
            list.add(array.optString(i, ""));
        }
        return list;
    }

    public final FeatureFlags getPermissions() {
        return this.permissions;
    }

    /**
     * Builds a new list on each call, with one three-element array per reset in key, value, type
     * order. The list is empty when no resets have been loaded.
     */
    public final List getPrefResetEntries() {
        Iterable<PrefReset> iterable = this.prefResets;
        // Sized from the source list, or 10 if it is not a Collection.
        ArrayList<String[]> entries = new ArrayList(CollectionsKt.collectionSizeOrDefault(iterable, 10));
        for (PrefReset prefReset : iterable) {
            entries.add(new String[]{prefReset.getKey(), prefReset.getValue(), prefReset.getType()});
        }
        return entries;
    }

    public final String getLocalPrefsName() {
        return this.localPrefsName;
    }

    public final boolean shouldResetAppTraces() {
        return this.resetAppTraces;
    }

    public final boolean shouldResetBattery() {
        return this.resetBattery;
    }

    public final boolean shouldResetConnectionSetup() {
        return this.resetConnectionSetup;
    }

    public final boolean shouldResetFacetime() {
        return this.resetFacetime;
    }

    public final boolean shouldResetQosTrace() {
        return this.resetQosTrace;
    }

    public final boolean shouldResetRatTrace() {
        return this.resetRatTrace;
    }

    public final boolean shouldResetScheduledTasks() {
        return this.resetScheduledTasks;
    }

    public final boolean shouldResetServiceStateTrace() {
        return this.resetServiceStateTrace;
    }

    public final boolean shouldResetSignalStrength() {
        return this.resetSignalStrength;
    }

    public final boolean shouldResetSpeedTestHistory() {
        return this.resetSpeedTestHistory;
    }

    public final boolean shouldResetVoiceData() {
        return this.resetVoiceData;
    }

    public final PlaybackState getSpeedTestConfig() {
        return this.speedTestConfig;
    }

    public String getSdkVersion() {
        return "12.0.2";
    }

    public final int getSdkBuildNumber() {
        return 2164;
    }

    public final String getFeedbackUrl() {
        return this.feedbackUrl;
    }

    public final String getStoreServiceUrl() {
        return this.storeServiceUrl;
    }

    /**
     * A blank speedTestCfgUrl, meaning empty or only whitespace, falls back to cfgBaseUrl. With
     * speedTestCfgUrl "" and cfgBaseUrl set, every speed test URL derives from cfgBaseUrl.
     */
    public final String getSpeedTestBaseUrl() {
        String url = this.speedTestCfgUrl;
        return StringsKt.isBlank(url) ? this.cfgBaseUrl : url;
    }

    public final String getSpeedTestConfigsUrl() {
        // Inherits the blank fallback of getSpeedTestBaseUrl.
        String url = HttpHelper.buildUrl(getSpeedTestBaseUrl(), "/mobile_clients/configs/");
        Intrinsics.checkNotNullExpressionValue(url, "concatUrlParts(...)");
        return url;
    }

    public final String getSpeedTestLocationConfigUrl() {
        // locationCfgPath is appended by plain concatenation after the configs URL, then the whole
        // string goes through normalizeUrl.
        String url = HttpHelper.normalizeUrl(getSpeedTestConfigsUrl() + this.locationCfgPath);
        Intrinsics.checkNotNullExpressionValue(url, "normalizeUrl(...)");
        return url;
    }

    public final String getTasksUrl() {
        // Always built on cfgBaseUrl; the speed test override does not apply here.
        String url = HttpHelper.buildUrl(this.cfgBaseUrl, "/mobile_clients/tasks/");
        Intrinsics.checkNotNullExpressionValue(url, "concatUrlParts(...)");
        return url;
    }

    public final TraceRouteConfig getTraceRouteConfig() {
        return this.traceRouteConfig;
    }

    public final long getMobileIntervalHours() {
        return this.mobileIntervalHours;
    }

    public final long getStoreIntervalHours() {
        return this.storeIntervalHours;
    }

    public final long getWifiIntervalHours() {
        return this.wifiIntervalHours;
    }

    public final boolean isWifiScanEnabled() {
        return this.wifiScanEnabled;
    }

    public final String getLibraryName() {
        return "CoreLib";
    }

    public final int getBatteryTraceInterval() {
        return this.batteryTraceInterval;
    }

    public final String getWifiSsidMask() {
        return this.wifiSsidMask;
    }

    public final String getRemoteIpUrl() {
        return this.remoteIpUrl;
    }

    /**
     * Returns the stored array itself, so changes made by a caller are visible to later readers.
     */
    public final String[] getWifiSsidFilter() {
        return this.wifiSsidFilter;
    }

    public final long getConfigId() {
        return this.configId;
    }

    public final boolean isOptinAuto() {
        return this.optinAuto;
    }

    public String getSdkCompat() {
        return this.sdkCompat;
    }

    public final boolean isFlagKeyY1() {
        return this.flagKeyY1;
    }

    public final String getConfigsUrl() {
        // Uses the same suffix as getSpeedTestConfigsUrl but never the speed test base, so the two
        // differ whenever speedTestCfgUrl is non-blank.
        String url = HttpHelper.buildUrl(this.cfgBaseUrl, "/mobile_clients/configs/");
        Intrinsics.checkNotNullExpressionValue(url, "concatUrlParts(...)");
        return url;
    }

    public final boolean isPersistentLocations() {
        return this.persistentLocations;
    }

    /**
     * Stored in minutes; the conversion is left to DateFormatter.toMillis.
     */
    public final long getConntestIntervalMillis() {
        return DateFormatter.toMillis(this.conntestIntervalMinutes);
    }

    public final boolean isProcessFlag() {
        return this.processFlag;
    }

    public final long getConntestIntervalMinutes() {
        return this.conntestIntervalMinutes;
    }

    public final boolean isProduction() {
        return this.production;
    }

    public final String getConntestUrl() {
        return this.conntestUrl;
    }

    public final boolean isWifiCap() {
        return this.wifiCap;
    }

    public final int getConntestWindowMinutes() {
        return this.conntestWindowMinutes;
    }

    public final String getDbName() {
        return this.dbName;
    }

    /**
     * Non-final, as is getSdkCompat, so loadFromJson reads and writes this value through any
     * override.
     */
    public void setSdkCompat(String sdkCompat) {
        Intrinsics.checkNotNullParameter(sdkCompat, "<set-?>");
        this.sdkCompat = sdkCompat;
    }

    public final String getLz01() {
        return this.lz01;
    }

    public final void setLz01(String lz01) {
        Intrinsics.checkNotNullParameter(lz01, "<set-?>");
        this.lz01 = lz01;
    }

    public final boolean isCritForce() {
        return this.critForce;
    }

    public final void setSpeedTestCfgUrl(String value) {
        Intrinsics.checkNotNullParameter(value, "value");
        this.speedTestCfgUrl = value;
    }

    public final String getLzDebug() {
        return this.lzDebug;
    }

    /**
     * A null argument changes nothing. Each value is read with its current field as fallback.
     * optLong and optInt keep the fallback for a missing or non-numeric value. optString returns a
     * present non-string value in text form, so "core.db.name": 5 becomes "5".
     */
    public void loadFromJson(JSONObject json) {
        if (json != null) {
            this.configId = json.optLong("core.config.id", this.configId);
            this.production = readBoolean(json, "core.config.isproduction", this.production);
            String sdkCompatValue = json.optString("core.config.sdk.compat", getSdkCompat());
            Intrinsics.checkNotNullExpressionValue(sdkCompatValue, "optString(...)");
            setSdkCompat(sdkCompatValue);
            // lz01, lzDebug and the URL strings are not validated, so any string, including an
            // empty one, is stored.
            String lz01Value = json.optString("core.lz.01", this.lz01);
            Intrinsics.checkNotNullExpressionValue(lz01Value, "optString(...)");
            this.lz01 = lz01Value;
            String lzDebugValue = json.optString("core.lz.debug", this.lzDebug);
            Intrinsics.checkNotNullExpressionValue(lzDebugValue, "optString(...)");
            this.lzDebug = lzDebugValue;
            // Intervals accept any long, so 0 or negative hours are kept as given.
            this.wifiIntervalHours = json.optLong("core.tx.interval.wifi.hours", this.wifiIntervalHours);
            this.mobileIntervalHours = json.optLong("core.tx.interval.mobile.hours", this.mobileIntervalHours);
            this.storeIntervalHours = json.optLong("core.tx.interval.store.hours", this.storeIntervalHours);
            String qosUrlValue = json.optString("core.url.fbk.QoS", this.qosUrl);
            Intrinsics.checkNotNullExpressionValue(qosUrlValue, "optString(...)");
            this.qosUrl = qosUrlValue;
            String appUrlValue = json.optString("core.url.fbk.App", this.appUrl);
            Intrinsics.checkNotNullExpressionValue(appUrlValue, "optString(...)");
            this.appUrl = appUrlValue;
            String speedOthersUrlValue = json.optString("core.url.fbk.SpeedOthers", this.speedOthersUrl);
            Intrinsics.checkNotNullExpressionValue(speedOthersUrlValue, "optString(...)");
            this.speedOthersUrl = speedOthersUrlValue;
            String remoteIpUrlValue = json.optString("core.url.remoteip", this.remoteIpUrl);
            Intrinsics.checkNotNullExpressionValue(remoteIpUrlValue, "optString(...)");
            this.remoteIpUrl = remoteIpUrlValue;
            String storeServiceUrlValue = json.optString("core.url.service.store", this.storeServiceUrl);
            Intrinsics.checkNotNullExpressionValue(storeServiceUrlValue, "optString(...)");
            this.storeServiceUrl = storeServiceUrlValue;
            String feedbackUrlValue = json.optString("core.url.service.feedback", this.feedbackUrl);
            Intrinsics.checkNotNullExpressionValue(feedbackUrlValue, "optString(...)");
            this.feedbackUrl = feedbackUrlValue;
            String cfgBaseUrlValue = json.optString("core.url.cfg", this.cfgBaseUrl);
            Intrinsics.checkNotNullExpressionValue(cfgBaseUrlValue, "optString(...)");
            this.cfgBaseUrl = cfgBaseUrlValue;
            String speedTestCfgUrlValue = json.optString("core.url.cfg.speedtest", this.speedTestCfgUrl);
            Intrinsics.checkNotNullExpressionValue(speedTestCfgUrlValue, "optString(...)");
            // Routed through the setter, unlike the other URLs, which assign their fields
            // directly.
            setSpeedTestCfgUrl(speedTestCfgUrlValue);
            String locationCfgPathValue = json.optString("core.location.cfg.speedtest", this.locationCfgPath);
            Intrinsics.checkNotNullExpressionValue(locationCfgPathValue, "optString(...)");
            this.locationCfgPath = locationCfgPathValue;
            String dbNameValue = json.optString("core.db.name", this.dbName);
            Intrinsics.checkNotNullExpressionValue(dbNameValue, "optString(...)");
            this.dbName = dbNameValue;
            String localPrefsNameValue = json.optString("core.localprefs.name", this.localPrefsName);
            Intrinsics.checkNotNullExpressionValue(localPrefsNameValue, "optString(...)");
            this.localPrefsName = localPrefsNameValue;
            String logPrefsNameValue = json.optString("core.logprefs.name", this.logPrefsName);
            Intrinsics.checkNotNullExpressionValue(logPrefsNameValue, "optString(...)");
            this.logPrefsName = logPrefsNameValue;
            this.optinAuto = readBoolean(json, "core.flag.optin.auto", this.optinAuto);
            this.flagKeyY1 = readBoolean(json, "core.flag.key_y1", this.flagKeyY1);
            String conntestUrlValue = json.optString("core.conntest.url", this.conntestUrl);
            Intrinsics.checkNotNullExpressionValue(conntestUrlValue, "optString(...)");
            this.conntestUrl = conntestUrlValue;
            this.conntestIntervalMinutes = json.optLong("core.conntest.interval.minutes", this.conntestIntervalMinutes);
            this.conntestWindowMinutes = json.optInt("core.conntest.window.minutes", this.conntestWindowMinutes);
            this.persistentLocations = readBoolean(json, "core.locations.persistent", this.persistentLocations);
            this.maxLocations = json.optInt("core.locations.max", this.maxLocations);
            this.wifiScanEnabled = readBoolean(json, "core.locations.wifi.scan", this.wifiScanEnabled);
            this.critAccMin = json.optInt("core.locations.crit.acc.min", this.critAccMin);
            // Location criteria are copied as given with no range check, so zero or negative
            // values are stored too.
            this.critDurationMs = json.optLong("core.locations.crit.dur", this.critDurationMs);
            this.critDistance = json.optDouble("core.locations.crit.dist", this.critDistance);
            this.critDistanceShort = json.optLong("core.locations.crit.dist.short", this.critDistanceShort);
            this.critAccuracy = json.optInt("core.locations.crit.acc", this.critAccuracy);
            this.critForce = readBoolean(json, "core.locations.crit.force", this.critForce);
            this.resetAppTraces = readBoolean(json, "core.reset.apptraces", this.resetAppTraces);
            this.resetVoiceData = readBoolean(json, "core.reset.voicedata", this.resetVoiceData);
            this.resetQosTrace = readBoolean(json, "core.reset.qostrace", this.resetQosTrace);
            this.resetConnectionSetup = readBoolean(json, "core.reset.connectionsetup", this.resetConnectionSetup);
            this.resetSpeedTestHistory = readBoolean(json, "core.reset.speedtesthistory", this.resetSpeedTestHistory);
            this.resetScheduledTasks = readBoolean(json, "core.reset.scheduledtasks", this.resetScheduledTasks);
            this.resetFacetime = readBoolean(json, "core.reset.facetime", this.resetFacetime);
            this.resetBattery = readBoolean(json, "core.reset.battery", this.resetBattery);
            this.resetRatTrace = readBoolean(json, "core.reset.rattrace", this.resetRatTrace);
            this.resetServiceStateTrace = readBoolean(json, "core.reset.servicestatetrace", this.resetServiceStateTrace);
            this.resetSignalStrength = readBoolean(json, "core.reset.signalstrength", this.resetSignalStrength);
            // Replaced only when the key holds an array; an empty array does replace the filter
            // with an empty one.
            List ssidFilter = readStringArray(json, "core.wifi.ssid.filter");
            if (ssidFilter != null) {
                this.wifiSsidFilter = (String[]) ssidFilter.toArray(new String[0]);
            }
            String wifiSsidMaskValue = json.optString("core.wifi.ssid.mask", this.wifiSsidMask);
            Intrinsics.checkNotNullExpressionValue(wifiSsidMaskValue, "optString(...)");
            this.wifiSsidMask = wifiSsidMaskValue;
            this.wifiCap = readBoolean(json, "core.wifi.cap", this.wifiCap);
            this.processFlag = readBoolean(json, "core.flag.proc", this.processFlag);
            // This key has no core. prefix, unlike its neighbours.
            this.batteryTraceInterval = json.optInt("flag.batterytrace.interval", this.batteryTraceInterval);
            // Resets are replaced only when all three arrays exist, have the same length and are
            // non-empty. Otherwise the previous list stays, so an empty keys array cannot clear
            // earlier resets.
            JSONArray keysArray = json.optJSONArray("core.reset.prefs.keys");
            if (keysArray != null) {
                JSONArray valuesArray = json.optJSONArray("core.reset.prefs.values");
                JSONArray typesArray = json.optJSONArray("core.reset.prefs.valuetypes");
                if (valuesArray != null && typesArray != null) {
                    // For example, 2 keys, 2 values and 1 type give sameLength false, and the
                    // whole block is skipped rather than truncated.
                    boolean sameLength = keysArray.length() == valuesArray.length() && keysArray.length() == typesArray.length();
                    boolean notEmpty = keysArray.length() > 0;
                    if (sameLength && notEmpty) {
                        // Indices 0 to length - 1, since until excludes the upper bound.
                        Iterable indices = RangesKt.until(0, keysArray.length());
                        ArrayList resets = new ArrayList(CollectionsKt.collectionSizeOrDefault(indices, 10));
                        Iterator it = indices.iterator();
                        while (it.hasNext()) {
                            int index = ((IntIterator) it).nextInt();
                            // Entries are paired by position. A missing element reads as "", which
                            // PrefReset accepts because it rejects only null.
                            String key = keysArray.optString(index, "");
                            Intrinsics.checkNotNullExpressionValue(key, "optString(...)");
                            String value = valuesArray.optString(index, "");
                            Intrinsics.checkNotNullExpressionValue(value, "optString(...)");
                            String type = typesArray.optString(index, "");
                            Intrinsics.checkNotNullExpressionValue(type, "optString(...)");
                            resets.add(new PrefReset(key, value, type));
                        }
                        // The new list replaces the old one outright; entries from earlier loads
                        // are not merged.
                        this.prefResets = resets;
                    }
                }
            }
        }
    }

    public final String getQosUrl() {
        return this.qosUrl;
    }

    public final String getAppUrl() {
        return this.appUrl;
    }

    public final String getSpeedOthersUrl() {
        return this.speedOthersUrl;
    }

    public final LatencyConfig getLatencyConfig() {
        return this.latencyConfig;
    }

    public final int getCritAccMin() {
        return this.critAccMin;
    }

    public final int getCritAccuracy() {
        return this.critAccuracy;
    }

    public final double getCritDistance() {
        return this.critDistance;
    }

    public final long getCritDurationMs() {
        return this.critDurationMs;
    }

    public final long getCritDistanceShort() {
        return this.critDistanceShort;
    }

    public final int getMaxLocations() {
        return this.maxLocations;
    }
}
