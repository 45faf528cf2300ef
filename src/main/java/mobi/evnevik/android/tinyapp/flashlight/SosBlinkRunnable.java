package mobi.evnevik.android.tinyapp.flashlight;

/**
 * One step of the screen SOS: even steps are dark and odd steps white, each lasting its
 * sosPattern entry, so the white phases spell S-O-S. Each cycle starts dark.
 */
public class SosBlinkRunnable implements Runnable {
	final SOSActivity activity;

	public SosBlinkRunnable(SOSActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.flashStep == 0) {
			// Marked white, so the toggle below turns the screen black.
			SOSActivity.markScreenOn(activity);
		}
		SOSActivity.toggleScreen(activity);
		activity.h.postDelayed(this, activity.sosPattern[activity.flashStep]);
		activity.flashStep = (activity.flashStep + 1) % activity.sosPattern.length;
	}
}
