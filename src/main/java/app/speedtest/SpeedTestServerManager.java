/*
 * Chooses the server for each speed-test kind (downlink, uplink, ICMP ping, HTTP ping, website and
 * DNS) from the device's mobile country code. Server lists come either from the configuration's
 * server URLs at construction, shared by every per-kind map, or from a Bundle through
 * loadFromBundle. In a Bundle each kind has its own list, and an entry whose URL is "copy" borrows
 * the general entry with the same range. refresh then replaces the placeholder servers: it picks a
 * base server and one server per kind for the current MCC, resolves each URL, and moves servers
 * that match the base onto the base's resolved URL.
 */
package app.speedtest;

import android.os.Bundle;

import app.config.PlaybackState;
import app.device2.NetworkUtils;
import app.eventengine.Monitor;
import app.json2.JsonBuilder;
import app.json2.JsonWritable;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class SpeedTestServerManager implements JsonWritable {
    /**
     * General list keyed by mccRange. It is the source of the base server and of "copy" entries.
     */
    LinkedHashMap allServers = new LinkedHashMap();
    private SpeedTestServer baseServer;
    final PlaybackState config;
    LinkedHashMap downlinkServers;
    private DownlinkServer downlinkServer;
    LinkedHashMap dnsServers;
    private DnsServer dnsServer;
    private HttpPingServer httpPingServer;
    private IcmpPingServer icmpPingServer;
    /**
     * Shared by ICMP and HTTP ping, which both pick from it.
     */
    LinkedHashMap pingServers;
    LinkedHashMap uplinkServers;
    private UplinkServer uplinkServer;
    LinkedHashMap websiteServers;
    private WebsiteServer websiteServer;

    /**
     * Each test server resolved its own random index. Every one equal to the base takes the base's
     * resolved URL, so they all hit the same server. A base without a URL (no server list) leaves
     * each server the custom URL it fell back to.
     */
    private void applyBaseUrl(SpeedTestServer base) {
        // Draws the base's own index. A blank base URL becomes "", so the hasUrl check below stops
        // the alignment.
        ensureBaseUrl(base, "");
        if (!base.hasUrl()) {
            return;
        }
        // equals ignores baseUrl, so a server matches only when its original URL, range, count and
        // country all agree with the base.
        if (this.downlinkServer.equals(base)) {
            this.downlinkServer.setUrl(base.getUrl());
        }
        if (this.uplinkServer.equals(base)) {
            this.uplinkServer.setUrl(base.getUrl());
        }
        if (this.icmpPingServer.equals(base)) {
            this.icmpPingServer.setUrl(base.getUrl());
        }
        if (this.httpPingServer.equals(base)) {
            this.httpPingServer.setUrl(base.getUrl());
        }
        if (this.dnsServer.equals(base)) {
            this.dnsServer.setUrl(base.getUrl());
        }
        if (this.websiteServer.equals(base)) {
            this.websiteServer.setUrl(base.getUrl());
        }
    }

    /**
     * The contains check keeps repeated calls from appending the small-file path twice. Both URLs
     * are updated, so equals compares the suffixed form.
     */
    private static void ensureFolderSuffix(SpeedTestServer server) {
        String url = server.getUrl();
        if (!url.contains("/testfolder/smallfile.gif")) {
            String updated = url + "/testfolder/smallfile.gif";
            server.setUrl(updated);
            server.setOriginalUrl(updated);
        }
    }

    private static void copyFromBase(SpeedTestServer server, Map baseMap, boolean ensureFolder) {
        // The int key is autoboxed to Integer, which matches the keys that parseServers stores.
        SpeedTestServer base = (SpeedTestServer) baseMap.get(server.getMccRange());
        // Only entries whose URL is exactly "copy" are filled in. Other entries, and copies with
        // no general entry at the same range, keep their own data.
        if (base != null && server.getUrl().equals("copy")) {
            server.setUrl(base.getUrl());
            // Copying the original URL and count as well makes the entry equal to the general one
            // when country codes also match, which lets applyBaseUrl align it.
            server.setOriginalUrl(base.getOriginalUrl());
            server.setServerCount(base.getServerCount());
            if (ensureFolder) {
                // Only ping lists pass true here, through loadServerMapPing.
                ensureFolderSuffix(server);
            }
        }
    }

    private static void copyAll(Map source, Map target, boolean ensureFolder) {
        for (Map.Entry entry : (Set<Map.Entry>) source.entrySet()) {
            // Updates each value of the first map in place and only reads the second.
            copyFromBase((SpeedTestServer) entry.getValue(), target, ensureFolder);
        }
    }

    private void ensureBaseUrl(SpeedTestServer server, String defaultUrl) {
        // A non-blank URL gets its [SERVER_IDX] resolved. Otherwise the fallback is stored.
        if (server.hasUrl()) {
            server.replaceServerIndex();
            return;
        }
        // setUrl trims, so a null fallback throws, and refresh logs that error.
        server.setUrl(defaultUrl);
    }

    /**
     * The MCC that the server maps' mccRange keys are matched against: the registered network's,
     * falling back to the SIM's when it is 0 or lower. An exception or a negative value yields 0.
     */
    private int getSignalIndex() {
        int signalLevel;
        try {
            signalLevel = NetworkUtils.getCellNetworkInfo().getMcc();
            if (signalLevel <= 0) {
                signalLevel = NetworkUtils.getSimInfo().getMcc();
            }
        } catch (Exception e) {
            Monitor.logError(e);
            return 0;
        }
        if (signalLevel > -1) {
            return signalLevel;
        }
        return 0;
    }

    private static SpeedTestServer getDefaultServer(LinkedHashMap servers, SpeedTestServer server) {
        // The entry keyed 0 is the catch-all used when no range contains the MCC, before the
        // supplied fallback is tried.
        SpeedTestServer serverZeroLevel = (SpeedTestServer) servers.get(0);
        if (serverZeroLevel != null) {
            return serverZeroLevel;
        }
        return server;
    }

    /**
     * The first entry in insertion order whose range contains signal wins. Example: for MCC 262
     * with entries 0 and 200262, range 200..262 is picked, while MCC 300 falls back to entry 0.
     */
    private SpeedTestServer pickServer(int signal, LinkedHashMap map, SpeedTestServer server) {
        SpeedTestServer found = findServerInRange(signal, map);
        return found == null ? getDefaultServer(map, server) : found;
    }

    private void initMaps() {
        // Each per-kind map gets the same SpeedTestServer objects as allServers, not copies, until
        // loadFromBundle replaces the maps.
        LinkedHashMap map = ServerConfigParser.parseServers(this.config.getServerUrls());
        this.allServers = map;
        this.downlinkServers.putAll(map);
        this.uplinkServers.putAll(this.allServers);
        this.pingServers.putAll(this.allServers);
        this.websiteServers.putAll(this.allServers);
        this.dnsServers.putAll(this.allServers);
    }

    private static LinkedHashMap loadServerMap(Bundle bundle, String key, Map baseMap) {
        return loadServerMapCopy(bundle, key, baseMap, false);
    }

    private static LinkedHashMap loadServerMapCopy(Bundle bundle, String key, Map baseMap, boolean ensureFolder) {
        // A missing key gives a null array and therefore an empty map.
        LinkedHashMap map = ServerConfigParser.parseServers(bundle.getStringArray(key));
        copyAll(map, baseMap, ensureFolder);
        return map;
    }

    private static LinkedHashMap loadServerMapPing(Bundle bundle, String key, Map baseMap) {
        return loadServerMapCopy(bundle, key, baseMap, true);
    }

    public SpeedTestServerManager(PlaybackState config) {
        // Placeholders keep the getters non-null before refresh runs.
        this.baseServer = new SpeedTestServer();
        this.downlinkServer = new DownlinkServer();
        this.uplinkServer = new UplinkServer();
        this.icmpPingServer = new IcmpPingServer();
        this.httpPingServer = new HttpPingServer();
        this.websiteServer = new WebsiteServer();
        this.dnsServer = new DnsServer();
        this.downlinkServers = new LinkedHashMap();
        this.uplinkServers = new LinkedHashMap();
        this.pingServers = new LinkedHashMap();
        this.websiteServers = new LinkedHashMap();
        this.dnsServers = new LinkedHashMap();
        this.config = config;
        // Must come after config and the per-kind maps are assigned, because it reads
        // getServerUrls and fills those maps with putAll.
        initMaps();
    }

    private SpeedTestServer findServerInRange(int signal, LinkedHashMap map) {
        for (SpeedTestServer server : (Collection<SpeedTestServer>) map.values()) {
            // Null values are skipped.
            if (server != null && server.inRange(signal)) {
                return server;
            }
        }
        return null;
    }

    @Override
    public void writeTo(JsonBuilder builder) {
        // The base server is not written, and each targetUrl comes from the subclass's getUrl.
        builder.putObject("downlink", this.downlinkServer)
                .putObject("uplink", this.uplinkServer)
                .putObject("icmpPing", this.icmpPingServer)
                .putObject("httpPing", this.httpPingServer)
                .putObject("dns", this.dnsServer)
                .putObject("website", this.websiteServer);
    }

    public DnsServer getDnsServer() {
        return this.dnsServer;
    }

    public SpeedTestServer getBaseServer() {
        return this.baseServer;
    }

    public DownlinkServer getDownlinkServer() {
        return this.downlinkServer;
    }

    public HttpPingServer getHttpPingServer() {
        return this.httpPingServer;
    }

    public IcmpPingServer getIcmpPingServer() {
        return this.icmpPingServer;
    }

    public UplinkServer getUplinkServer() {
        return this.uplinkServer;
    }

    public WebsiteServer getWebsiteServer() {
        return this.websiteServer;
    }

    /**
     * The order matters: baseServer is set before the test servers, because all kinds except
     * downlink fall back to it, and applyBaseUrl runs last, after each server has resolved its own
     * index.
     */
    public void refresh() {
        try {
            int signalIndex = getSignalIndex();
            // A fresh empty server is the last fallback, so the base is never null.
            SpeedTestServer score = pickServer(signalIndex, this.allServers, new SpeedTestServer());
            this.baseServer = score;
            // Each test server is a new subclass instance built from the picked entry, so
            // resolving its index leaves the shared map entry untouched.
            this.downlinkServer = new DownlinkServer(this.config, pickServer(signalIndex, this.downlinkServers, score));
            // A blank entry takes the configured custom URL even while that custom option is
            // disabled.
            ensureBaseUrl(this.downlinkServer, this.config.getCustomDownlinkUrl());
            this.uplinkServer = new UplinkServer(this.config, pickServer(signalIndex, this.uplinkServers, this.baseServer));
            ensureBaseUrl(this.uplinkServer, this.config.getCustomUplinkUrl());
            this.icmpPingServer = new IcmpPingServer(this.config, pickServer(signalIndex, this.pingServers, this.baseServer));
            ensureBaseUrl(this.icmpPingServer, this.config.getCustomIcmpUrl());
            // ICMP and HTTP ping pick the same entry from the same map but draw separate indexes.
            this.httpPingServer = new HttpPingServer(this.config, pickServer(signalIndex, this.pingServers, this.baseServer));
            ensureBaseUrl(this.httpPingServer, this.config.getHttpPingUrl());
            this.websiteServer = new WebsiteServer(this.config, pickServer(signalIndex, this.websiteServers, this.baseServer));
            ensureBaseUrl(this.websiteServer, this.config.getCustomWebPage());
            this.dnsServer = new DnsServer(this.config, pickServer(signalIndex, this.dnsServers, this.baseServer));
            ensureBaseUrl(this.dnsServer, this.config.getCustomDnsUrl());
            applyBaseUrl(this.baseServer);
        } catch (Exception e) {
            // Servers assigned before a failure keep their new objects, and the rest keep their
            // previous ones.
            Monitor.logError(e);
        }
    }

    public void loadFromBundle(Bundle bundle) {
        // allServers is parsed first because the per-kind loaders resolve "copy" entries against
        // it. The chosen servers change only when refresh runs afterwards.
        this.allServers = ServerConfigParser.parseServers(bundle.getStringArray("speedtest_server_url"));
        this.downlinkServers = loadServerMap(bundle, "speedtest_server_url_downlink", this.allServers);
        this.uplinkServers = loadServerMap(bundle, "speedtest_server_url_uplink", this.allServers);
        // Copied ping entries also get the small-file path appended.
        this.pingServers = loadServerMapPing(bundle, "speedtest_server_url_ping", this.allServers);
        this.websiteServers = loadServerMap(bundle, "speedtest_server_url_website", this.allServers);
        this.dnsServers = loadServerMap(bundle, "speedtest_server_url_dns", this.allServers);
    }
}
