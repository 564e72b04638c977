package app.trace;

import android.os.SystemClock;

import java.net.InetAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import app.config2.TraceRouteConfig;
import app.eventengine.Monitor;
import app.json2.JsonBuilder;
import ixnebex.work.Schedulers;
import network.ping.PingCommandBuilder;
import network.ping.PingOutputParser;
import network.ping.PingOutputParserImpl;
import network.ping.ShellPingCommandBuilder;

import kotlin.jvm.internal.Intrinsics;

/**
 * Traces the route to each configured target with the system ping: one echo request with TTL 1,
 * 2, … until the target itself answers, MAX_HOPS is reached or the configured time-out has
 * passed. A hop that answers "time exceeded" gets its own latency ping. Each trace is written as
 * one "Tracert" report entry, handed to the scheduler's thread. Tracing runs on its own thread;
 * with ICMP disabled in the configuration nothing runs.
 */
public final class TraceRouteTask {
    static final int MAX_HOPS = 30;
    private static final int HOP_TIMEOUT_SECONDS = 2;

    private final TraceRouteConfig config;
    private final Schedulers scheduler;
    private final PingCommandBuilder ping;
    private final PingOutputParser parser = new PingOutputParserImpl();

    public TraceRouteTask(TraceRouteConfig config, Schedulers scheduler) {
        this(config, scheduler, new ShellPingCommandBuilder(null, 1, null));
    }

    TraceRouteTask(TraceRouteConfig config, Schedulers scheduler, PingCommandBuilder ping) {
        Intrinsics.checkNotNullParameter(config, "config");
        Intrinsics.checkNotNullParameter(scheduler, "scheduler");
        this.config = config;
        this.scheduler = scheduler;
        this.ping = ping;
    }

    public final void start() {
        if (!this.config.isIcmpEnabled() || this.config.getUrls().isEmpty()) {
            return;
        }
        new Thread(() -> {
            for (Object url : this.config.getUrls()) {
                try {
                    final String report = trace(String.valueOf(url)).toString();
                    this.scheduler.post(() -> {
                        Monitor monitor = Monitor.getInstance();
                        if (monitor != null) {
                            monitor.writeTag("Tracert", report);
                        }
                    });
                } catch (Exception e) {
                    Monitor.logError(e);
                }
            }
        }, "TraceRoute").start();
    }

    static String hostOf(String url) {
        if (url.contains("://")) {
            String host = URI.create(url).getHost();
            return host != null ? host : url;
        }
        return url;
    }

    /** The reporting host of one ping output, or null when none answered. */
    private String replyingHost(String output) {
        String from = this.parser.parseSourceHost(output, false);
        if (from == null) {
            return null;
        }
        String host = from.trim().split("\\s+")[0];
        return host.isEmpty() ? null : host;
    }

    /** Traces one target on the calling thread and returns its report. */
    final JsonBuilder trace(String url) {
        String host = hostOf(url);
        List<JsonBuilder> hops = new ArrayList<>();
        String error = null;
        boolean reached = false;
        String targetIp = "";
        long started = SystemClock.elapsedRealtime();
        try {
            targetIp = InetAddress.getByName(host).getHostAddress();
        } catch (Exception e) {
            error = "unknown host";
        }
        for (int ttl = 1; error == null && ttl <= MAX_HOPS; ttl++) {
            String output = this.ping.buildPingCommand(targetIp, ttl, 1, HOP_TIMEOUT_SECONDS);
            if (output == null) {
                error = "no ping";
                break;
            }
            String hopIp = replyingHost(output);
            double rtt = this.parser.parseLatency(output);
            if (hopIp != null) {
                String info = null;
                if (rtt < 0) {
                    // Time exceeded carries no round-trip time: the hop is pinged on its own.
                    String direct = this.ping.buildPingCommand(hopIp, 255, 1, HOP_TIMEOUT_SECONDS);
                    rtt = direct != null ? this.parser.parseLatency(direct) : -1.0;
                    if (rtt < 0) {
                        rtt = 0.0;
                        info = "100% packet loss";
                    }
                }
                hops.add(new JsonBuilder().putInt("index", ttl).putString("ip", hopIp).put("responseTimeMs", rtt).putString("info", info));
                if (hopIp.equals(targetIp)) {
                    reached = true;
                    break;
                }
            } else {
                hops.add(new JsonBuilder().putInt("index", ttl).putString("ip", "*"));
            }
            if (SystemClock.elapsedRealtime() - started > this.config.getTimeoutSecs() * 1000L) {
                error = "timeout";
            }
        }
        if (error == null && !reached) {
            error = "max hops";
        }
        JsonBuilder tr = new JsonBuilder().putInt("v", 2).putString("url", url).putString("ip", targetIp)
                .putBoolean("reached", reached).putString("err", error).putArray("hops", hops);
        return new JsonBuilder().putObject("tr", tr);
    }
}
