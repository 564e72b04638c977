/*
 * Holds one measurement record with device, SIM, network and location context, serialized through
 * MeasurementSerializer. Unset optionals default to -1 for numbers and empty strings for text, and
 * time is read from QuickInsights.currentTime() each time an instance is created without one.
 */
package com.ixvoza.ixnebex.qid.shared.data

import com.ixvoza.ixnebex.qid.shared.QuickInsights
import kotlinx.serialization.Serializable

@Serializable(with = MeasurementSerializer::class)
data class Measurement(
    val database: Database = Database.DEVELOPMENT,
    val retentionPolicy: RetentionPolicy = RetentionPolicy.WEEK,
    val group: String = "",
    val name: String = "",
    val time: Long = QuickInsights.currentTime(),

    // Optionals:
    val value: Long = -1,
    val additionalValue: String = "",

    val hour: Int = -1,
    val url: String = "",

    val weekDay: Int = -1,

    var randomIdentifier: String = "",

    var device: DeviceInfo = DeviceInfo(),
    var sim: SimInfo = SimInfo(),
    var network: NetworkInfo = NetworkInfo(),
    var location: LocationInfo = LocationInfo(),
) {
    /**
     * Overwrites the network field and returns this same instance, so it chains with useDefaultSim
     * in a builder style.
     */
    fun useDefaultNetwork(): Measurement {
        this.network = QuickInsights.currentNetwork()
        return this
    }

    fun useDefaultSim(): Measurement {
        this.sim = QuickInsights.currentSim()
        return this
    }
}
