/*
 * Speed-test server for ICMP ping. getUrl takes the custom ICMP URL when enabled and the base URL
 * otherwise, then passes either one through UrlFormatter before returning it.
 */
package app.speedtest;

import app.config.PlaybackState;

import app.url.UrlFormatter;

import kotlin.jvm.internal.Intrinsics;

public final class IcmpPingServer extends SpeedTestServer {

    private final PlaybackState stConfiguration;

    public IcmpPingServer(PlaybackState stConfiguration, SpeedTestServer target) {
        super(target.getMccRange(), target.getOriginalUrl(), target.getServerCount(), target.getCountryCode());

        Intrinsics.checkNotNullParameter(stConfiguration, "stConfiguration");
        Intrinsics.checkNotNullParameter(target, "target");
        this.stConfiguration = stConfiguration;
    }

    @Override
    public String getUrl() {
        String icmpUrl;

        UrlFormatter urlFormatter = UrlFormatter.INSTANCE;
        if (this.stConfiguration.isCustomIcmpEnabled()) {
            icmpUrl = stConfiguration.getCustomIcmpUrl();
        } else {
            icmpUrl = this.baseUrl;
        }
        // Throws NullPointerException when the chosen URL is null, before formatting.
        Intrinsics.checkNotNull(icmpUrl);
        return urlFormatter.format(icmpUrl);
    }

    public IcmpPingServer() {
        // Placeholder built from a fresh configuration and an empty server.
        this(new PlaybackState(), new SpeedTestServer());
    }
}
