/*
 * Captures a TelephonyDisplayInfo as an immutable value with a timestamp and writes it as JSON.
 * The nested factory is the usual entry point: it reads the network type, the override type and,
 * only when isAtLeast(34) holds, the roaming flag, then goes through the mask constructor so the
 * timestamp becomes the current time. writeTo checks the same gate again, so the roaming key
 * appears only when isAtLeast(34) is true at write time.
 */
package telephony;

import android.telephony.TelephonyDisplayInfo;

import app.device2.DeviceInfo;
import app.json2.JsonBuilder;
import app.json2.JsonWritable;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import device.services.ServiceLocator;

public final class DisplayInfoReport implements JsonWritable {
    /**
     * Shared factory instance, so callers reach create through this field.
     */
    public static final DisplayInfoReportFactory COMPANION = new DisplayInfoReportFactory(null);

    /**
     * Holds false whenever the factory ran without isAtLeast(34), so a stored false may mean the
     * flag was never read.
     */
    private final boolean isDisplayRoaming;
    private final int networkType;
    private final int overrideNetworkType;
    private final long timestamp;

    public static final class DisplayInfoReportFactory {
        private DisplayInfoReportFactory() {
        }

        public DisplayInfoReport create(TelephonyDisplayInfo displayInfo) {
            Intrinsics.checkNotNullParameter(displayInfo, "displayInfo");
            // Mask 1 replaces the 0L timestamp with the current time. The other arguments are
            // kept as passed.
            return new DisplayInfoReport(
                0L,
                displayInfo.getNetworkType(),
                displayInfo.getOverrideNetworkType(),
                ServiceLocator.Companion.isAtLeast(34) ? displayInfo.isRoaming() : false,
                1,
                null
            );
        }

        /**
         * The marker argument is ignored; this public constructor lets the static field build the
         * factory even though the no-argument constructor is private.
         */
        public DisplayInfoReportFactory(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    /**
     * Stores the values exactly as given; callers that want the current time or the -1 defaults
     * use the mask constructor instead.
     */
    public DisplayInfoReport(long timestamp, int networkType, int overrideNetworkType, boolean isDisplayRoaming) {
        this.timestamp = timestamp;
        this.networkType = networkType;
        this.overrideNetworkType = overrideNetworkType;
        this.isDisplayRoaming = isDisplayRoaming;
    }

    @Override
    public void writeTo(JsonBuilder message) {
        Intrinsics.checkNotNullParameter(message, "message");
        // The JSON key for the override type is overridingNetworkType, which differs from the
        // field name.
        message.putLong("ts", this.timestamp)
                .putInt("networkType", this.networkType)
                .putInt("overridingNetworkType", this.overrideNetworkType);
        // The gate is checked again at write time and does not depend on the value captured in
        // create.
        if (ServiceLocator.Companion.isAtLeast(34)) {
            message.putBoolean("isDisplayRoaming", this.isDisplayRoaming);
        }
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof DisplayInfoReport)) return false;
        DisplayInfoReport data = (DisplayInfoReport) other;
        // All four fields are compared, including the timestamp, so two reports of the same
        // display info taken a millisecond apart are not equal.
        return (this.timestamp == data.timestamp) && 
            (this.networkType == data.networkType) && 
            (this.overrideNetworkType == data.overrideNetworkType) && 
            this.isDisplayRoaming == data.isDisplayRoaming;
    }

    @Override
    public int hashCode() {
        // Uses the usual multiply-by-31 combination over the same four fields that equals
        // compares, so equal reports always get equal hashes.
        int result = Long.hashCode(this.timestamp);
        result = result * 31 + this.networkType;
        result = result * 31 + this.overrideNetworkType;
        return result * 31 + Boolean.hashCode(this.isDisplayRoaming);
    }

    @Override
    public String toString() {
        return "NPTelephonyDisplayInfo(ts=" + this.timestamp +
                ", networkType=" + this.networkType +
                ", overridingNetworkType=" + this.overrideNetworkType +
                ", isDisplayRoaming=" + this.isDisplayRoaming + ")";
    }

    // the bits of mask mark which arguments take their default value
    public DisplayInfoReport(long timestamp, int networkType, int overrideNetworkType, boolean isDisplayRoaming, int mask, DefaultConstructorMarker marker) {
        // Bit 1 sets the timestamp to the current time, bit 2 sets networkType to -1, bit 4 sets
        // overrideNetworkType to -1, and bit 8 sets roaming to false. For example, mask 6 keeps
        // the timestamp and sets both types to -1.
        this((mask & 1) != 0 ? DeviceInfo.getCurrentTimeMillis() : timestamp, (mask & 2) != 0 ? -1 : networkType, (mask & 4) != 0 ? -1 : overrideNetworkType, (mask & 8) != 0 ? false : isDisplayRoaming);
    }
}
