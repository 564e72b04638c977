/*
 * Speed-test server for upload tests. getUrl returns the custom uplink URL when that option is
 * enabled and the base URL otherwise. getPath cycles through four upload script paths on that URL.
 * testUrl is computed once in the constructor.
 */
package app.speedtest;

import app.config.PlaybackState;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class UplinkServer extends SpeedTestServer {

    /**
     * Holder with no members.
     */
    public static final Defaults DEFAULTS = new Defaults((DefaultConstructorMarker) null);
    private final PlaybackState stConfiguration;
    private final String testUrl;
    private static final String[] TEST_PATHS = {"/testfolder/ds3jhgs7_01.php", "/testfolder/ds3jhgs7_02.php", "/testfolder/ds3jhgs7_03.php", "/testfolder/ds3jhgs7_04.php"};

    public UplinkServer(PlaybackState stConfiguration, SpeedTestServer target) {
        super(target.getMccRange(), target.getOriginalUrl(), target.getServerCount(), target.getCountryCode());

        Intrinsics.checkNotNullParameter(stConfiguration, "stConfiguration");
        Intrinsics.checkNotNullParameter(target, "target");
        this.stConfiguration = stConfiguration;
        // Must follow the stConfiguration assignment, because getUrl reads it. The value is fixed
        // here, so later URL changes on this object do not affect it.
        this.testUrl = getUrl() + "/testfolder/ds3jhgs7.php";
    }

    @Override
    public String getUrl() {
        if (this.stConfiguration.isCustomUplinkEnabled()) {
            String url = this.stConfiguration.getCustomUplinkUrl();
            Intrinsics.checkNotNullExpressionValue(url, "getCustomUplinkUrl(...)");
            return url;
        } else {
            return this.baseUrl;
        }
    }

    public final String getPath(int index) {
        // The index wraps modulo 4, so 5 gives the second path. A negative index leaves a negative
        // remainder and throws.
        return getUrl() + TEST_PATHS[index % TEST_PATHS.length];
    }

    public final String getTestUrl() {
        return this.testUrl;
    }

    public UplinkServer() {
        // Placeholder built from a fresh configuration and an empty server.
        this(new PlaybackState(), new SpeedTestServer());
    }

    public static final class Defaults {

        private Defaults() {
        }

        public Defaults(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
