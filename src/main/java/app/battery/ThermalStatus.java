package app.battery;

/**
 * The device's thermal status (PowerManager.THERMAL_STATUS_*), reported by value; UNKNOWN is -1.
 */
public enum ThermalStatus {
    UNKNOWN(-1),
    NONE(0),
    LIGHT(1),
    MODERATE(2),
    SEVERE(3),
    CRITICAL(4),
    EMERGENCY(5),
    SHUTDOWN(6);

    private final int value;

    ThermalStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }

    /** UNKNOWN for any other value. */
    public static ThermalStatus fromValue(int value) {
        for (ThermalStatus status : values()) {
            if (status.value == value) {
                return status;
            }
        }
        return UNKNOWN;
    }
}
