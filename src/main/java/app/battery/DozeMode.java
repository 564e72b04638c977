package app.battery;

/**
 * Whether the device is in doze (device idle) mode. Stored and reported by value: UNKNOWN -1, INACTIVE 0, ACTIVE 1.
 */
public enum DozeMode {
    UNKNOWN(-1),
    INACTIVE(0),
    ACTIVE(1);

    private final int value;

    DozeMode(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }

    /** UNKNOWN for any other value. */
    public static DozeMode fromValue(int value) {
        for (DozeMode mode : values()) {
            if (mode.value == value) {
                return mode;
            }
        }
        return UNKNOWN;
    }
}
