/*
 * Holds one measurement sample together with device, SIM and network codes, cell, location and
 * time-of-day context, written under short wire keys through @SerialName. Only database and
 * retentionPolicy lack defaults, so decoding fails when either is missing, while every other key
 * may be absent and takes its default.
 */
package com.ixvoza.ixnebex.qid.shared.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Absent values use sentinels rather than nulls: -1 for numeric fields including latitude and
 * longitude, "unknown" for device and radio strings, and an empty string for group, name, auxval,
 * rid and url.
 */
@Serializable
data class MeasurementSurrogate(
    @SerialName("db")
    val database: Database,
    @SerialName("rp")
    val retentionPolicy: RetentionPolicy,
    @SerialName("measure")
    val group: String = "",
    @SerialName("name")
    val name: String = "",
    @SerialName("time")
    val time: Long = 0L,
    @SerialName("value")
    val value: Long = -1L,
    @SerialName("auxval")
    val additionalValue: String = "",
    @SerialName("rid")
    val randomIdentifier: String = "",
    @SerialName("manufacturer")
    val manufacturer: String = "unknown",
    @SerialName("model")
    val model: String = "unknown",
    @SerialName("osv")
    val osVersion: String = "unknown",
    @SerialName("kernelv")
    val kernelVersion: String = "unknown",
    @SerialName("mcc_sim")
    val simmcc: Int = -1,
    @SerialName("mnc_sim")
    val simmnc: Int = -1,
    @SerialName("mcc_nw")
    val networkmcc: Int = -1,
    @SerialName("mnc_nw")
    val networkmnc: Int = -1,
    @SerialName("cellid")
    val cellId: String = "unknown",
    @SerialName("rat")
    val rat: String = "unknown",
    @SerialName("lat")
    val latitude: Long = -1L,
    @SerialName("lon")
    val longitude: Long = -1L,
    @SerialName("hour")
    val hour: Int = -1,
    @SerialName("wday")
    val wday: Int = -1,
    @SerialName("url")
    val url: String = ""
)
