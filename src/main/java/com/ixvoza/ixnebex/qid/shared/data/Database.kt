/*
 * Target database, serialized by kotlinx.serialization as its SerialName strings, not the constant
 * names.
 */
package com.ixvoza.ixnebex.qid.shared.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class Database {

    @SerialName("diptest")
    DEVELOPMENT,

    @SerialName("diptele")
    PRODUCTION
}
