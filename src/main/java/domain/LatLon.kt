package domain

/**
 * A sample's position: a ValidLatLon when the sample had a location fix, else NoLatLon.
 */
sealed class LatLon {
    abstract val isValid: Boolean
}

data class ValidLatLon(val latitude: Double, val longitude: Double) : LatLon() {
    override val isValid: Boolean
        get() = true
}

object NoLatLon : LatLon() {
    override val isValid: Boolean
        get() = false
}
