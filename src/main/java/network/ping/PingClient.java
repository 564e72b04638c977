/*
 * Contract for single ping probes: one returns a hop, the other only its latency.
 */
package network.ping;

public interface PingClient {
   traceroute.TracerouteResult.Hop ping(String destination, int ttl, boolean useIpv6, int timeoutSeconds);

   Double pingLatency(String destination, boolean useIpv6, int timeoutSeconds);
}
