package prefs;

/**
 * Stored times of the SDK's session report.
 */
public final class TimestampPreferences extends PreferenceHelper {
    private TimestampPreferences() {
    }

    /** The delay of the last delayed run, in ms (0 when none was stored). */
    public static long getLastDelayMs() {
        return getLong2("KEY_LAST_DELAY_MS", 0L);
    }
}
