/*
 * Contract for extracting latency and replying host from ping output.
 */
package network.ping;

public interface PingOutputParser {
   double parseLatency(String input);

   String parseSourceHost(String input, boolean useIpv6);
}
