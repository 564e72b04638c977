/*
 * Reads the DNS server addresses of the device's connected network and writes addresses into
 * outgoing text and JSON. getDnsAddresses walks the networks from the connectivity service and
 * takes the DNS list of the first connected one. appendDns and appendDnsIps turn such a list into
 * a "dnsIP{...}" fragment, while putAddresses and putAddressElements map each address to a small
 * JSON object under a root key. The isLocal checks classify IPv4 and IPv6 addresses, and
 * firstNonLocalHost uses them to find the first address that is not local. No state is kept beyond
 * the INSTANCE singleton.
 */
package com.lanberio.util;

import android.net.Network;
import android.net.NetworkInfo;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import app.eventengine.Monitor;
import app.json2.JsonBuilder;
import app.upload.ValueConverter;
import device.services.NetworkDetails;
import device.services.ServiceLocator;
import platform.services.ConnectivityProxy;

public final class DnsAddressCollector {
    /**
     * Single shared instance; the constructor is private, and the static helpers call through this
     * field.
     */
    public static final DnsAddressCollector INSTANCE = new DnsAddressCollector();

    private DnsAddressCollector() {
    }

    /**
     * Network enumeration is used only from API level 21; below that the kotlin.collections.CollectionsKt.emptyList() result is
     * returned.
     */
    public final List getDnsAddresses() {
        ServiceLocator.Companion companion = ServiceLocator.Companion;
        if (companion.isAtLeast(21)) {
            return collectDnsAddresses();
        }
        return kotlin.collections.CollectionsKt.emptyList();
    }

    private final List collectDnsAddresses() {
        try {
            ConnectivityProxy connectivityProxy = ServiceLocator.Companion.getConnectivityService();
            Network[] allNetworks = connectivityProxy.getAllNetworks();
            // A null array from the service means no networks are known and yields an empty list.
            if (allNetworks == null) {
                return kotlin.collections.CollectionsKt.emptyList();
            }
            for (Network network : allNetworks) {
                NetworkInfo networkInfo = connectivityProxy.getNetworkInfo(network);
                // Networks are taken in the order the service returns them. The first connected
                // one with non-null details ends the search, even if its DNS list is empty.
                if (networkInfo != null && networkInfo.isConnected()) {
                    NetworkDetails networkDetails = connectivityProxy.getNetworkDetails(network);
                    if (networkDetails != null) {
                        return networkDetails.getDnsServers();
                    }
                }
            }
        } catch (Exception e) {
            // Any failure while querying is logged and turns into an empty list.
            Monitor.logError(e);
        }
        return kotlin.collections.CollectionsKt.emptyList();
    }

