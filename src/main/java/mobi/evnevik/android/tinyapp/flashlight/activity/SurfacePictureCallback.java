package mobi.evnevik.android.tinyapp.flashlight.activity;

import android.hardware.Camera;

/**
 * Called once the picture that fired the ZTE flash is taken: while the light is on, restarts the
 * preview that taking a picture stops.
 */
public class SurfacePictureCallback implements Camera.PictureCallback {
	final ZteSurfaceViewActivity activity;

	public SurfacePictureCallback(ZteSurfaceViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPictureTaken(byte[] data, Camera camera) {
		if (activity.cameraOpened) {
			camera.startPreview();
		}
	}
}
