package mobi.evnevik.android.tinyapp.flashlight.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.SystemClock;

/**
 * Listens to the accelerometer from construction on and reports each shake of the device.
 */
public class ShakeListener implements SensorEventListener {

	/**
	 * A shake is an acceleration beyond 2.5 g.
	 */
	private static final float SHAKE_ACCELERATION = 2.5f * SensorManager.GRAVITY_EARTH;

	/**
	 * One shake gesture lasts several readings; it is reported once per second at most.
	 */
	private static final long SHAKE_INTERVAL = 1000;

	public interface OnShakeListener {
		void onShake();
	}

	private final SensorManager sensorManager;
	private OnShakeListener onShakeListener;
	// Starts one interval back, so the first shake counts.
	private long lastShake = -SHAKE_INTERVAL;

	public ShakeListener(Context context) {
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_GAME);
	}

	/** Stops listening for good. */
	public void stop() {
		sensorManager.unregisterListener(this);
	}

	public void setOnShakeListener(OnShakeListener listener) {
		onShakeListener = listener;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float x = event.values[0], y = event.values[1], z = event.values[2];
		long now = SystemClock.elapsedRealtime();
		if (Math.sqrt(x * x + y * y + z * z) > SHAKE_ACCELERATION && now - lastShake >= SHAKE_INTERVAL) {
			lastShake = now;
			onShakeListener.onShake();
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
