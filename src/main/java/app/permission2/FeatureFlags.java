package app.permission2;

import app.config2.BaseConfigParser;
import com.lanberio.util.Log2;

import org.json.JSONObject;

/**
 * Feature switches and location request modes read from configuration JSON. The field initializers
 * are the defaults that apply until a key arrives. Most collection switches start enabled. Ext
 * data, automatic speed test, traceroute, log server, apps cleanup, roaming tests, roaming upload
 * and Wi-Fi SSID start disabled. The speed-test location mode starts at 3 and the other modes at
 * 0.
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public final class FeatureFlags extends BaseConfigParser {
    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {
        }
    }

    private boolean extDataEnabled;
    private boolean speedTestAuto;
    private boolean tracerouteEnabled;
    private boolean logServerEnabled;
    private boolean appsCleanupEnabled;
    private boolean connTestRoamEnabled;
    private boolean messageUploadInRoaming;
    private int incallLocationMode;
    private int postcallLocationMode;
    private int connTestLocationMode;
    private int fsLossLocationMode;
    private boolean wifiSsidEnabled;
    private boolean totalWifiEnabled = true;
    private boolean totalMobileEnabled = true;
    private boolean appsWifiEnabled = true;
    private boolean appsMobileEnabled = true;
    private boolean cellDataEnabled = true;
    private boolean appsUsageEnabled = true;
    private boolean appsInstalledEnabled = true;
    private boolean appsBackgroundThroughputEnabled = true;
    private boolean callsEnabled = true;
    private boolean connTestWifiEnabled = true;
    private boolean connTestMobileEnabled = true;
    private boolean locationCellEnabled = true;
    private boolean locationWifiEnabled = true;
    private boolean locationGpsEnabled = true;
    private int speedTestLocationMode = 3;
    private boolean wifiBssidEnabled = true;
    private boolean wifiSsidStoreEnabled = true;
    private boolean clientIpEnabled = true;
    private boolean displayGeneralEnabled = true;
    private boolean feedbackAppEnabled = true;
    private boolean journeyEnabled = true;
    private boolean journeyCellularMobilityEnabled = true;
    private boolean wifiMobilityEnabled = true;
    private boolean batteryTraceEnabled = true;
    private boolean ratTraceEnabled = true;
    private boolean tmsTraceEnabled = true;
    private boolean storageUserEnabled = true;
    private boolean userIdEnabled = true;

    public final boolean isExtDataEnabled() {
        return extDataEnabled;
    }
    public final boolean isLogServerEnabled() {
        return logServerEnabled;
    }
    public final boolean isSpeedTestAuto() {
        return speedTestAuto;
    }
    public final boolean isTracerouteEnabled() {
        return tracerouteEnabled;
    }
    public final boolean isAppsBackgroundThroughputEnabled() {
        return appsBackgroundThroughputEnabled;
    }
    public final boolean isAppsUsageEnabled() {
        return appsUsageEnabled;
    }
    public final boolean isTotalMobileEnabled() {
        return totalMobileEnabled;
    }
    public final boolean isTotalWifiEnabled() {
        return totalWifiEnabled;
    }
    public final boolean isAppsWifiEnabled() {
        return appsWifiEnabled;
    }
    public final boolean isAppsMobileEnabled() {
        return appsMobileEnabled;
    }
    public final boolean isAppsCleanupEnabled() {
        return appsCleanupEnabled;
    }
    public final boolean isCellDataEnabled() {
        return cellDataEnabled;
    }
    public final boolean isConnTestWifiEnabled() {
        return connTestWifiEnabled;
    }
    public final boolean isConnTestMobileEnabled() {
        return connTestMobileEnabled;
    }
    public final boolean isConnTestRoamEnabled() {
        return connTestRoamEnabled;
    }
    public final boolean isMessageUploadInRoaming() {
        return messageUploadInRoaming;
    }
    public final boolean isCallsEnabled() {
        return callsEnabled;
    }
    public final boolean isLocationCellEnabled() {
        return locationCellEnabled;
    }
    public final boolean isLocationWifiEnabled() {
        return locationWifiEnabled;
    }
    public final boolean isLocationGpsEnabled() {
        return locationGpsEnabled;
    }
    public final boolean isWifiSsidEnabled() {
        return wifiSsidEnabled;
    }
    public final boolean isWifiSsidStoreEnabled() {
        return wifiSsidStoreEnabled;
    }
    public final boolean isWifiBssidEnabled() {
        return wifiBssidEnabled;
    }
    public final boolean isDisplayGeneralEnabled() {
        return displayGeneralEnabled;
    }
    public final boolean isJourneyEnabled() {
        return journeyEnabled;
    }
    public final boolean isJourneyCellularMobilityEnabled() {
        return journeyCellularMobilityEnabled;
    }
    public final boolean isWifiMobilityEnabled() {
        return wifiMobilityEnabled;
    }
    public final boolean isRatTraceEnabled() {
        return ratTraceEnabled;
    }
    public final boolean isBatteryTraceEnabled() {
        return batteryTraceEnabled;
    }
    public final boolean isTmsTraceEnabled() {
        return tmsTraceEnabled;
    }
    public final boolean isStorageUserEnabled() {
        return storageUserEnabled;
    }
    public final boolean isUserIdEnabled() {
        return userIdEnabled;
    }
    public final boolean isClientIpEnabled() {
        return clientIpEnabled;
    }

    public final int getSpeedTestLocationMode() {
        return speedTestLocationMode;
    }
    public final int getConnTestLocationMode() {
        return connTestLocationMode;
    }
    public final int getPostcallLocationMode() {
        return postcallLocationMode;
    }
    public final int getIncallLocationMode() {
        return incallLocationMode;
    }
    public final int getFsLossLocationMode() {
        return fsLossLocationMode;
    }

    // A mode of 0 counts as not set. The speed-test mode reports as set from the start because its
    // default is 3.
    public final boolean hasSpeedTestLocationMode() {
        return speedTestLocationMode != 0;
    }
    public final boolean hasConnTestLocationMode() {
        return connTestLocationMode != 0;
    }
    public final boolean hasPostcallLocationMode() {
        return postcallLocationMode != 0;
    }
    public final boolean hasIncallLocationMode() {
        return incallLocationMode != 0;
    }
    public final boolean hasFsLossLocationMode() {
        return fsLossLocationMode != 0;
    }

    // A later updateFromJson call that contains flag.speedtest.auto overwrites this value.
    public final void setSpeedTestAuto(boolean value) {
        speedTestAuto = value;
    }

    // Set on every start by TMApp before it asks for the user id; a later updateFromJson call that
    // contains the user id key overwrites it.
    public final void setUserIdEnabled(boolean value) {
        userIdEnabled = value;
    }

    // Only keys present in the object change a field. Absent keys keep their current values, so
    // successive updates accumulate rather than reset to defaults. A null or empty object changes
    // nothing.
    public void updateFromJson(JSONObject jSONObject) {
        try {
            if (jSONObject != null && jSONObject.length() > 0) {
                if (jSONObject.has("flag.log.server")) {
                    logServerEnabled = optFlag(jSONObject, "flag.log.server");
                }
                if (jSONObject.has("flag.data.total.wifi")) {
                    totalWifiEnabled = optFlag(jSONObject, "flag.data.total.wifi");
                }
                if (jSONObject.has("flag.data.total.mobile")) {
                    totalMobileEnabled = optFlag(jSONObject, "flag.data.total.mobile");
                }
                if (jSONObject.has("flag.data.apps.wifi")) {
                    appsWifiEnabled = optFlag(jSONObject, "flag.data.apps.wifi");
                }
                if (jSONObject.has("flag.data.apps.mobile")) {
                    appsMobileEnabled = optFlag(jSONObject, "flag.data.apps.mobile");
                }
                if (jSONObject.has("flag.data.apps.cleanup")) {
                    appsCleanupEnabled = optFlag(jSONObject, "flag.data.apps.cleanup");
                }
                if (jSONObject.has("flag.data.cell")) {
                    cellDataEnabled = optFlag(jSONObject, "flag.data.cell");
                }
                if (jSONObject.has("flag.apps.usage")) {
                    appsUsageEnabled = optFlag(jSONObject, "flag.apps.usage");
                }
                if (jSONObject.has("flag.apps.installed")) {
                    appsInstalledEnabled = optFlag(jSONObject, "flag.apps.installed");
                }
                if (jSONObject.has("flag.apps.bgtput")) {
                    appsBackgroundThroughputEnabled = optFlag(jSONObject, "flag.apps.bgtput");
                }
                if (jSONObject.has("flag.conntest.wifi")) {
                    connTestWifiEnabled = optFlag(jSONObject, "flag.conntest.wifi");
                }
                if (jSONObject.has("flag.conntest.mobile")) {
                    connTestMobileEnabled = optFlag(jSONObject, "flag.conntest.mobile");
                }
                if (jSONObject.has("flag.conntest.roam")) {
                    connTestRoamEnabled = optFlag(jSONObject, "flag.conntest.roam");
                }
                if (jSONObject.has("flag.messageupload.inroaming")) {
                    messageUploadInRoaming = optFlag(jSONObject, "flag.messageupload.inroaming");
                }
                if (jSONObject.has("flag.calls")) {
                    callsEnabled = optFlag(jSONObject, "flag.calls");
                }
                if (jSONObject.has("flag.location.cell")) {
                    locationCellEnabled = optFlag(jSONObject, "flag.location.cell");
                }
                if (jSONObject.has("flag.location.wifi")) {
                    locationWifiEnabled = optFlag(jSONObject, "flag.location.wifi");
                }
                if (jSONObject.has("flag.location.gps")) {
                    locationGpsEnabled = optFlag(jSONObject, "flag.location.gps");
                }
                if (jSONObject.has("mode.location.req.speedtest")) {
                    // getInt accepts numbers and numeric strings and truncates fractions, so 2.9
                    // gives 2. Any other value throws and ends the update at this key, so the keys
                    // after it, such as the Wi-Fi flags, are not read.
                    speedTestLocationMode = jSONObject.getInt("mode.location.req.speedtest");
                }
                if (jSONObject.has("mode.location.req.conntest")) {
                    connTestLocationMode = jSONObject.getInt("mode.location.req.conntest");
                }
                if (jSONObject.has("mode.location.req.postcall")) {
                    postcallLocationMode = jSONObject.getInt("mode.location.req.postcall");
                }
                if (jSONObject.has("mode.location.req.incall")) {
                    incallLocationMode = jSONObject.getInt("mode.location.req.incall");
                }
                if (jSONObject.has("mode.location.req.fsloss")) {
                    fsLossLocationMode = jSONObject.getInt("mode.location.req.fsloss");
                }
                if (jSONObject.has("flag.wifi.bssid")) {
                    wifiBssidEnabled = optFlag(jSONObject, "flag.wifi.bssid");
                }
                if (jSONObject.has("flag.wifi.ssid")) {
                    wifiSsidEnabled = optFlag(jSONObject, "flag.wifi.ssid");
                }
                if (jSONObject.has("flag.wifi.ssid.store")) {
                    wifiSsidStoreEnabled = optFlag(jSONObject, "flag.wifi.ssid.store");
                }
                if (jSONObject.has("flag.display.general")) {
                    displayGeneralEnabled = optFlag(jSONObject, "flag.display.general");
                }
                if (jSONObject.has("flag.feedback.app")) {
                    feedbackAppEnabled = optFlag(jSONObject, "flag.feedback.app");
                }
                if (jSONObject.has("flag.journey")) {
                    journeyEnabled = optFlag(jSONObject, "flag.journey");
                }
                if (jSONObject.has("flag.journey.cellular.mobility")) {
                    journeyCellularMobilityEnabled = optFlag(jSONObject, "flag.journey.cellular.mobility");
                }
                if (jSONObject.has("flag.wifi.mobility")) {
                    wifiMobilityEnabled = optFlag(jSONObject, "flag.wifi.mobility");
                }
                if (jSONObject.has("flag.batterytrace")) {
                    batteryTraceEnabled = optFlag(jSONObject, "flag.batterytrace");
                }
                if (jSONObject.has("flag.rattrace")) {
                    ratTraceEnabled = optFlag(jSONObject, "flag.rattrace");
                }
                if (jSONObject.has("flag.tmstrace")) {
                    tmsTraceEnabled = optFlag(jSONObject, "flag.tmstrace");
                }
                if (jSONObject.has("flag.ext.data")) {
                    extDataEnabled = optFlag(jSONObject, "flag.ext.data");
                }
                if (jSONObject.has("flag.speedtest.auto")) {
                    speedTestAuto = optFlag(jSONObject, "flag.speedtest.auto");
                }
                if (jSONObject.has("flag.traceroute")) {
                    tracerouteEnabled = optFlag(jSONObject, "flag.traceroute");
                }
                if (jSONObject.has("flag.storage.user")) {
                    storageUserEnabled = optFlag(jSONObject, "flag.storage.user");
                }
                if (jSONObject.has("flag.user.id")) {
                    userIdEnabled = optFlag(jSONObject, "flag.user.id");
                }
                if (jSONObject.has("flag.clientip.enabled")) {
                    clientIpEnabled = optFlag(jSONObject, "flag.clientip.enabled");
                }
            }
        } catch (Exception e2) {
            // This is reached after a partial update. Fields set before the failing key keep their
            // new values.
            Log2.logError(FeatureFlags.class.getName(), e2);
        }
    }
}
