package app.trace;

import java.util.List;

import app.json2.JsonBuilder;
import app.json2.JsonWritable;

import kotlin.jvm.internal.Intrinsics;

/**
 * What one traceroute to one target gave: the target, the hops in order, how long it took, and
 * the error that ended it (null when the target answered).
 */
public final class TracerouteResult implements JsonWritable {
    private final String target;
    private final List<TracerouteHop> hops;
    private final long durationMs;
    private final String error;
    private final String message;

    public TracerouteResult(String target, List<TracerouteHop> hops, long durationMs, String error, String message) {
        Intrinsics.checkNotNullParameter(target, "target");
        Intrinsics.checkNotNullParameter(hops, "hops");
        this.target = target;
        this.hops = hops;
        this.durationMs = durationMs;
        this.error = error;
        this.message = message;
    }

    public final List<TracerouteHop> getHops() {
        return this.hops;
    }

    public final String getError() {
        return this.error;
    }

    @Override
    public void writeTo(JsonBuilder message) {
        message.putString("target", this.target)
                .putLong("dur", this.durationMs)
                .putString("err", this.error)
                .putString("msg", this.message)
                .putArray("hops", "hop", this.hops);
    }
}
