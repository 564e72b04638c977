/*
 * Converts a LinkProperties snapshot into a NetworkDetails value. Fields that the platform only
 * offers from a given API level are read through SdkGuard, using a reader function and a fallback
 * value. The list fields must come back non-null.
 */
package device.services;

import android.net.LinkAddress;
import android.net.LinkProperties;
import android.net.ProxyInfo;
import android.net.RouteInfo;

import com.lanberio.util.SdkGuard;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public abstract class LinkInfoMapper {
    public static final NetworkDetails toLinkInfo(LinkProperties linkProperties) {
        Intrinsics.checkNotNullParameter(linkProperties, "<this>");
        // getDhcpServerAddress exists from API 30, so lower levels get the null fallback.
        Inet4Address dhcpServerAddress = (Inet4Address) SdkGuard.valueIfSdkAtLeast(linkProperties, 30, null, DhcpServerReader.INSTANCE);
        List<InetAddress> dnsServers = linkProperties.getDnsServers();
        // Fails fast with an exception if the platform returns a null list; the same check guards
        // the link addresses and the routes.
        Intrinsics.checkNotNullExpressionValue(dnsServers, "getDnsServers(...)");
        String domains = linkProperties.getDomains();
        ProxyInfo httpProxy = linkProperties.getHttpProxy();
        String interfaceName = linkProperties.getInterfaceName();
        List<LinkAddress> linkAddresses = linkProperties.getLinkAddresses();
        Intrinsics.checkNotNullExpressionValue(linkAddresses, "getLinkAddresses(...)");
        // getMtu exists from API 29, and below that the fallback is 0. The Number cast unboxes
        // whichever value comes back.
        int mtu = ((Number) SdkGuard.valueIfSdkAtLeast(linkProperties, 29, 0, MtuReader.INSTANCE)).intValue();
        // The private DNS server name is read from API 28; lower levels get null.
        String privateDnsServerName = (String) SdkGuard.valueIfSdkAtLeast(linkProperties, 28, null, PrivateDnsNameReader.INSTANCE);
        List<RouteInfo> routes = linkProperties.getRoutes();
        Intrinsics.checkNotNullExpressionValue(routes, "getRoutes(...)");
        return new NetworkDetails(dhcpServerAddress, dnsServers, domains, httpProxy, interfaceName, linkAddresses, mtu, privateDnsServerName, routes);
    }
}
