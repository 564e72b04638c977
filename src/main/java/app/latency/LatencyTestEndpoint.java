/*
 * Describes one latency-test target: a fixed URL and network scope plus an IP string that setIp
 * can replace. Because the IP takes part in equals and hashCode, changing it after the endpoint
 * becomes a hash-set element or map key makes later lookups miss it. The mask constructor fills in
 * empty strings and an UNKNOWN scope for omitted arguments.
 */
package app.latency;

import java.io.Serializable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class LatencyTestEndpoint implements Serializable {
    private final String url;
    private final NetworkScope type;
    /**
     * The only mutable field, so it is the only part of an endpoint that can change after
     * construction.
     */
    private String ip;

    public LatencyTestEndpoint(String url, NetworkScope type, String ip) {
        Intrinsics.checkNotNullParameter(url, "url");
        Intrinsics.checkNotNullParameter(type, "type");
        Intrinsics.checkNotNullParameter(ip, "ip");
        this.url = url;
        this.type = type;
        this.ip = ip;
    }

    public final String getIp() {
        return this.ip;
    }

    public final NetworkScope getType() {
        return this.type;
    }

    public final String getUrl() {
        return this.url;
    }

    /**
     * Rejects null, so the IP is never null and hashCode can call ip.hashCode() directly.
     */
    public final void setIp(String ip) {
        Intrinsics.checkNotNullParameter(ip, "<set-?>");
        this.ip = ip;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof LatencyTestEndpoint)) {
            return false;
        }
        LatencyTestEndpoint latencyTestEndpoint = (LatencyTestEndpoint) obj;
        return Intrinsics.areEqual(this.url, latencyTestEndpoint.url) &&
                this.type == latencyTestEndpoint.type &&
                Intrinsics.areEqual(this.ip, latencyTestEndpoint.ip);
    }

    public int hashCode() {
        return (((this.url.hashCode() * 31) + this.type.hashCode()) * 31) + this.ip.hashCode();
    }

    public String toString() {
        String url = this.url;
        NetworkScope networkScope = this.type;
        String ip = this.ip;
        return "LatencyTestEndpoint(url=" + url + ", type=" + networkScope + ", ip=" + ip + ")";
    }

    public LatencyTestEndpoint(String url, NetworkScope networkScope, String ip, int mask, DefaultConstructorMarker defaultConstructorMarker) {
        // Mask bits 1, 2 and 4 default the URL, the scope and the IP respectively.
        this((mask & 1) != 0 ? "" : url, (mask & 2) != 0 ? NetworkScope.UNKNOWN : networkScope, (mask & 4) != 0 ? "" : ip);
    }
}
