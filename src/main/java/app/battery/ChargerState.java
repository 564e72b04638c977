package app.battery;

/**
 * Whether the app is exempt from battery optimization (ACTIVE) or not (INACTIVE). Stored and reported by value: UNKNOWN -1, INACTIVE 0, ACTIVE 1.
 */
public enum ChargerState {
    UNKNOWN(-1),
    INACTIVE(0),
    ACTIVE(1);

    private final int value;

    ChargerState(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }

    /** UNKNOWN for any other value. */
    public static ChargerState fromValue(int value) {
        for (ChargerState mode : values()) {
            if (mode.value == value) {
                return mode;
            }
        }
        return UNKNOWN;
    }
}
