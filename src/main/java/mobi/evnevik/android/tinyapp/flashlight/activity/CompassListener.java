/*
 * On each orientation reading, builds a 200 ms rotation from the angle saved on the activity to
 * the new one, pivoting on the needle's centre. It starts the rotation on the needle and stores
 * the new angle on the activity as the next start.
 */
package mobi.evnevik.android.tinyapp.flashlight.activity;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;

/**
 * Turns the compass needle from its last angle to the new heading of the orientation sensor.
 */
public class CompassListener implements SensorEventListener {
	final FlashlightActivity activity;

	public CompassListener(FlashlightActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// values[0] is the azimuth in degrees, negated so the needle turns opposite to the device;
		// a heading of 90 gives -90.
		float to = -event.values[0];
		activity.rotateAnimation = new RotateAnimation(activity.rotation, to,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		activity.rotateAnimation.setDuration(200);
		// Fill-after keeps the needle at the end angle once the short animation finishes.
		activity.rotateAnimation.setFillAfter(true);
		activity.rotateAnimation.setInterpolator(activity.interpolator);
		activity.compassNeedle.startAnimation(activity.rotateAnimation);
		// The next reading starts from this angle, so successive rotations chain without a jump.
		activity.rotation = to;
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
