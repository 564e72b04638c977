package app.time;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import app.device2.DeviceInfo;

/**
 * Day boundaries, period starts and the date texts the SDK writes into its reports. Times are
 * wall-clock ms (DeviceInfo.getCurrentTimeMillis) in the device's time zone.
 */
public final class DateFormatter {
    public static final DateFormatter INSTANCE = new DateFormatter();

    public static final long DAY_MS = 86400000L;
    private static final long HOUR_MS = 3600000L;

    private DateFormatter() {
    }

    public static Calendar toCalendar(long timeMs) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeMs);
        return calendar;
    }

    public static long toMillis(long minutes) {
        return minutes * 60000L;
    }

    /** 00:00:00.000 of the time's day. */
    public static long startOfDay(long timeMs) {
        Calendar calendar = toCalendar(timeMs);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /** 23:59:59.999 of the time's day. */
    public static long endOfDay(long timeMs) {
        Calendar calendar = toCalendar(timeMs);
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        calendar.set(Calendar.MILLISECOND, 999);
        return calendar.getTimeInMillis();
    }

    /** The time cut down to the full hour. */
    public static long alignTimestamp(long timeMs) {
        return timeMs - (timeMs % HOUR_MS);
    }

    /** The start of the day the given number of days before today. */
    public static long getDateForDaysAgo(int days) {
        Calendar calendar = toCalendar(startOfDay(DeviceInfo.getCurrentTimeMillis()));
        calendar.add(Calendar.DAY_OF_YEAR, -days);
        return calendar.getTimeInMillis();
    }

    /** The report date: yyyyMMddHHmmss. */
    public static String format(long timeMs) {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date(timeMs));
    }

    public static String formatDate(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date);
    }

    public static String formatDateTime(long timeMs) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(timeMs));
    }

    public static String formatTimestamp(long timeMs) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date(timeMs));
    }
}
