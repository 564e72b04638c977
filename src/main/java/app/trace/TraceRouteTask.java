package app.trace;

import android.os.SystemClock;

import java.net.InetAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import app.config2.TraceRouteConfig;
import app.device2.DeviceInfo;
import app.eventengine.Monitor;
import app.eventengine.NetworkReportBuilder;
import app.json2.JsonBuilder;
import kotlin.Unit;
import kotlinx.coroutines.CoroutineScope;
import network.ping.DnsHostnameResolver;
import network.ping.PingClientImpl;
import network.ping.PingOutputParserImpl;
import network.ping.ShellPingCommandBuilder;
import network.ping.TracerouteController;
import traceroute.Traceroute;
import traceroute.TracerouteState;

import kotlin.jvm.internal.Intrinsics;

/**
 * One traceroute round over the configured targets, one after the other, with the system ping
 * (TracerouteController). Each target's hops, with the network reports taken before and after,
 * go into one "Tracert" report (TracertReporter). With ICMP disabled in the configuration nothing
 * runs.
 */
public final class TraceRouteTask {
    static final int MAX_HOPS = 30;
    /** Time-out of each single ping, in seconds. */
    static final int PING_TIMEOUT_SECONDS = 2;

    private final TraceRouteConfig config;
    private final Traceroute traceroute;

    public TraceRouteTask(TraceRouteConfig config, CoroutineScope scope) {
        this(config, new TracerouteController(new PingClientImpl(new PingOutputParserImpl(),
                new ShellPingCommandBuilder(null, 1, null), new DnsHostnameResolver()), scope));
    }

    TraceRouteTask(TraceRouteConfig config, Traceroute traceroute) {
        Intrinsics.checkNotNullParameter(config, "config");
        Intrinsics.checkNotNullParameter(traceroute, "traceroute");
        this.config = config;
        this.traceroute = traceroute;
    }

    static String hostOf(String url) {
        if (url.contains("://")) {
            String host = URI.create(url).getHost();
            return host != null ? host : url;
        }
        return url;
    }

    public final void start() {
        if (!this.config.isIcmpEnabled() || this.config.getUrls().isEmpty()) {
            return;
        }
        final List<String> targets = new ArrayList<>();
        for (Object url : this.config.getUrls()) {
            targets.add(hostOf(String.valueOf(url)));
        }
        // Names are resolved off the caller's thread; the traces then run on the controller's scope.
        new Thread(() -> {
            List<String> targetIps = new ArrayList<>();
            for (String target : targets) {
                try {
                    targetIps.add(InetAddress.getByName(target).getHostAddress());
                } catch (Exception e) {
                    targetIps.add("");
                }
            }
            trace(targets, 0, new TracerouteConfig(this.config, targetIps));
        }, "TraceRoute").start();
    }

    /** Traces targets[index]; when it has ended, reports it and goes on with the next. */
    final void trace(final List<String> targets, final int index, final TracerouteConfig tracerouteConfig) {
        if (index >= targets.size()) {
            return;
        }
        final String target = targets.get(index);
        final List<TracerouteHop> hops = new ArrayList<>();
        final String[] error = new String[2];
        final boolean[] ended = new boolean[1];
        final long started = SystemClock.elapsedRealtime();
        final JsonBuilder environmentPre = NetworkReportBuilder.buildTimedReportAt(NetworkReportBuilder.ReportPhase.PRE, DeviceInfo.getCurrentTimeMillis());
        this.traceroute.start(new Traceroute.Parameters(target, MAX_HOPS, false, PING_TIMEOUT_SECONDS, this.config.getTimeoutSecs()),
                state -> {
                    if (state == TracerouteState.FINISHED.getCode() || state == TracerouteState.ERROR.getCode()) {
                        ended[0] = true;
                    } else if (state == TracerouteState.IDLE.getCode() && ended[0]) {
                        ended[0] = false;
                        report(tracerouteConfig, new TracerouteResult(target, hops, SystemClock.elapsedRealtime() - started, error[0], error[1]), environmentPre);
                        trace(targets, index + 1, tracerouteConfig);
                    }
                    return Unit.INSTANCE;
                },
                (tracerouteError, message) -> {
                    error[0] = tracerouteError.name();
                    error[1] = message;
                },
                (ttl, rtt, host, ip, hopError) -> hops.add(new TracerouteHop(ttl, rtt, host, ip, hopError)));
    }

    private static void report(TracerouteConfig tracerouteConfig, TracerouteResult result, JsonBuilder environmentPre) {
        Monitor monitor = Monitor.getInstance();
        if (monitor == null) {
            return;
        }
        try {
            JsonBuilder environmentPost = NetworkReportBuilder.buildTimedReportAt(NetworkReportBuilder.ReportPhase.POST, DeviceInfo.getCurrentTimeMillis());
            TracertReporter.INSTANCE.sendTracert(monitor, tracerouteConfig, result, environmentPre, environmentPost);
        } catch (Exception e) {
            Monitor.logError(e);
        }
    }
}
