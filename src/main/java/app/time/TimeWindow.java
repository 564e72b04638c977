package app.time;

import java.util.Calendar;

/**
 * A range of wall-clock time in epoch milliseconds, start and end inclusive.
 */
public final class TimeWindow {
    private final long start;
    private final long end;

    public TimeWindow(long start, long end) {
        this.start = start;
        this.end = end;
    }

    /**
     * From the start of the day days - 1 days ago until now: lastDays(1) is today so far.
     */
    public static TimeWindow lastDays(int days) {
        long now = System.currentTimeMillis();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(now);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.add(Calendar.DAY_OF_YEAR, -(days - 1));
        return new TimeWindow(calendar.getTimeInMillis(), now);
    }

    public long getStart() {
        return start;
    }

    public long getEnd() {
        return end;
    }
}
