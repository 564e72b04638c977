/*
 * Contract for mapping an IP address string to a host name.
 */
package network.ping;

import java.net.UnknownHostException;

public interface HostnameResolver {
    String resolveHostname(String ip) throws UnknownHostException;
}
