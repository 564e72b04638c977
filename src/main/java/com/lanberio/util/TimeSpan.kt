/*
 * Holds a start and end LocalDateTime and exposes them as epoch milliseconds, converting both ways
 * with the device's current default zone.
 */
package com.lanberio.util

import androidx.annotation.Keep
import java.time.LocalDateTime
import java.time.ZoneId

@Keep
data class TimeSpan(val start: LocalDateTime, val end: LocalDateTime) {

    /**
     * This is recomputed on every read, so the value shifts if the default zone changes.
     */
    val endTs: Long
        get() = TimeUtils.INSTANCE.toEpochMillis(end, ZoneId.systemDefault())

    val startTs: Long
        get() = TimeUtils.INSTANCE.toEpochMillis(start, ZoneId.systemDefault())


    /**
     * Secondary constructor taking epoch milliseconds; startTs and endTs convert back through
     * TimeUtils.toEpochMillis.
     */
    constructor(startMillis: Long, endMillis: Long) : this(TimeUtils.toLocalDateTime2(startMillis, ZoneId.systemDefault()), TimeUtils.toLocalDateTime2(endMillis, ZoneId.systemDefault()))
}
