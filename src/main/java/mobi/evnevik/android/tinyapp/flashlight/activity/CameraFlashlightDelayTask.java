package mobi.evnevik.android.tinyapp.flashlight.activity;

import java.util.TimerTask;

/**
 * Runs on the timer's thread 5 s after the last touch and asks the handler to hide the torch icon.
 */
public class CameraFlashlightDelayTask extends TimerTask {
	final CameraFlashlight activity;

	public CameraFlashlightDelayTask(CameraFlashlight activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.handler.sendEmptyMessage(1);
	}
}
