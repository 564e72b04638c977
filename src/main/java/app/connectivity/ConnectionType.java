/*
 * Network access category of a test round, each with an integer value: -1 out of service, 0 WiFi,
 * 1 mobile, 2 unknown.
 */
package app.connectivity;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ConnectionType {
    OUT_OF_SERVICE(-1),
    WIFI(0),
    MOBILE(1),
    UNKNOWN(2);

    private static final EnumEntries codeMap = EnumEntriesKt.enumEntries(values());
    private final int value;

    ConnectionType(int value) {
        this.value = value;
    }

    public final int getValue() {
        return value;
    }
}
