/*
 * Keeps the camera flash lit by taking pictures in a chain: each picture callback restarts the
 * preview and takes the next picture while lightOn is true. The camera lives in the shared static
 * Unitle.mCamera. safeCameraOpen fills it, having released any earlier one and set flash mode ON,
 * and releaseCameraAndPreview empties it. onResume opens the camera and calls open(), which
 * toggles the light, as do clicks on the switch. onPause clears both flags and onStop releases the
 * camera.
 */
package mobi.evnevik.android.tinyapp.flashlight.fragment;

import android.content.SharedPreferences;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import mobi.evnevik.android.tinyapp.flashlight.R;
import mobi.evnevik.android.tinyapp.flashlight.util.StandardExceptionParser;
import mobi.evnevik.android.tinyapp.flashlight.util.Unitle;
import mobi.evnevik.android.tinyapp.flashlight.view.CameraPreview;

/**
 * 通过连续拍照让闪光灯保持点亮
 */
public class ZteLightFragment extends Fragment implements View.OnClickListener {

	/**
	 * Kept in a field because the callback passes itself to the next takePicture call.
	 */
	private Camera.PictureCallback mPicture;
	private boolean lightOn = false;
	private boolean open = false;
	private MediaPlayer mediaPlayer;
	private ImageView switchImg, soundImg, lockImg;
	private CameraPreview mPreview;
	private boolean isOpenSound = false;
	long openFlashUserTime;
	long openFlashStart;
	private SharedPreferences.Editor editor;
	private boolean isFirstOpenFlash;
	private SharedPreferences preferences;
	long openFlashEnd;

	/**
	 * Detaches the preview before releasing. Setting the static to null lets the next
	 * safeCameraOpen open a new camera.
	 */
	private void releaseCameraAndPreview() {
		if (Unitle.mCamera != null) {
			mPreview.setCamera(null);
			Unitle.mCamera.release();
			Log.e("Light", "ReleaseCamera");
			Unitle.mCamera = null;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.zte_fragment_light, container, false);
		initView(view);
		init();
		return view;
	}

	private void initView(View view) {
		mPreview = new CameraPreview(getActivity(), null);
		FrameLayout preview = (FrameLayout) view.findViewById(R.id.camera_preview);
		preview.addView(mPreview);

		mPicture = new Camera.PictureCallback() {
			@Override
			public void onPictureTaken(byte[] data, Camera camera) {
				// The chain ends at the first callback after lightOn turns false or the camera is
				// released.
				if (lightOn && Unitle.mCamera != null) {
					Unitle.mCamera.startPreview();
					Unitle.mCamera.takePicture(null, null, mPicture);
				}
			}
		};

		switchImg = (ImageView) view.findViewById(R.id.light_switch);
		switchImg.setOnClickListener(this);
	}

	private void init() {
	}

	private void safeCameraOpen(int id) {
		openFlashStart = SystemClock.elapsedRealtime();

		try {
			// Any camera already held is released first, so Camera.open does not fail because this
			// app still owns it.
			releaseCameraAndPreview();
			if (Unitle.mCamera == null) {
				Unitle.mCamera = Camera.open(id);
			}
			Camera.Parameters para = Unitle.mCamera.getParameters();
			Log.e("Light", "FlashMode..."
					+ Unitle.mCamera.getParameters().getSupportedFlashModes()
							.toString());
			List<Camera.Size> sizes = Unitle.mCamera.getParameters()
					.getSupportedPictureSizes();
			LinkedList<String> strings = new LinkedList<String>();
			for (Camera.Size size : sizes) {
				strings.add(size.width + "*" + size.height);
			}
			Log.e("Light", "PictureSize..." + Arrays.toString(strings.toArray()));
			// Fixed 320 by 240 picture and preview sizes; if the device rejects them,
			// setParameters throws, and the camera, left without the flash mode, is released
			// below, so the light shows off.
			para.setPictureSize(320, 240);
			para.setPreviewSize(320, 240);
			para.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
			Unitle.mCamera.setParameters(para);
			mPreview.setCamera(Unitle.mCamera);
		} catch (Exception e) {
			ArrayList<String> additionalPackages = new ArrayList<String>();
			StandardExceptionParser exceptionParser = new StandardExceptionParser(
					getActivity(), additionalPackages);
			String threadName = Thread.currentThread().getName();
			String description = exceptionParser.getDescription(threadName, e);
			Log.e("localException", description);
			// Leaves Unitle.mCamera null after a failure, which openLight reads as the light being
			// off.
			releaseCameraAndPreview();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// open is false after onPause, so open() here turns the light on.
		safeCameraOpen(0);
		open();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Clearing lightOn stops the picture chain at its next callback. Clearing open makes the
		// next onResume light it again.
		lightOn = false;
		open = false;
	}

	@Override
	public void onStop() {
		super.onStop();
		releaseCameraAndPreview();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mediaPlayer != null) {
			mediaPlayer.release();
		}
	}

	private void openLight() {
		if (!lightOn) {

			// Opens the camera again even if onResume already did, so each turn-on starts from
			// fresh parameters.
			safeCameraOpen(0);
			lightOn = Unitle.mCamera != null;
			if (Unitle.mCamera != null) {
				try {
					// Starts the picture chain; if it fails, lightOn goes back to false.
					Unitle.mCamera.takePicture(null, null, mPicture);
				} catch (Exception e) {
					lightOn = false;
				}
			}
		}
	}

	private void open() {
		if (!open) {
			openLight();
			// open mirrors lightOn, so a failed camera open shows the off image.
			open = lightOn;
			// A new player is created each time the light is turned on; the previous one is
			// released first, and the last one in onDestroy.
			if (mediaPlayer != null) {
				mediaPlayer.release();
			}
			mediaPlayer = MediaPlayer.create(getActivity(), R.raw.switch_button);
			switchImg.setImageResource(open ? R.drawable.light_on : R.drawable.light_off);
		} else if (open) {
			open = false;
			lightOn = false;
			switchImg.setImageResource(R.drawable.light_off);
		}
		// The click sound plays on both on and off, but only when sound is enabled and a player
		// exists.
		if (isOpenSound && mediaPlayer != null) {
			mediaPlayer.start();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.light_switch) {
			open();
		}
	}

}
