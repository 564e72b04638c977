package latency;

import org.json.JSONObject;

/**
 * Settings of the latency scan (the "core.latency" config section): whether it runs, how often,
 * and the targets it measures (LAN gateway, ISP, internet) with the resolver that finds the ISP
 * target. Off by default; a section overrides only the keys it holds.
 */
public final class LatencyConfig {
    private boolean enabled;
    private int intervalMinutes = 60;
    private String ispResolver = "";
    private String lanTarget = "";
    private String ispTarget = "";
    private String internetTarget = "";

    public final void applyLatencyJson(JSONObject json) {
        this.enabled = json.optBoolean("enabled", this.enabled);
        this.intervalMinutes = json.optInt("interval", this.intervalMinutes);
        this.ispResolver = json.optString("ispResolver", this.ispResolver);
        this.lanTarget = json.optString("lanTarget", this.lanTarget);
        this.ispTarget = json.optString("ispTarget", this.ispTarget);
        this.internetTarget = json.optString("internetTarget", this.internetTarget);
    }

    public final boolean isEnabled() {
        return this.enabled;
    }

    public final int getIntervalMinutes() {
        return this.intervalMinutes;
    }

    public final String getIspResolver() {
        return this.ispResolver;
    }

    public final String getLanTarget() {
        return this.lanTarget;
    }

    public final String getIspTarget() {
        return this.ispTarget;
    }

    public final String getInternetTarget() {
        return this.internetTarget;
    }
}