    public static final void appendDns(StringBuilder builder) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(builder, "builder");
        appendDnsIps(builder, INSTANCE.getDnsAddresses());
    }

    public static final void appendDnsIps(StringBuilder builder, Collection dnsIPs) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(builder, "builder");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(dnsIPs, "dnsIPs");
        // An empty collection appends nothing at all, not even "dnsIP{}".
        if (dnsIPs.isEmpty()) {
            return;
        }
        // Sixteen characters per address is only a starting capacity; longer IPv6 text grows the
        // builder.
        StringBuilder sb = new StringBuilder(dnsIPs.size() * 16);
        Iterator it = dnsIPs.iterator();
        if (it.hasNext()) {
            Object next = it.next();
            // Each host address passes through ValueConverter.convert and is joined with "#", with
            // no separator after the last one, so two addresses give "dnsIP{x#y}". Any element
            // that is not an InetAddress fails the cast with ClassCastException.
            while (true) {
                InetAddress inetAddress = (InetAddress) next;
                sb.append(ValueConverter.convert(inetAddress.getHostAddress()));
                if (!it.hasNext()) {
                    break;
                }
                sb.append("#");
                next = it.next();
            }
        }
        builder.append("dnsIP{");
        builder.append(sb.toString());
        builder.append("}");
    }

    public final boolean isLocalAddress(InetAddress address) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(address, "address");
        // Only the two concrete address families are checked; any other InetAddress subtype counts
        // as not local.
        if (address instanceof Inet6Address) {
            return isLocalIpv6((Inet6Address) address);
        }
        if (address instanceof Inet4Address) {
            return isLocalIpv4((Inet4Address) address);
        }
        return false;
    }

    public final boolean isLocalIpv4(Inet4Address address) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(address, "address");
        return address.isLinkLocalAddress() || address.isSiteLocalAddress() || address.isAnyLocalAddress();
    }

    public final boolean isLocalIpv6(Inet6Address address) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(address, "address");
        // Inet6Address site-local means fec0::/10, which does not include the fc00::/7 unique
        // local range, so that range gets its own check.
        return address.isLinkLocalAddress() || address.isSiteLocalAddress() || address.isAnyLocalAddress() || isUniqueLocalIpv6(address);
    }

    // fc00::/7 unique local range: first byte 0xfc or 0xfd
    public final boolean isUniqueLocalIpv6(Inet6Address inet6Address) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(inet6Address, "<this>");
        // Masking with 255 turns the signed byte into 0..255, so 0xfd reads as 253 rather than -3
        // and passes, while 0xfe (254) fails the upper bound.
        int firstByte = inet6Address.getAddress()[0] & 255;
        return 252 <= firstByte && firstByte < 254;
    }

    public final String firstNonLocalHost(List addresses) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(addresses, "addresses");
        for (InetAddress inetAddress : (List<InetAddress>) addresses) {
            if (!isLocalAddress(inetAddress)) {
                // InetAddress.toString gives "name/literal", with an empty name when none is
                // known, so a leading '/' means only the literal is available.
                String text = inetAddress.toString();
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(text, "toString(...)");
                // The result of startsWith on the toString text and '/' picks between the host name
                // and the literal address.
                if (!kotlin.text.StringsKt.startsWith(text, '/', false)) {
                    return hostNameOf(inetAddress);
                }
                return inetAddress.getHostAddress();
            }
        }
        // Null is returned when the list is empty or every address in it is local.
        return null;
    }

    private static final String hostNameOf(InetAddress inetAddress) {
        try {
            return inetAddress.getHostName();
        } catch (Exception ignored) {
            // A failed name lookup falls back to the literal address instead of propagating the
            // exception.
            return inetAddress.getHostAddress();
        }
    }

    public static /* synthetic */ void putAddressElementsDefault(JsonBuilder message, List list, String rootKey, String elementKey, int mask, Object unused) {
        // Bit 8 of mask marks elementKey as not supplied and replaces it with "e"; other bits have
        // no effect here, and the last argument is unused.
        if ((mask & 8) != 0) {
            elementKey = "e";
        }
        putAddressElements(message, list, rootKey, elementKey);
    }

    public static final void putAddressElements(JsonBuilder message, List addresses, String rootKey, final String elementKey) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(message, "message");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(addresses, "addresses");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(rootKey, "rootKey");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(elementKey, "elementKey");
        class AddressToElement extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1 {
            public final JsonBuilder toElement(InetAddress it) {
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(it, "it");
                // Each address becomes its own JsonBuilder holding one string entry, elementKey
                // mapped to the converted host address.
                return new JsonBuilder().putString(elementKey, ValueConverter.convert(it.getHostAddress()));
            }

            @Override
            public Object invoke(Object o) {
                return toElement((InetAddress) o);
            }

            AddressToElement() {
                // An arity of 1 matches the single address that invoke receives.
                super(1);
            }
        }
        // JsonBuilder.putList receives the mapper and applies it to the list elements.
        message.putList(rootKey, addresses, new AddressToElement());
    }

    public static final void putAddresses(JsonBuilder message, List addresses, String rootKey) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(message, "message");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(addresses, "addresses");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(rootKey, "rootKey");
        // Passing null together with mask 8 gives every element the key "e".
        putAddressElementsDefault(message, addresses, rootKey, null, 8, null);
    }
}
