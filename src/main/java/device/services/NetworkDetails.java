package device.services;

import android.net.LinkAddress;
import android.net.ProxyInfo;
import android.net.RouteInfo;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.util.List;

/**
 * A snapshot of a network's link properties (LinkInfoMapper.toLinkInfo).
 */
public final class NetworkDetails {
    private final Inet4Address dhcpServerAddress;
    private final List<InetAddress> dnsServers;
    private final String domains;
    private final ProxyInfo httpProxy;
    private final String interfaceName;
    private final List<LinkAddress> linkAddresses;
    private final int mtu;
    private final String privateDnsServerName;
    private final List<RouteInfo> routes;

    public NetworkDetails(Inet4Address dhcpServerAddress, List<InetAddress> dnsServers, String domains, ProxyInfo httpProxy,
                          String interfaceName, List<LinkAddress> linkAddresses, int mtu, String privateDnsServerName,
                          List<RouteInfo> routes) {
        this.dhcpServerAddress = dhcpServerAddress;
        this.dnsServers = dnsServers;
        this.domains = domains;
        this.httpProxy = httpProxy;
        this.interfaceName = interfaceName;
        this.linkAddresses = linkAddresses;
        this.mtu = mtu;
        this.privateDnsServerName = privateDnsServerName;
        this.routes = routes;
    }

    public Inet4Address getDhcpServerAddress() {
        return this.dhcpServerAddress;
    }

    public List<InetAddress> getDnsServers() {
        return this.dnsServers;
    }

    public String getDomains() {
        return this.domains;
    }

    public ProxyInfo getHttpProxy() {
        return this.httpProxy;
    }

    public String getInterfaceName() {
        return this.interfaceName;
    }

    public List<LinkAddress> getLinkAddresses() {
        return this.linkAddresses;
    }

    /** 0 below API 29, where it cannot be read. */
    public int getMtu() {
        return this.mtu;
    }

    public String getPrivateDnsServerName() {
        return this.privateDnsServerName;
    }

    public List<RouteInfo> getRoutes() {
        return this.routes;
    }
}
