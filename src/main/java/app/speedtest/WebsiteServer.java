/*
 * Speed-test server for website loading. getUrl returns the custom web page when that option is
 * enabled. Otherwise it returns the base URL, "/", the first configured website path and "/", or
 * an empty string when the base URL is empty.
 */
package app.speedtest;

import app.config.PlaybackState;

import kotlin.jvm.internal.Intrinsics;

public final class WebsiteServer extends SpeedTestServer {
    private final PlaybackState stConfiguration;

    public WebsiteServer(PlaybackState stConfiguration, SpeedTestServer target) {
        super(target.getMccRange(), target.getOriginalUrl(), target.getServerCount(), target.getCountryCode());
        
        Intrinsics.checkNotNullParameter(stConfiguration, "stConfiguration");
        Intrinsics.checkNotNullParameter(target, "target");
        this.stConfiguration = stConfiguration;
    }

    @Override
    public String getUrl() {
        if (this.stConfiguration.isCustomWebsiteEnabled()) {
            String url = this.stConfiguration.getCustomWebPage();
            Intrinsics.checkNotNullExpressionValue(url, "getCustomWebPage(...)");
            return url;
        }
        CharSequence baseUrl = this.baseUrl;
        Intrinsics.checkNotNullExpressionValue(baseUrl, "targetBaseUrl");
        // An empty base returns "" rather than "/path/".
        if (baseUrl.length() <= 0) {
            return "";
        }
        // Example: base B and first path p give B/p/. Only index 0 of getWebsitePaths is used, so
        // an empty array throws.
        return this.baseUrl + "/" + this.stConfiguration.getWebsitePaths()[0] + "/";
    }

    public WebsiteServer() {
        // Placeholder built from a fresh configuration and an empty server.
        this(new PlaybackState(), new SpeedTestServer());
    }
}
