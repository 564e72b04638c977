package app.battery;

/**
 * Whether the device's battery saver is on. Stored and reported by value: UNKNOWN -1, INACTIVE 0, ACTIVE 1.
 */
public enum PowerSaveMode {
    UNKNOWN(-1),
    INACTIVE(0),
    ACTIVE(1);

    private final int value;

    PowerSaveMode(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }

    /** UNKNOWN for any other value. */
    public static PowerSaveMode fromValue(int value) {
        for (PowerSaveMode mode : values()) {
            if (mode.value == value) {
                return mode;
            }
        }
        return UNKNOWN;
    }
}
