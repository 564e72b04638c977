/*
 * Date and time helpers built on java.util.Calendar in the default time zone: formatting
 * timestamps and durations, snapping a timestamp to the start or end of its day, week or month,
 * and finding where the current plan period began. The snapping helpers share setStartOfDay and
 * setEndOfDay, which change only the time-of-day fields. computePeriodStart passes every result
 * through startOfDay, and getPeriodStart calls it with the current system time.
 */
package com.lanberio.util;

import android.content.Context;
import android.text.format.DateUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import app.usage.Plan;

/**
 * Универсальный класс для работы с датой и временем
 */

public abstract class DateFormatUtils {
    /**
     * The locale is captured once at class load, so the shared formats below keep it after later
     * locale changes.
     */
    private static final Locale locale = Locale.getDefault();
    public static final SimpleDateFormat DATE_TIME_FORMAT = new SimpleDateFormat("dd MMM yyyy HH:mm", locale);
    private static final SimpleDateFormat WEEKDAY_FORMAT = new SimpleDateFormat("EE", locale);
    private static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("HH:mm:ss", locale);
    private static final SimpleDateFormat MINUTE_SECOND_FORMAT = new SimpleDateFormat("mm:ss", locale);

    public static String formatDuration(long sec) {
        // limit to 0..59 range for normal representation
        long s = sec % 60;
        // Each part wraps, so hours restart after 24: 3725 seconds gives 1:02:05, and 90000
        // seconds (25 hours) gives 1:00:00.
        long m = (sec / 60) % 60;
        long h = (sec / 3600) % 24;
        return String.format("%d:%02d:%02d", h,m,s);
    }

    public static String formatDate(Context context, long timestamp, int stepSize) {
        // Steps longer than a week show a numeric date; shorter steps show only the abbreviated
        // weekday name.
        if (stepSize > 7) {
            return DateUtils.formatDateTime(context, timestamp, DateUtils.FORMAT_NUMERIC_DATE);
        } else {
            return WEEKDAY_FORMAT.format(timestamp);
        }
    }

    public static String formatDateTime(Context context, long timestamp) {
        return DateUtils.formatDateTime(context, timestamp, DateUtils.FORMAT_NUMERIC_DATE);
    }

