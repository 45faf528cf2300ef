/*
 * Shows a full-screen surface that lights the flash through the static CameraHolder.camera and
 * closes on the first tap. Which branch toggleFlash takes depends on the static
 * CameraHolder.enabled flag, not on a field of this activity. A tap on the root layout toggles,
 * broadcasts the CLOSE_FLASH action and finishes; onStop sends a stats map and releases the
 * camera.
 */
package mobi.evnevik.android.tinyapp.flashlight.activity;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import mobi.evnevik.android.fw3.StatsReporter;
import mobi.evnevik.android.tinyapp.flashlight.R;
import mobi.evnevik.android.tinyapp.flashlight.util.CameraHolder;
import mobi.evnevik.android.tinyapp.flashlight.view.CameraPreview;
import mobi.evnevik.android.tinyapp.flashlight.util.ErrorReporter;

public class ZteSurfaceViewActivity extends Activity implements View.OnClickListener {

	
	boolean cameraOpened = false;
	private CameraPreview cameraPreview;
	Camera.PictureCallback pictureCallback;

	RelativeLayout rootLayout;

	private void releaseCamera() {
		if (CameraHolder.camera != null) {
			cameraPreview.setCamera(null);
			CameraHolder.camera.release();
			Log.e("Light", "ReleaseCamera");
			CameraHolder.camera = null;
		}
	}

	/**
	 * Releases any held camera, reopens camera 0 at 320x240 with flash mode "on", and hands it to
	 * the preview. On failure the exception goes to ErrorReporter and is logged, and
	 * CameraHolder.camera may be null afterwards.
	 */
	private void openCamera() {
		try {
			releaseCamera();

			if (CameraHolder.camera == null) {
				CameraHolder.camera = Camera.open(0);
			}
			Camera.Parameters parameters = CameraHolder.camera.getParameters();
			Log.e("Light", "FlashMode..."
					+ CameraHolder.camera.getParameters()
							.getSupportedFlashModes().toString());
			List<Camera.Size> sizeList = CameraHolder.camera.getParameters()
					.getSupportedPictureSizes();
			List<Object> dimenList = new LinkedList<Object>();
			for (Camera.Size size : sizeList) {
				dimenList.add(size.width + "*" + size.height);
				dimenList.add(size.height);
			}
			Log.e("Light",
					"PictureSize..." + Arrays.toString(dimenList.toArray()));
			parameters.setPictureSize(320, 240);
			parameters.setPreviewSize(320, 240);
			parameters.setFlashMode("on");
			CameraHolder.camera.setParameters(parameters);
			cameraPreview.setCamera(CameraHolder.camera);
		} catch (Exception e) {
			List<String> additionalPackages = new ArrayList<String>();
			new ErrorReporter(ZteSurfaceViewActivity.this, additionalPackages)
					.buildReport(Thread.currentThread().getName(),
							e);
			Log.e("localException", e.toString());
		}
	}

	private void toggleFlash() {
		// When enabled is true, the toggle clears it, reopens the camera and takes a picture so
		// the flash fires. onPause clears enabled, so the toggle in the next onResume only sets it
		// back to true, and the camera opened by onResume stays as it is. The next tap then
		// reopens the camera and fires the picture before the activity finishes.
		if (CameraHolder.enabled == true) {
			CameraHolder.enabled = false;
			if (cameraOpened == false) {
				openCamera();
				cameraOpened = true;
				if (CameraHolder.camera != null) {
					try {
						CameraHolder.camera.takePicture(null, null,
								pictureCallback);
					} catch (Exception e) {
					}
				}
			}
		} else {
			CameraHolder.enabled = true;
			cameraOpened = false;
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.light_surface) {
			toggleFlash();
			Intent intent = new Intent();
			// Receivers registered for this action are notified before finish is called.
			intent.setAction("android.flashlightactivity.action.CLOSE_FLASH");
			this.sendBroadcast(intent);
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title feature has to be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.zte_surface);
		rootLayout = (RelativeLayout) findViewById(R.id.light_surface);
		rootLayout.setOnClickListener(this);
		cameraPreview = new CameraPreview(this);
		FrameLayout previewFrame = (FrameLayout) findViewById(R.id.camera_preview);
		previewFrame.addView(cameraPreview);
		pictureCallback = new SurfacePictureCallback(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		cameraOpened = false;
		CameraHolder.enabled = false;
		super.onPause();
	}

	public void onResume() {
		openCamera();
		toggleFlash();
		super.onResume();
	}

	public void onStop() {
		// The same fixed keys and values go to StatsReporter on every stop, before the camera is
		// released.
		Map<String, String> vars = new HashMap<String, String>();
		vars.put("v19", "1");
		vars.put("v20", "0803");
		StatsReporter.getInstance().report(vars);
		releaseCamera();
		super.onStop();
	}
}
