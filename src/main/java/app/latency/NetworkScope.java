/*
 * Classifies where an endpoint sits on the network, with a numeric code per constant. UNKNOWN has
 * code −1 and is the default scope in LatencyTestEndpoint.
 */
package app.latency;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import kotlin.jvm.internal.DefaultConstructorMarker;

public enum NetworkScope {
    UNKNOWN(-1),
    LAN(0),
    ISP(1),
    INTERNET(2);

    private static final EnumEntries entries = EnumEntriesKt.enumEntries(NetworkScope.values());
    public static final Companion Companion = new Companion(null);
    /**
     * Equals the ordinal minus one in the current order; for example, LAN has ordinal 1 and code
     * 0.
     */
    private final int code;

    public final int getCode() {
        return this.code;
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        private Companion() {
        }
    }

    NetworkScope(int code) {
        this.code = code;
    }
}
