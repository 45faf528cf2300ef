package mobi.evnevik.android.tinyapp.flashlight.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * Message 1, sent 5 s after the last touch, hides the torch icon on the UI thread.
 */
public class CameraFlashlightHandler extends Handler {
	final CameraFlashlight activity;

	public CameraFlashlightHandler(CameraFlashlight activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1) {
			activity.torchIcon.setVisibility(View.INVISIBLE);
			activity.iconVisible = false;
		}
	}
}
