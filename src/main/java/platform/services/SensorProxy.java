/*
 * Interface to fetch the default sensor of a type and to register or unregister a listener at a
 * sampling period.
 */
package platform.services;

import android.hardware.Sensor;
import android.hardware.SensorEventListener;

public interface SensorProxy {

    Sensor getDefaultSensor(int type);

    void unregisterListener(SensorEventListener sensorEventListener);

    void registerListener(SensorEventListener sensorEventListener, Sensor sensor, int samplingPeriodUs);
}
