/*
 * Immutable record of one traceroute hop that writes itself as JSON through JsonWritable.
 * Factory.fromResult turns a parsed TracerouteResult.Hop into a hop, and writeTo puts all five
 * fields into the builder under short keys. equals, hashCode and toString use all five fields,
 * treating the URL and extra info as nullable while the host IP is required.
 */
package app.trace;

import app.json2.JsonBuilder;
import app.json2.JsonWritable;
import traceroute.TracerouteResult;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class TracerouteHop implements JsonWritable {

    private final int index;
    private final double responseTimeMs;
    private final String hostIP;
    private final String hostUrl;
    private final String additionalInfo;
    public static final Factory FACTORY = new Factory(null);

    /**
     * hostIP is checked for null at once, so a missing value fails here rather than later in
     * hashCode, which hashes it without a null check.
     */
    public TracerouteHop(int index, double responseTimeMs, String hostIP, String hostUrl, String additionalInfo) {
        Intrinsics.checkNotNullParameter(hostIP, "hostIP");
        this.index = index;
        this.responseTimeMs = responseTimeMs;
        this.hostIP = hostIP;
        this.hostUrl = hostUrl;
        this.additionalInfo = additionalInfo;
    }

    @Override
    public void writeTo(JsonBuilder message) {
        Intrinsics.checkNotNullParameter(message, "message");
        // The keys are index, ip, url, responseTimeMs and info, and a null URL or info is passed
        // to putString unchanged.
        message.putInt("index", this.index)
            .putString("ip", this.hostIP)
            .putString("url", this.hostUrl)
            .putDouble("responseTimeMs", this.responseTimeMs)
            .putString("info", this.additionalInfo);
    }

    /**
     * Maps parser results to hops. Its public constructor takes a Kotlin marker argument that it
     * ignores, and the class exposes one shared instance as FACTORY.
     */
    public static final class Factory {
        public Factory(DefaultConstructorMarker marker) {
            this();
        }

        private Factory() {
        }

        public final TracerouteHop fromResult(TracerouteResult.Hop result) {
            Intrinsics.checkNotNullParameter(result, "result");
            // The TTL becomes the index, the RTT the response time and the error text the extra
            // info. The first string argument, getHost() here, must be non-null or the constructor
            // throws.
            return new TracerouteHop(result.getTtl(), result.getRtt(), result.getHost(), result.getIp(), result.getError());
        }
    }

    public final String getHostIP() {
        return this.hostIP;
    }

    public final String getHostUrl() {
        return this.hostUrl;
    }

    public final int getIndex() {
        return this.index;
    }

    public final double getResponseTimeMs() {
        return this.responseTimeMs;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof TracerouteHop)) {
            return false;
        }
        TracerouteHop other = (TracerouteHop) o;
        if (this.index != other.index) {
            return false;
        }
        // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0, unlike ==.
        if (Double.compare(this.responseTimeMs, other.responseTimeMs) != 0) {
            return false;
        }
        if (!Intrinsics.areEqual(this.hostIP, other.hostIP)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.hostUrl, other.hostUrl)) {
            return false;
        }
        return Intrinsics.areEqual(this.additionalInfo, other.additionalInfo);
    }

    @Override
    public int hashCode() {
        // Combines all five fields with the usual 31 multiplier, where a null URL or info
        // contributes 0, so hops that are equal by equals also hash equally.
        int result = ((this.index * 31) + Double.hashCode(this.responseTimeMs)) * 31;
        int hashCode = (result + this.hostIP.hashCode()) * 31;
        String hostUrl = this.hostUrl;
        int hashCode2 = (hashCode + (hostUrl == null ? 0 : hostUrl.hashCode())) * 31;
        String additionalInfo = this.additionalInfo;
        return hashCode2 + (additionalInfo != null ? additionalInfo.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "TracerouteHop(index=" + this.index + ", responseTimeInMs=" + this.responseTimeMs + ", hostIP=" + this.hostIP + ", hostUrl=" + this.hostUrl + ", additionalInfo=" + this.additionalInfo + ")";
    }
}
