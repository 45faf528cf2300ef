package mobi.evnevik.android.tinyapp.flashlight.activity;

import android.os.Handler;
import android.os.Message;

import mobi.evnevik.android.tinyapp.flashlight.util.CameraHolder;

/**
 * Turns the flash off on the UI thread when the auto-off timer fires (message 1).
 */
public class ActivityHandler extends Handler {
	final FlashlightActivity activity;

	public ActivityHandler(FlashlightActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1 && CameraHolder.flashOn) {
			activity.toggleFlash(false);
		}
	}
}
