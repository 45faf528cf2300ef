package mobi.evnevik.android.tinyapp.flashlight.activity;

import android.hardware.Camera;

/**
 * Called once the picture that fired the ZTE flash is taken: records the flash as lit and, while
 * the light is on, restarts the preview that taking a picture stops.
 */
public class FlashPictureCallback implements Camera.PictureCallback {
	final ZteFlashlight activity;

	public FlashPictureCallback(ZteFlashlight activity) {
		this.activity = activity;
	}

	@Override
	public void onPictureTaken(byte[] data, Camera camera) {
		activity.appData.setStatus("1");
		if (activity.cameraOpened) {
			camera.startPreview();
		}
	}
}
