/*
 * Each retention tier is serialized as its @SerialName string instead of the constant name, so
 * WEEK encodes as "rp7d".
 */
package com.ixvoza.ixnebex.qid.shared.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class RetentionPolicy {
    @SerialName("rp1h")
    HOUR,

    @SerialName("rp1d")
    DAY,

    @SerialName("rp7d")
    WEEK,

    @SerialName("rp30d")
    MONTH,

    @SerialName("rp90d")
    QUARTER,

    @SerialName("rp1y")
    YEAR
}
