/*
 * Forwards sensor lookups and listener registration to the system SensorManager behind
 * SensorProxy, fetched lazily on first use; a listener should be unregistered to stop the
 * callbacks that a registration starts.
 */
package device.services

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import platform.services.SensorProxy

class SensorService(
    private val context: Context
) : SensorProxy {

    private val sensorManagerLazy = lazy {
        context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
    }

    private fun getSensorManager() = sensorManagerLazy.value

    override fun unregisterListener(listener: SensorEventListener) {
        // Detaches the listener from every sensor it was registered on.
        getSensorManager()?.unregisterListener(listener)
    }

    override fun registerListener(listener: SensorEventListener, sensor: Sensor, samplingPeriodUs: Int) {
        getSensorManager()?.registerListener(listener, sensor, samplingPeriodUs)
    }

    override fun getDefaultSensor(type: Int): Sensor? {
        // Null when the device has no sensor of this type.
        return getSensorManager()?.getDefaultSensor(type)
    }
}
