/*
 * Lists the payload sizes a latency test can send, each with its size in bytes and a text label.
 * Every constant passes mask 2 to the defaulting constructor, so for example P64 gets the label
 * "64". Their order matches the configuration's default payload list.
 */
package app.latency;

import java.io.Serializable;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import kotlin.jvm.internal.DefaultConstructorMarker;

public enum PayloadSize implements Serializable {
    P64(64, null, 2, null),
    P128(128, null, 2, null),
    P256(256, null, 2, null),
    P512(512, null, 2, null),
    P1024(1024, null, 2, null),
    P1440(1440, null, 2, null);

    private static final EnumEntries entries = EnumEntriesKt.enumEntries(PayloadSize.values());
    /**
     * The value getBytes returns, stored as given.
     */
    private final int bytes;
    private final String label;

    PayloadSize(int bytes, String label) {
        this.bytes = bytes;
        this.label = label;
    }
    public final int getBytes() {
        return this.bytes;
    }

    // Label defaults to the byte count when bit 2 of the mask is set
    PayloadSize(int bytes, String label, int mask, DefaultConstructorMarker defaultConstructorMarker) {
        this(bytes, (mask & 2) != 0 ? String.valueOf(bytes) : label);
    }

}
