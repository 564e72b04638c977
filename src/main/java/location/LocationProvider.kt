package location

import android.content.Context
import android.location.Location
import android.location.LocationManager
import androidx.core.content.ContextCompat

/**
 * The device's position for a sampling run: the newest last known fix of the location providers,
 * or null when there is none or location access is not allowed.
 */
class LocationProvider(context: Context) {
    private val locationManager: LocationManager? =
        ContextCompat.getSystemService(context, LocationManager::class.java)

    fun currentLocation(): Location? {
        val manager = locationManager ?: return null
        return try {
            manager.getProviders(true)
                .mapNotNull { manager.getLastKnownLocation(it) }
                .maxByOrNull { it.time }
        } catch (e: SecurityException) {
            null
        }
    }
}