    public static Calendar getCalendar(long timestamp) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestamp);
        return calendar;
    }

    public static long endOfDay(long timestamp) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestamp);
        setEndOfDay(calendar);
        return calendar.getTimeInMillis();
    }

    public static long startOfDay(long timestamp) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestamp);
        setStartOfDay(calendar);
        return calendar.getTimeInMillis();
    }

    public static long endOfMonth(long timestamp) {
        final Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestamp);
        calendar.set(Calendar.DAY_OF_MONTH,
                calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        setEndOfDay(calendar);
        return calendar.getTimeInMillis();
    }

    public static long startOfMonth(long timestamp) {
        final Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestamp);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        setStartOfDay(calendar);
        return calendar.getTimeInMillis();
    }

    public static long getPeriodStart(int detailedStart, Plan.PeriodType
            periodType, int rateAndRushHourDays) {
        final long now = System.currentTimeMillis();
        return computePeriodStart(detailedStart, periodType, rateAndRushHourDays, now);
    }

    public static long computePeriodStart(int detailedStart, Plan.PeriodType
            periodType, int rateAndRushHourDays, long now) {
        final Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(now);
        long start;
        if (periodType == Plan.PeriodType.MONTH) {
            // The start day is clamped to the month's length, so day 31 in a 30-day month uses the
            // 30th. The time of day is still now's, so when the start day is today it is not after
            // now and today is kept.
            calendar.set(Calendar.DAY_OF_MONTH,
                    Math.min(detailedStart, calendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
            start = calendar.getTimeInMillis();
            if (start > now) {
                // When that day is still ahead, the previous month is used and clamped again:
                // start day 31 on 10 February gives 28 February, which is ahead, so the result is
                // 31 January.
                calendar.add(Calendar.MONTH, -1);
                calendar.set(Calendar.DAY_OF_MONTH,
                        Math.min(detailedStart, calendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
                start = calendar.getTimeInMillis();
            }
        } else if (periodType == Plan.PeriodType.WEEK) {
            // detailedStart is used as a Calendar day-of-week value (1 is Sunday) within the
            // current week; a day that is still ahead moves back 7 days.
            calendar.set(Calendar.DAY_OF_WEEK, detailedStart);
            start = calendar.getTimeInMillis();
            if (start > now) {
                start -= DateUtils.WEEK_IN_MILLIS;
            }
        } else {

            // A DISABLED period, or a day count below 1, falls through to the 30-day window at the
            // end.
            if (rateAndRushHourDays == 1 && periodType != Plan.PeriodType.DISABLED) {
                // current day
                start = DateFormatUtils.startOfDay(now);
            }
            else if (rateAndRushHourDays > 1 && periodType != Plan.PeriodType.DISABLED) {
                // start day
                if (detailedStart > calendar.get(Calendar.DAY_OF_MONTH)) {
                    // The start day has not come yet this month, so the anchor moves to the
                    // previous month. If that month is too short, for example day 31 on 15 March
                    // after a 28-day February, the anchor becomes 1 March.
                    calendar.add(Calendar.MONTH, -1);
                    int month = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
                    if (month < detailedStart) {
                        calendar.add(Calendar.MONTH, 1);
                        calendar.set(Calendar.DATE, 1);
                    } else {
                        calendar.set(Calendar.DAY_OF_MONTH, detailedStart);
                    }
                } else {
                    calendar.set(Calendar.DAY_OF_MONTH, detailedStart);
                }
                DateFormatUtils.setStartOfDay(calendar);
                start = calendar.getTimeInMillis();

                calendar.add(Calendar.DAY_OF_YEAR, rateAndRushHourDays);

                // Steps forward one cycle at a time while the next boundary is before now. For
                // start day 5, 7 days and now on the 20th, this gives the 5th, then the 12th, then
                // the 19th, and the 26th stops the loop.
                while (calendar.getTimeInMillis() < now) {
                    start = DateFormatUtils.startOfDay(calendar.getTimeInMillis());
                    calendar.add(Calendar.DAY_OF_YEAR, rateAndRushHourDays);
                }

            } else {
                // sliding window of the last 30 days
                calendar.add(Calendar.DAY_OF_YEAR, -30);
                start = calendar.getTimeInMillis();
            }
        }
        // Every branch is snapped to midnight here, including the week and month starts and the
        // 30-day window, which still carry now's time of day.
        return DateFormatUtils.startOfDay(start);
    }

    public static long endOfWeek(long timestamp) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestamp);
        // With Sunday as the first day (1), this sets day 7, Saturday, of the same week.
        calendar.set(Calendar.DAY_OF_WEEK, calendar.getFirstDayOfWeek() + 6);
        setEndOfDay(calendar);
        return calendar.getTimeInMillis();
    }

    public static long startOfWeek(long timestamp) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestamp);
        calendar.set(Calendar.DAY_OF_WEEK, calendar.getFirstDayOfWeek());
        setStartOfDay(calendar);
        return calendar.getTimeInMillis();
    }

    /**
     * Only the time fields change and the date stays, giving 23:59:59.999 of the same day.
     */
    public static void setEndOfDay(Calendar c) {
        c.set(Calendar.HOUR_OF_DAY, 23);
        c.set(Calendar.MINUTE, 59);
        c.set(Calendar.SECOND, 59);
        c.set(Calendar.MILLISECOND, 999);
    }

    public static void setStartOfDay(Calendar c) {
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
    }

    public static String formatDateAndTime(long timestamp) {
        Date date = new Date(timestamp);

        SimpleDateFormat formatTime = new SimpleDateFormat("HH:mm", Locale.getDefault());

        // The date follows the default locale's short style, and the time is always 24-hour HH:mm,
        // joined by " | ".
        String dateString = DateFormat.getDateInstance(DateFormat.SHORT).format(date);
        String timeString = formatTime.format(date);

        return dateString + " | "+ timeString;
    }

}
