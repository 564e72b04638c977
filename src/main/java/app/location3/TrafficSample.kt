package app.location3

import app.location.LocationSample
import domain.LatLon
import domain.NoLatLon
import domain.ValidLatLon
import java.time.OffsetDateTime

/**
 * A stored location sample as the usage map shows it.
 */
data class TrafficSample(
    val dateTime: OffsetDateTime,
    val latLon: LatLon,
    val mobileBytes: Long,
    val wifiBytes: Long,
)

fun List<LocationSample>.toSamples(): List<TrafficSample> = map {
    val latitude = it.latitude
    val longitude = it.longitude
    TrafficSample(
        it.timestamp,
        if (latitude != null && longitude != null) ValidLatLon(latitude, longitude) else NoLatLon,
        it.usageMobileBytes,
        it.usageWifiBytes,
    )
}
