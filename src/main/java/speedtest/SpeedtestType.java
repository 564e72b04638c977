package speedtest;

/**
 * Who started a stored test; the code is the Speedtest table's type column.
 */
public enum SpeedtestType {
    USER_INITIATED(0), AUTOMATIC(1);

    private final int code;

    SpeedtestType(int code) {
        this.code = code;
    }

    public int getCode() {
        return this.code;
    }

    /**
     * An unknown code counts as a user-initiated test.
     */
    public static SpeedtestType fromCode(int code) {
        for (SpeedtestType type : values()) {
            if (type.code == code) {
                return type;
            }
        }
        return USER_INITIATED;
    }
}
