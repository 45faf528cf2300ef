package mobi.evnevik.android.tinyapp.flashlight.activity;

import java.util.TimerTask;

/**
 * The first hide task; like CameraFlashlightDelayTask it asks the handler to hide the torch icon.
 */
public class CameraFlashlightInitTask extends TimerTask {
	final CameraFlashlight activity;

	public CameraFlashlightInitTask(CameraFlashlight activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.handler.sendEmptyMessage(1);
	}
}
