package mobi.evnevik.android.tinyapp.flashlight.activity;

/**
 * One step of the SOS tab's blinking: switches the torch and waits the current pattern's entry
 * for this step, wrapping to the first entry at the end. Even steps are dark and odd steps lit,
 * so the lit phases of the SOS pattern spell S-O-S. Each cycle starts dark.
 */
public class SosBlinkRunnable implements Runnable {
	final SosActivity activity;

	public SosBlinkRunnable(SosActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.blinkIndex == 0) {
			// Marked on, so the toggle below switches the torch off.
			SosActivity.markFlashOn(activity);
		}
		SosActivity.toggleFlash(activity);
		activity.handler.postDelayed(this, activity.currentPattern[activity.blinkIndex]);
		activity.blinkIndex = (activity.blinkIndex + 1) % activity.currentPattern.length;
	}
}
