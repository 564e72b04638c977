package com.lanberio.util

import androidx.annotation.Keep
import datetime.epochMillis
import datetime.toLocalDateTime
import java.time.LocalDateTime

@Keep
data class TimeSpan(val start: LocalDateTime, val end: LocalDateTime) {

    val endTs: Long
        get() = end.epochMillis()

    val startTs: Long
        get() = start.epochMillis()


    /**
     * Secondary constructor taking epoch milliseconds; startTs and endTs convert back through
     * epochMillis.
     */
    constructor(startMillis: Long, endMillis: Long) : this(toLocalDateTime(startMillis), toLocalDateTime(endMillis))
}
