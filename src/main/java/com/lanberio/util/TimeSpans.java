package com.lanberio.util;

import androidx.annotation.Keep;


import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.temporal.TemporalAdjusters;
import java.time.temporal.WeekFields;

import java.util.Locale;

import kotlin.jvm.internal.Intrinsics;

@Keep
public final class TimeSpans {
    public static final TimeSpans INSTANCE = new TimeSpans();

    private TimeSpans() {
    }

    public final TimeSpan last30Days() {
        return lastNDays(30);
    }

    /**
     * Start is midnight numDays before today, end is end of today: lastNDays(0) is today alone,
     * lastNDays(30) spans 31 calendar days.
     */
    public final TimeSpan lastNDays(long numDays) {
        LocalDateTime today = LocalDateTime.now();
        LocalDate todayDate = today.toLocalDate();
        LocalDateTime start = todayDate.atStartOfDay().minusDays(numDays);
        Intrinsics.checkNotNullExpressionValue(start, "minusDays(...)");

        Intrinsics.checkNotNull(todayDate);
        LocalDateTime end = TimeUtils.endOfDay(todayDate);
        return new TimeSpan(start, end);
    }

    public final TimeSpan thisMonth() {
        LocalDate today = LocalDate.now();
        LocalDate firstDay = today.withDayOfMonth(1);
        LocalDate lastDay = today.withDayOfMonth(today.lengthOfMonth());
        LocalDateTime start = firstDay.atStartOfDay();
        Intrinsics.checkNotNullExpressionValue(start, "atStartOfDay(...)");

        Intrinsics.checkNotNull(lastDay);
        LocalDateTime end = TimeUtils.endOfDay(lastDay);
        return new TimeSpan(start, end);
    }

    /**
     * The week starts on the default locale's first day of week and includes today; it always
     * covers seven days.
     */
    public final TimeSpan thisWeek() {
        Locale defaultLocale = Locale.getDefault();
        WeekFields weekFields = WeekFields.of(defaultLocale);
        DayOfWeek firstDayOfWeek = weekFields.getFirstDayOfWeek();
        // previousOrSame keeps today when today is itself the first day of the week.
        LocalDate firstDay = LocalDate.now().with(TemporalAdjusters.previousOrSame(firstDayOfWeek));
        LocalDate lastDay = firstDay.plusDays(6);
        LocalDateTime start = firstDay.atStartOfDay();
        Intrinsics.checkNotNullExpressionValue(start, "atStartOfDay(...)");

        Intrinsics.checkNotNull(lastDay);
        LocalDateTime end = TimeUtils.endOfDay(lastDay);
        return new TimeSpan(start, end);
    }

    public final TimeSpan today() {
        return lastNDays(0);
    }
}
