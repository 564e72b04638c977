/*
 * Fetches a config by id from the configured configs URL.
 */
package app.config2;

import app.upload.HttpHelper;

import com.lanberio.util.HashUtil;

public final class HttpConfigRepository implements ConfigRepository {

    public static final Companion companion = new Companion();
    private final TmConfiguration config;

    public HttpConfigRepository(TmConfiguration config) {
        this.config = config;
    }

    @Override
    public byte[] fetchConfig(long configId) {
        // For configId 42 the name appended to getConfigsUrl() is 42.cfg; the URL is then passed
        // to HashUtil.decodeDefault, whose bytes are returned.
        String url = companion.buildConfigUrl(this.config, configId);
        return HashUtil.decodeDefault(url);
    }

    public static final class Companion {

        public final String buildConfigUrl(TmConfiguration config, long configId) {
            String url = HttpHelper.buildUrl(config.getConfigsUrl(),
                    configId + ".cfg");
            return url;
        }

        private Companion() {
        }
    }
}
