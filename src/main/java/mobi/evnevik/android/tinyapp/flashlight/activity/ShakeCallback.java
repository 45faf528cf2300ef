/*
 * Forwards each shake from ShakeDetector to FlashlightActivity.toggleFlash(false), the same call
 * the auto-off handler makes.
 */
package mobi.evnevik.android.tinyapp.flashlight.activity;

import mobi.evnevik.android.tinyapp.flashlight.util.ShakeDetector;

/**
 * Toggles the flashlight tab's flash on each shake.
 */
public class ShakeCallback implements ShakeDetector.Callback {
	final FlashlightActivity activity;

	public ShakeCallback(FlashlightActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onShake() {
		activity.toggleFlash(false);
	}
}
