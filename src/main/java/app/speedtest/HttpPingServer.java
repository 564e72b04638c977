/*
 * Speed-test server for HTTP ping. getUrl returns the configured HTTP ping URL when custom HTTP
 * ping is enabled, and the base URL otherwise, both unformatted.
 */
package app.speedtest;

import app.config.PlaybackState;

import kotlin.jvm.internal.Intrinsics;

public final class HttpPingServer extends SpeedTestServer {
    private final PlaybackState stConfiguration;

    public HttpPingServer(PlaybackState stConfiguration, SpeedTestServer target) {
        super(target.getMccRange(), target.getOriginalUrl(), target.getServerCount(), target.getCountryCode());
        
        Intrinsics.checkNotNullParameter(stConfiguration, "stConfiguration");
        Intrinsics.checkNotNullParameter(target, "target");
        this.stConfiguration = stConfiguration;
    }

    @Override
    public String getUrl() {
        String url;

        if (this.stConfiguration.isCustomHttpPingEnabled()) {
            url = this.stConfiguration.getHttpPingUrl();
            Intrinsics.checkNotNullExpressionValue(url, "getHttpPingUrl(...)");
        } else {
            // By this point the manager may have set baseUrl to the base server's resolved URL, or
            // to getHttpPingUrl when the picked entry had no URL.
            url = this.baseUrl;
            Intrinsics.checkNotNullExpressionValue(url, "targetBaseUrl");
        }

        return url;
    }

    public HttpPingServer() {
        // Placeholder built from a fresh configuration and an empty server.
        this(new PlaybackState(), new SpeedTestServer());
    }
}
