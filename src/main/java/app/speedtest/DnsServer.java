/*
 * Speed-test server whose URL comes from DNS settings rather than from its base URL. getUrl uses
 * the custom DNS URL when that option is enabled. Otherwise, on an online network, it uses the
 * first non-local DNS address collected from the device, and it falls back to the configured
 * default. The result is passed through UrlFormatter. As a side effect getUrl records the
 * collected addresses and whether one was used, which getDnsIps and isDnsResolved report.
 */
package app.speedtest;

import java.util.List;

import app.config.PlaybackState;

import app.device2.NetworkUtils;

import app.url.UrlFormatter;

import com.lanberio.util.DnsAddressCollector;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class DnsServer extends SpeedTestServer {
    private final PlaybackState stConfiguration;
    /**
     * Stays empty until getUrl runs on an online network with custom DNS off.
     */
    private List dnsIps;
    /**
     * Becomes true once getUrl uses a device DNS address. This class never sets it back to false.
     */
    private boolean resolvedFromCache;

    public DnsServer(PlaybackState stConfiguration, SpeedTestServer target) {
        // Copies range, original URL, count and country from the chosen entry. baseUrl therefore
        // starts as the original, unresolved URL.
        super(target.getMccRange(), target.getOriginalUrl(), target.getServerCount(), target.getCountryCode());
        
        Intrinsics.checkNotNullParameter(stConfiguration, "stConfiguration");
        Intrinsics.checkNotNullParameter(target, "target");
        this.stConfiguration = stConfiguration;
        this.dnsIps = CollectionsKt.emptyList();
    }

    @Override
    public String getUrl() {
        String resolved;
        UrlFormatter formatter = UrlFormatter.INSTANCE;

        if (this.stConfiguration.isCustomDnsEnabled()) {
            resolved = this.stConfiguration.getCustomDnsUrl();
        } else if (NetworkUtils.isOnlineNetwork()) {
            DnsAddressCollector collector = DnsAddressCollector.INSTANCE;
            this.dnsIps = collector.getDnsAddresses();
            String customUrl = collector.firstNonLocalHost(this.dnsIps);
            // When no collected address qualifies, the configured default is used instead.
            if (customUrl != null) {
                this.resolvedFromCache = true;
                resolved = customUrl;
            } else {
                resolved = null;
            }
            if (resolved == null) {
                resolved = this.stConfiguration.getDefaultDnsUrl();
            }
        } else {
            resolved = this.stConfiguration.getDefaultDnsUrl();
        }
        // Throws if the chosen configuration value is null.
        Intrinsics.checkNotNull(resolved);
        return formatter.format(resolved);
    }

    public final List getDnsIps() {
        return this.dnsIps;
    }

    public final boolean isDnsResolved() {
        return this.resolvedFromCache;
    }

    public DnsServer() {
        // Placeholder built from a fresh configuration and an empty server with range -1 and an
        // empty URL.
        this(new PlaybackState(), new SpeedTestServer());
    }
}
