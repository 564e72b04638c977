/*
 * Converts between java.time values, each method first checking its object arguments with Kotlin's
 * Intrinsics, which throw NullPointerException on null. The *Default variants take a bit mask that
 * swaps the given zone for the system default before delegating to the plain method. Instance
 * methods are reached through the INSTANCE singleton.
 */
package com.lanberio.util;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.OffsetDateTime;
import java.time.Period;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import kotlin.jvm.internal.Intrinsics;

public final class TimeUtils {
   public static final TimeUtils INSTANCE = new TimeUtils();

   private TimeUtils() {
   }

   public final TimeSpan subtractPeriod(TimeSpan span, Period amount) {
      Intrinsics.checkNotNullParameter(span, "<this>");
      Intrinsics.checkNotNullParameter(amount, "amount");
      // Both ends shift back by the same period; month arithmetic clamps to the last valid day, so
      // the span's length can change.
      LocalDateTime start = span.getStart().minus(amount);
      Intrinsics.checkNotNullExpressionValue(start, "minus(...)");
      LocalDateTime end = span.getEnd().minus(amount);
      Intrinsics.checkNotNullExpressionValue(end, "minus(...)");
      return new TimeSpan(start, end);
   }

   /** The last instant of the date's day. */
   public static final LocalDateTime endOfDay(LocalDate date) {
      Intrinsics.checkNotNullParameter(date, "<this>");
      // LocalTime.MAX is 23:59:59.999999999, so the result ends at nanosecond precision.
      LocalDateTime end = date.atTime(LocalTime.MAX);
      Intrinsics.checkNotNullExpressionValue(end, "atTime(...)");
      return end;
   }

   public final long toEpochMillis(LocalDateTime time, ZoneId zoneId) {
      Intrinsics.checkNotNullParameter(time, "<this>");
      Intrinsics.checkNotNullParameter(zoneId, "zoneId");
      // In a daylight-saving gap ZonedDateTime.of moves the time forward by the gap length, and in
      // an overlap it takes the earlier offset; midnight of the epoch day in UTC gives 0.
      return ZonedDateTime.of(time, zoneId).toInstant().toEpochMilli();
   }

   // Falls back to the system zone when bit 1 of the mask is set.
   public static long toEpochMillisDefault(TimeUtils utils, LocalDateTime time, ZoneId zoneId, int mask, Object marker) {
      if ((mask & 1) != 0) {
         // Mask 1 ignores the passed zone and mask 0 keeps it; a null zone with mask 0 fails the
         // null check in toEpochMillis.
         zoneId = ZoneId.systemDefault();
      }

      return utils.toEpochMillis(time, zoneId);
   }

   public static final LocalDateTime toLocalDateTime2(long millis, ZoneId zoneId) {
      Intrinsics.checkNotNullParameter(zoneId, "zoneId");
      // The millis are read as an instant and then shown as wall time in the zone, so 0 in UTC
      // becomes midnight of the epoch day.
      LocalDateTime time = Instant.ofEpochMilli(millis).atZone(zoneId).toLocalDateTime();
      Intrinsics.checkNotNullExpressionValue(time, "toLocalDateTime(...)");
      return time;
   }

   // Falls back to the system zone when bit 2 of the mask is set.
   public static LocalDateTime toLocalDateTime2Default(long millis, ZoneId zoneId, int mask, Object marker) {
      if ((mask & 2) != 0) {
         zoneId = ZoneId.systemDefault();
      }

      return toLocalDateTime2(millis, zoneId);
   }

   public final OffsetDateTime toOffsetDateTime2(LocalDateTime time, ZoneId zoneId) {
      Intrinsics.checkNotNullParameter(time, "<this>");
      Intrinsics.checkNotNullParameter(zoneId, "zoneId");
      // The offset is the one in force at that local time in the zone, with the same gap and
      // overlap handling as atZone.
      OffsetDateTime offsetTime = time.atZone(zoneId).toOffsetDateTime();
      Intrinsics.checkNotNullExpressionValue(offsetTime, "toOffsetDateTime(...)");
      return offsetTime;
   }

   // Falls back to the system zone when bit 1 of the mask is set.
   public static OffsetDateTime toOffsetDateTime2Default(TimeUtils utils, LocalDateTime time, ZoneId zoneId, int mask, Object marker) {
      if ((mask & 1) != 0) {
         zoneId = ZoneId.systemDefault();
      }

      return utils.toOffsetDateTime2(time, zoneId);
   }
}
