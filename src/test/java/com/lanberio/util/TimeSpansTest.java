package com.lanberio.util;

import static org.junit.Assert.assertEquals;

import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.temporal.WeekFields;
import java.util.Locale;

import org.junit.Test;

public class TimeSpansTest {

    @Test
    public void lastNDaysRunsFromMidnightNDaysAgoToTheEndOfToday() {
        TimeSpan span = TimeSpans.INSTANCE.lastNDays(30);
        LocalDate today = LocalDate.now();
        assertEquals(today.minusDays(30).atStartOfDay(), span.getStart());
        assertEquals(today.atTime(LocalTime.MAX), span.getEnd());
    }

    @Test
    public void thisWeekCoversSevenDaysFromTheLocalesFirstDay() {
        TimeSpan span = TimeSpans.INSTANCE.thisWeek();
        assertEquals(WeekFields.of(Locale.getDefault()).getFirstDayOfWeek(), span.getStart().getDayOfWeek());
        assertEquals(Duration.ofDays(7).minusNanos(1), Duration.between(span.getStart(), span.getEnd()));
    }
}
