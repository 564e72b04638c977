/*
 * Runs a one-packet ping through PingCommandBuilder and parses the text output with
 * PingOutputParser into the replying host and round-trip time. It then resolves that host's name
 * through HostnameResolver. ping returns a TracerouteResult.Hop carrying the requested TTL;
 * pingLatency calls it with TTL 255 and keeps only the RTT. A blank destination, empty output or
 * any exception becomes a hop with RTT 0.0, while null command output becomes a null result.
 */
package network.ping;

import java.net.UnknownHostException;

import traceroute.TracerouteResult;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class PingClientImpl implements PingClient {
   private final PingOutputParser pingOutputParser;
   private final PingCommandBuilder runtimeUtils;
   private final HostnameResolver hostnameUtils;

   public PingClientImpl(PingOutputParser pingOutputParser, PingCommandBuilder runtimeUtils, HostnameResolver hostnameUtils) {
      Intrinsics.checkNotNullParameter(pingOutputParser, "pingOutputParser");
      Intrinsics.checkNotNullParameter(runtimeUtils, "runtimeUtils");
      Intrinsics.checkNotNullParameter(hostnameUtils, "hostnameUtils");
      this.pingOutputParser = pingOutputParser;
      this.runtimeUtils = runtimeUtils;
      this.hostnameUtils = hostnameUtils;
   }

   /**
    * When the output names a source address, the hop gets the parsed latency and the resolved
    * name. Otherwise it gets RTT -1.0 and the error "no response". The hop index is -1 here and is
    * replaced by withTtl.
    */
   private final TracerouteResult.Hop parsePingOutput(String output, boolean useIpv6) throws UnknownHostException {
      String parsedHost = this.pingOutputParser.parseSourceHost(output, useIpv6);
      String sourceHost = parsedHost;
      if (parsedHost == null) {
         sourceHost = "";
      }

      if (sourceHost.length() > 0) {
         return new TracerouteResult.Hop(-1, this.pingOutputParser.parseLatency(output), sourceHost, this.hostnameUtils.resolveHostname(sourceHost), null);
      } else {
         return new TracerouteResult.Hop(-1, -1.0, sourceHost, null, "no response");
      }
   }

   /**
    * Copies the hop, changing only its first field to the requested TTL.
    */
   private TracerouteResult.Hop withTtl(TracerouteResult.Hop hop, int ttl) {
      return hop.copy(ttl, hop.getRtt(), hop.getHost(), hop.getIp(), hop.getError());
   }

   @Override
   public TracerouteResult.Hop ping(String destination, int ttl, boolean useIpv6, int timeoutSeconds) {
      Intrinsics.checkNotNullParameter(destination, "destination");
      // Blank destinations never run ping and get an empty hop with RTT 0.0.
      if (destination.length() == 0 || StringsKt.isBlank(destination)) {
         return new TracerouteResult.Hop(-1, 0.0, "", null, null);
      } else {
         String output = useIpv6
            ? this.runtimeUtils.buildPing6Command(destination, ttl, 1, timeoutSeconds)
            : this.runtimeUtils.buildPingCommand(destination, ttl, 1, timeoutSeconds);
         // Null output is passed through as null, so callers of ping must handle a null hop.
         if (output == null) {
            return null;
         } else {
            // Parsing errors and UnknownHostException from name resolution both collapse to the
            // empty hop. So RTT 0.0 can mean a failure as well as empty output.
            try {
               // Keep the parsed result but report the requested TTL
               return output.length() > 0
                     ? this.withTtl(this.parsePingOutput(output, useIpv6), ttl)
                     : new TracerouteResult.Hop(-1, 0.0, "", null, null);
            } catch (Exception e) {
               return new TracerouteResult.Hop(-1, 0.0, "", null, null);
            }
         }
      }
   }

   @Override
   public Double pingLatency(String destination, boolean useIpv6, int timeoutSeconds) {
      Intrinsics.checkNotNullParameter(destination, "destination");
      // TTL 255 is the largest IP TTL, so the probe aims at the destination rather than a router
      // on the way. Only a null hop gives null here; failed probes give 0.0 or -1.0.
      TracerouteResult.Hop pingRequest = this.ping(destination, 255, useIpv6, timeoutSeconds);
      return pingRequest != null ? pingRequest.getRtt() : null;
   }
}
