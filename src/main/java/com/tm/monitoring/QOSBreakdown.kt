/*
 * Holds time spent in each service level plus the total, all defaulting to zero.
 */
package com.tm.monitoring

import androidx.annotation.Keep

@Keep
data class QOSBreakdown(
    val timeFullService: Long = 0,
    val timeLimitedService: Long = 0,
    val timeNoService: Long = 0,
    val totalTime: Long = 0
)
