/*
 * Turns an IP address string into a host name through InetAddress. UnknownHostException is thrown
 * when the address text cannot be resolved at all.
 */
package network.ping;

import java.net.InetAddress;
import java.net.UnknownHostException;

import kotlin.jvm.internal.Intrinsics;

public final class DnsHostnameResolver implements HostnameResolver {
   public DnsHostnameResolver() {
   }

   @Override
   public String resolveHostname(String ip) throws UnknownHostException {
      Intrinsics.checkNotNullParameter(ip, "ip");
      InetAddress addr = InetAddress.getByName(ip);
      Intrinsics.checkNotNullExpressionValue(addr, "getByName(ip)");
      // getHostName may do a reverse DNS lookup and falls back to the address text itself when
      // that fails.
      String hostName = addr.getHostName();
      Intrinsics.checkNotNullExpressionValue(hostName, "addr.hostName");
      return hostName;
   }
}
