package app.config;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import network.NetworkTypes;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The speed-test part of the configuration (TmConfiguration.getSpeedTestConfig()): which servers
 * the test uses, where it may run, and the ping settings. With the custom server enabled every
 * test type goes to the one server URL (TMApp sets it on start; tests point it at 127.0.0.1).
 */
public class PlaybackState {
    private static final String SMALL_FILE = "/testfolder/smallfile.gif";

    private String[] serverUrls = new String[0];
    private boolean customServerEnabled;
    private String serverHost = "";
    private String serverUrl = "";
    private String defaultDnsUrl = "";
    private String wifiDownlinkUrl = "/testfolder/testvec_10000.bin";
    private String lowGenDownlinkUrl = "/testfolder/testvec_01000.bin";
    private String highGenDownlinkUrl = "/testfolder/testvec_10000.bin";
    private String[] websitePaths = {"index"};
    private Set blockedNetworkClasses = Collections.emptySet();
    private Set blockedNetworkTypes = Collections.emptySet();
    private boolean roamingAllowed = true;
    private boolean mobileAllowed = true;
    private boolean wifiAllowed = true;
    private boolean permissionRequired;
    private int pingCount = 4;
    private int pingTimeout = 5;
    private int maxSpeedtests = 100;

    public String[] getServerUrls() {
        return this.serverUrls;
    }

    public void setServerUrls(String[] serverUrls) {
        this.serverUrls = serverUrls;
    }

    public void setCustomServerEnabled(boolean enabled) {
        this.customServerEnabled = enabled;
    }

    public void setServerHost(String host) {
        this.serverHost = host;
    }

    public void setServerUrl(String url) {
        this.serverUrl = url;
    }

    public boolean isCustomDownlinkUrlEnabled() {
        return this.customServerEnabled;
    }

    public String getCustomDownlinkUrl() {
        return this.serverUrl;
    }

    public boolean isCustomUplinkEnabled() {
        return this.customServerEnabled;
    }

    public String getCustomUplinkUrl() {
        return this.serverUrl;
    }

    public boolean isCustomHttpPingEnabled() {
        return this.customServerEnabled;
    }

    public String getHttpPingUrl() {
        return this.serverUrl.length() > 0 ? this.serverUrl + SMALL_FILE : "";
    }

    public boolean isCustomIcmpEnabled() {
        return this.customServerEnabled;
    }

    public String getCustomIcmpUrl() {
        return this.serverHost;
    }

    public boolean isCustomWebsiteEnabled() {
        return this.customServerEnabled;
    }

    public String getCustomWebPage() {
        return this.serverUrl;
    }

    public String[] getWebsitePaths() {
        return this.websitePaths;
    }

    public boolean isCustomDnsEnabled() {
        return false;
    }

    public String getCustomDnsUrl() {
        return this.defaultDnsUrl;
    }

    public String getDefaultDnsUrl() {
        return this.defaultDnsUrl;
    }

    public String getWifiDownlinkUrl() {
        return this.wifiDownlinkUrl;
    }

    public String getLowGenDownlinkUrl() {
        return this.lowGenDownlinkUrl;
    }

    public String getHighGenDownlinkUrl() {
        return this.highGenDownlinkUrl;
    }

    public Set getBlockedNetworkClasses() {
        return this.blockedNetworkClasses;
    }

    public Set getBlockedNetworkTypes() {
        return this.blockedNetworkTypes;
    }

    public boolean isRoamingAllowed() {
        return this.roamingAllowed;
    }

    public boolean isMobileAllowed() {
        return this.mobileAllowed;
    }

    public void setMobileAllowed(boolean allowed) {
        this.mobileAllowed = allowed;
    }

    public boolean isWifiAllowed() {
        return this.wifiAllowed;
    }

    public void setWifiAllowed(boolean allowed) {
        this.wifiAllowed = allowed;
    }

    public boolean isPermissionRequired() {
        return this.permissionRequired;
    }

    public int pingCount() {
        return this.pingCount;
    }

    /**
     * Seconds.
     */
    public int pingTimeout() {
        return this.pingTimeout;
    }

    public int getMaxSpeedtests() {
        return this.maxSpeedtests;
    }

    // The video test's part: the page of the video to stream (with usesStreamList the page lists
    // the streams and the fetcher picks one, else the URL is the stream itself), its title, the
    // quality aimed at, and which other test types run beside it.
    private String videoUrl = "";
    private boolean streamList;
    private String videoTitle = "";
    private int videoQuality = 2;
    private int targetQuality = -1;
    private long videoTimeoutMs;
    private int configResult;
    private boolean resumeEnabled;
    private boolean extendedEventsEnabled;
    private boolean downloadTestEnabled = true;
    private boolean uploadTestEnabled = true;
    private boolean pingTestEnabled = true;
    private boolean webTestEnabled = true;
    private boolean traceRouteEnabled = true;
    private boolean reportingEnabled = true;
    private boolean videoTestEnabled;

