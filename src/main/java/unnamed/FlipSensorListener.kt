package unnamed

import android.app.Service
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener

/** Stops [service] when the phone is laid face down (accelerometer z well below zero). */
class FlipSensorListener(private val service: Service) : SensorEventListener {
    override fun onSensorChanged(event: SensorEvent) {
        if (event.values[2] < FACE_DOWN_Z) {
            service.stopSelf()
        }
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {}

    companion object {
        // Gravity is about 9.8 m/s^2, so a z below -8 means the screen faces the table.
        private const val FACE_DOWN_Z = -8f
    }
}
