/*
 * Builds a traceroute report as JSON and stores it with the monitor. sendTracert calls buildReport
 * and writes the resulting text under the tag Tracert. buildReport can also be called on its own
 * to get the object without storing it.
 */
package app.trace;

import app.eventengine.Monitor;
import app.json2.JsonBuilder;
import kotlin.jvm.internal.Intrinsics;

public final class TracertReporter {
    public static final TracertReporter INSTANCE = new TracertReporter();

    private TracertReporter() {
    }

    public final void sendTracert(Monitor serverMessageStore, TracerouteConfig config, TracerouteResult traceResult, JsonBuilder environmentPre, JsonBuilder environmentPost) {
        Intrinsics.checkNotNullParameter(serverMessageStore, "serverMessageStore");
        Intrinsics.checkNotNullParameter(config, "config");
        Intrinsics.checkNotNullParameter(traceResult, "traceResult");
        Intrinsics.checkNotNullParameter(environmentPre, "environmentPre");
        Intrinsics.checkNotNullParameter(environmentPost, "environmentPost");
        JsonBuilder rpt = buildReport(config, traceResult, environmentPre, environmentPost);
        serverMessageStore.writeTag("Tracert", rpt.toString());
    }

    public final JsonBuilder buildReport(TracerouteConfig config, TracerouteResult traceResult, JsonBuilder environmentPre, JsonBuilder environmentPost) {
        Intrinsics.checkNotNullParameter(config, "config");
        Intrinsics.checkNotNullParameter(traceResult, "traceResult");
        Intrinsics.checkNotNullParameter(environmentPre, "environmentPre");
        Intrinsics.checkNotNullParameter(environmentPost, "environmentPost");
        // Config, result and both environment snapshots all go into one inner object, in this
        // order: version 2, cfg, targetIps, the result's own fields, then environmentPre merged
        // before environmentPost. The returned outer object holds that inner object under the key
        // tr.
        JsonBuilder tr = new JsonBuilder()
            .putInt("v", 2)
            .putWritable("cfg", config)
            .putList("targetIps", config.getTargetIps());
        traceResult.writeTo(tr);
        tr.merge(environmentPre)
            .merge(environmentPost);
        return new JsonBuilder().putObject("tr", tr);
    }

}