    public String getUrl() {
        return this.videoUrl;
    }

    public void setUrl(String url) {
        this.videoUrl = url;
    }

    public boolean usesStreamList() {
        return this.streamList;
    }

    public void setStreamList(boolean streamList) {
        this.streamList = streamList;
    }

    public String getVideoTitle() {
        return this.videoTitle;
    }

    public void setVideoTitle(String title) {
        this.videoTitle = title;
    }

    /**
     * The configured quality level (VideoPlayer.VideoQuality's value).
     */
    public int getVideoQuality() {
        return this.videoQuality;
    }

    public void setVideoQuality(int quality) {
        this.videoQuality = quality;
    }

    /**
     * The quality level the stream fetcher takes at once when a stream has it; -1 for none.
     */
    public int getTargetQuality() {
        return this.targetQuality;
    }

    public void setTargetQuality(int quality) {
        this.targetQuality = quality;
    }

    /**
     * Milliseconds; 0 or less keeps the test's own timeout.
     */
    public long getTimeoutMs() {
        return this.videoTimeoutMs;
    }

    public void setTimeoutMs(long timeoutMs) {
        this.videoTimeoutMs = timeoutMs;
    }

    public int getConfigResult() {
        return this.configResult;
    }

    public boolean isResumeEnabled() {
        return this.resumeEnabled;
    }

    public boolean isExtendedEventsEnabled() {
        return this.extendedEventsEnabled;
    }

    public void setDownloadTestEnabled(boolean enabled) {
        this.downloadTestEnabled = enabled;
    }

    public void setUploadTestEnabled(boolean enabled) {
        this.uploadTestEnabled = enabled;
    }

    public void setPingTestEnabled(boolean enabled) {
        this.pingTestEnabled = enabled;
    }

    public void setWebTestEnabled(boolean enabled) {
        this.webTestEnabled = enabled;
    }

    public void setTraceRouteEnabled(boolean enabled) {
        this.traceRouteEnabled = enabled;
    }

    public void setReportingEnabled(boolean enabled) {
        this.reportingEnabled = enabled;
    }

    public void setVideoTestEnabled(boolean enabled) {
        this.videoTestEnabled = enabled;
    }

    // ConfigParser: the "core.st.config" section of the configuration. A section overrides only
    // the keys it holds; the blocked sets take enum names (NetworkTypes.NetworkClass /
    // NetworkGeneration), and a name that is none is skipped.
    public void applySpeedTestJson(JSONObject json) {
        JSONArray servers = json.optJSONArray("servers");
        if (servers != null) {
            String[] urls = new String[servers.length()];
            for (int i = 0; i < urls.length; i++) {
                urls[i] = servers.optString(i, "");
            }
            this.serverUrls = urls;
        }
        this.defaultDnsUrl = json.optString("dns", this.defaultDnsUrl);
        this.wifiDownlinkUrl = json.optString("dl.wifi", this.wifiDownlinkUrl);
        this.lowGenDownlinkUrl = json.optString("dl.lowgen", this.lowGenDownlinkUrl);
        this.highGenDownlinkUrl = json.optString("dl.highgen", this.highGenDownlinkUrl);
        this.roamingAllowed = json.optBoolean("roaming", this.roamingAllowed);
        this.mobileAllowed = json.optBoolean("mobile", this.mobileAllowed);
        this.wifiAllowed = json.optBoolean("wifi", this.wifiAllowed);
        this.permissionRequired = json.optBoolean("permission", this.permissionRequired);
        this.pingCount = json.optInt("ping.count", this.pingCount);
        this.pingTimeout = json.optInt("ping.timeout", this.pingTimeout);
        this.maxSpeedtests = json.optInt("max", this.maxSpeedtests);
        JSONArray classes = json.optJSONArray("blocked.classes");
        if (classes != null) {
            Set blocked = new HashSet();
            for (int i = 0; i < classes.length(); i++) {
                for (NetworkTypes.NetworkClass networkClass : NetworkTypes.NetworkClass.values()) {
                    if (networkClass.name().equals(classes.optString(i))) {
                        blocked.add(networkClass);
                    }
                }
            }
            this.blockedNetworkClasses = blocked;
        }
        JSONArray types = json.optJSONArray("blocked.types");
        if (types != null) {
            Set blocked = new HashSet();
            for (int i = 0; i < types.length(); i++) {
                for (NetworkTypes.NetworkGeneration generation : NetworkTypes.NetworkGeneration.values()) {
                    if (generation.name().equals(types.optString(i))) {
                        blocked.add(generation);
                    }
                }
            }
            this.blockedNetworkTypes = blocked;
        }
    }
}
