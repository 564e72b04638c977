package throughput;

/**
 * How ThroughputCollector turns its samples into one speed: all samples averaged, or the fastest
 * 10 % and the slowest 40 % or 30 % of the measured time left out. The value is what
 * StatsDatabase stores.
 */
public enum SkipMode {
    NONE(0), SKIP_BEST10_WORST40(1), SKIP_BEST10_WORST30(2);

    private final int value;

    SkipMode(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }

    /**
     * An unknown value gives NONE.
     */
    public static SkipMode fromValue(int value) {
        for (SkipMode mode : values()) {
            if (mode.value == value) {
                return mode;
            }
        }
        return NONE;
    }
}
