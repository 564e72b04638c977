package app.location

import androidx.room.Entity
import androidx.room.PrimaryKey
import java.time.OffsetDateTime

/**
 * One row of sampling.db: the time of a sampling run, where the device was (when known) and the
 * bytes used on Wi-Fi and mobile since the run before.
 */
@Entity(tableName = "location_samples")
data class LocationSample(
    @PrimaryKey val timestamp: OffsetDateTime,
    val latitude: Double?,
    val longitude: Double?,
    val usageWifiBytes: Long,
    val usageMobileBytes: Long,
) {
    /** A sample taken without a location fix. */
    constructor(timestamp: OffsetDateTime, usageWifiBytes: Long, usageMobileBytes: Long) :
        this(timestamp, null, null, usageWifiBytes, usageMobileBytes)
}
