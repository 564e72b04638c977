/*
 * Speed-test server for download tests. getUrl returns the custom downlink URL when that option is
 * enabled and the base URL otherwise. getFullUrl appends a path chosen by connection type. On
 * Wi-Fi the Wi-Fi path is used. On cellular, 2G and 3G get the low-generation path, and every
 * other class, including an unknown one, gets the high-generation path.
 */
package app.speedtest;

import app.config.PlaybackState;

import app.device2.NetworkUtils;

import kotlin.jvm.internal.Intrinsics;

public final class DownlinkServer extends SpeedTestServer {

    private final PlaybackState stConfiguration;

    public DownlinkServer(PlaybackState stConfiguration, SpeedTestServer target) {
        super(target.getMccRange(), target.getOriginalUrl(), target.getServerCount(), target.getCountryCode());

        Intrinsics.checkNotNullParameter(stConfiguration, "stConfiguration");
        Intrinsics.checkNotNullParameter(target, "target");
        this.stConfiguration = stConfiguration;
    }

    @Override
    public String getUrl() {
        String target;

        if (this.stConfiguration.isCustomDownlinkUrlEnabled()) {
            target = this.stConfiguration.getCustomDownlinkUrl();
            Intrinsics.checkNotNullExpressionValue(target, "getCustomDownlinkUrl(...)");
        } else {
            // The manager may already have replaced baseUrl with an index-resolved URL or with a
            // fallback custom URL.
            target = this.baseUrl;
            Intrinsics.checkNotNullExpressionValue(target, "targetBaseUrl");
        }

        return target;
    }

    public final String getFullUrl() {
        // Example: base URL B on a 3G connection yields B followed by getLowGenDownlinkUrl().
        return getUrl() + getDownlinkPath();
    }

    public final String getDownlinkPath() {
        String path;

        // Wi-Fi is checked first, so the cellular class is never consulted while Wi-Fi is
        // connected.
        if (NetworkUtils.isWifiConnected()) {
            path = this.stConfiguration.getWifiDownlinkUrl();
            Intrinsics.checkNotNull(path);

            return path;
        }

        // Without this check, a null network class would make the switch throw.
        if (NetworkUtils.getNetworkType().getNetworkClass() == null) {
            path = this.stConfiguration.getHighGenDownlinkUrl();
        } else switch (NetworkUtils.getNetworkType().getNetworkClass()) {
            case CLASS_2G, CLASS_3G -> path = this.stConfiguration.getLowGenDownlinkUrl();
            default -> path = this.stConfiguration.getHighGenDownlinkUrl();
        }

        // Throws if the configuration returns null for the chosen path.
        Intrinsics.checkNotNull(path);
        return path;
    }

    public DownlinkServer() {
        // Placeholder built from a fresh configuration and an empty server.
        this(new PlaybackState(), new SpeedTestServer());
    }
}
