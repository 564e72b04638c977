package app.trace;

import java.util.List;

import app.config2.TraceRouteConfig;
import app.json2.JsonBuilder;
import app.json2.JsonWritable;

import kotlin.jvm.internal.Intrinsics;

/**
 * The settings one traceroute round ran with, as its report carries them: the configured
 * targets, time-out, ICMP switch and trigger interval, and the addresses the targets resolved to.
 */
public final class TracerouteConfig implements JsonWritable {
    private final TraceRouteConfig config;
    private final List targetIps;

    public TracerouteConfig(TraceRouteConfig config, List targetIps) {
        Intrinsics.checkNotNullParameter(config, "config");
        Intrinsics.checkNotNullParameter(targetIps, "targetIps");
        this.config = config;
        this.targetIps = targetIps;
    }

    public final List getTargetIps() {
        return this.targetIps;
    }

    @Override
    public void writeTo(JsonBuilder message) {
        message.putList("urls", this.config.getUrls())
                .putInt("timeout", this.config.getTimeoutSecs())
                .putBoolean("icmp", this.config.isIcmpEnabled())
                .putInt("interval", this.config.getTriggerIntervalMinutes());
    }
}
