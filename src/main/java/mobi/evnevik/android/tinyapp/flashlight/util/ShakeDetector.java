package mobi.evnevik.android.tinyapp.flashlight.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.SystemClock;

/**
 * Tells its callback when the device is shaken: an acceleration of more than 2.5 g, at most once a
 * second so one shake counts once. ShakeListener is the same detector under the material light's names.
 */
public class ShakeDetector implements SensorEventListener {

	/** Told of each shake. */
	public interface Callback {
		void onShake();
	}

	private static final float SHAKE_G = 2.5f;
	private static final long QUIET_MS = 1000;

	private final SensorManager sensorManager;
	private Callback callback;
	private long lastShake = -QUIET_MS;

	public ShakeDetector(Context context) {
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
	}

	/** Sets the callback and starts listening to the accelerometer (none: nothing is heard). */
	public void setCallback(Callback callback) {
		this.callback = callback;
		sensorManager.registerListener(this,
				sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_GAME);
	}

	/** Stops listening for good. */
	public void stop() {
		sensorManager.unregisterListener(this);
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float x = event.values[0], y = event.values[1], z = event.values[2];
		double g = Math.sqrt(x * x + y * y + z * z) / SensorManager.GRAVITY_EARTH;
		long now = SystemClock.uptimeMillis();
		if (g > SHAKE_G && now - lastShake >= QUIET_MS) {
			lastShake = now;
			callback.onShake();
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
