package prefs;

import app.connectivity.SkipReason;

/**
 * The connection test's stored timing: when it last ran (or was skipped), and why it was last
 * skipped. The times are wall-clock ms; 0 when it never ran.
 */
public final class TimeSource extends PreferenceHelper {
    public static final TimeSource INSTANCE = new TimeSource();

    private static final String KEY_LAST_CONNTEST = "KEY_LAST_CONNTEST_TS";
    private static final String KEY_LAST_SKIP_REASON = "KEY_LAST_CONNTEST_SKIP_REASON";

    private TimeSource() {
    }

    /** The time the connection test last ran or was skipped. */
    public long currentTimeMillis() {
        return getLong2(KEY_LAST_CONNTEST, 0L);
    }

    public void setConnectionTestTime(long timeMs) {
        putLong(KEY_LAST_CONNTEST, timeMs);
    }

    /** The last run's time, or null when the test never ran. */
    public Long getLastExecutionTs() {
        long time = currentTimeMillis();
        return time > 0 ? Long.valueOf(time) : null;
    }

    public void recordSkipReason(SkipReason reason) {
        putInt(KEY_LAST_SKIP_REASON, reason != null ? reason.getCode() : SkipReason.NONE.getCode());
    }

    /** The last skip reason, or null when none was recorded. */
    public SkipReason getLastSkipReason() {
        int code = getInt2(KEY_LAST_SKIP_REASON, -1);
        return code < 0 ? null : SkipReason.lookup.findByCode(code);
    }
}
