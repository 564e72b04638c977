package app.config2;

import java.util.Collections;
import java.util.Map;

/**
 * The configurations built into the app, by key. This build ships none: the configuration comes
 * from the asset, the stored remote copy, or TmConfiguration's defaults.
 */
public final class ApiConfigs {
    public static final ApiConfigs INSTANCE = new ApiConfigs();

    private ApiConfigs() {
    }

    public final Map getConfigs() {
        return Collections.emptyMap();
    }
}
