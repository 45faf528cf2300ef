/*
 * Runs a flashlight screen that drives the camera flash through the static CameraHolder.camera,
 * with power, help and sound buttons and a battery gauge. onResume opens the camera and then calls
 * toggleFlash, which opens it again because cameraOpened is false, sets flash mode "on" and takes
 * a picture so the flash fires; after that, power taps flip between the on and off states. onPause
 * only clears the two state flags, while onStop releases the camera and adds the seconds since
 * onStart to the usage total kept on AppData. When opening the camera fails, an error report, the
 * open duration and a first-open flag are written into AppData. A BatteryReceiver registered in
 * onCreate resizes the gauge on each battery broadcast.
 */
package mobi.evnevik.android.tinyapp.flashlight.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import mobi.evnevik.android.tinyapp.flashlight.R;
import mobi.evnevik.android.tinyapp.flashlight.bean.AppData;
import mobi.evnevik.android.tinyapp.flashlight.dialog.HelpDialog;
import mobi.evnevik.android.tinyapp.flashlight.util.CameraHolder;
import mobi.evnevik.android.tinyapp.flashlight.view.CameraPreview;
import mobi.evnevik.android.tinyapp.flashlight.util.ErrorReporter;
import mobi.evnevik.android.tinyapp.flashlight.util.PrefUtils;

public class ZteFlashlight extends Activity implements View.OnClickListener {

	/**
	 * True while the screen shows the on state; toggleFlash flips it, and onPause resets it so the
	 * toggle in the next onResume turns the light on again.
	 */
	private boolean flashOn = false;
	/**
	 * Set once toggleFlash has opened the camera and taken a picture; it is cleared on the off
	 * path and in onPause, so the next turn-on opens the camera again.
	 */
	boolean cameraOpened = false;

	private ImageView helpButton;
	private ImageView powerButton;
	private ImageView soundButton;
	private CameraPreview cameraPreview;
	Camera.PictureCallback pictureCallback;
	private MediaPlayer mediaPlayer;

	private static final String PREF_FLASHLIGHT = "mobi.evnevik.android.tinyapp.flashlight_preferences";
	private SharedPreferences preferences;
	private SharedPreferences.Editor preferencesEditor;
	private boolean firstOpen;

	/**
	 * Timestamps are elapsedRealtime milliseconds; elapsedSeconds and duration are whole seconds
	 * from integer division, e.g. 2500 ms gives 2.
	 */
	long startTime, stopTime, elapsedSeconds, openTime, closeTime, duration;

	ImageView batteryView;
	AppData appData;
	private BatteryReceiver batteryReceiver;
	private ImageView batteryLabel;

	private boolean soundOn = false;

	/**
	 * The camera lives in a static field on CameraHolder, so this frees it for every user of that
	 * field; the field is set to null, so a second call does nothing.
	 */
	private void releaseCamera() {
		if (CameraHolder.camera != null) {
			cameraPreview.setCamera(null);
			CameraHolder.camera.release();
			Log.e("Light", "ReleaseCamera");
			CameraHolder.camera = null;
		}
	}

	/**
	 * The open timer and status "0" are set before anything can throw, so the catch block can
	 * measure how long the failed attempt took.
	 */
	private void openCamera() {
		openTime = SystemClock.elapsedRealtime();
		appData.setStatus("0");
		try {
			// Any camera still held is released first, since Camera.open throws while the device
			// is in use.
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
			Log.e("Light", "PictureSize..." + Arrays.toString(dimenList.toArray()));
			// Sizes are fixed at 320x240 whatever the logged list says; if the device rejects
			// them, setParameters throws and control lands in the catch block.
			parameters.setPictureSize(320, 240);
			parameters.setPreviewSize(320, 240);
			// With flash mode "on" the flash fires when a picture is taken, which is what
			// toggleFlash relies on.
			parameters.setFlashMode("on");
			CameraHolder.camera.setParameters(parameters);
			cameraPreview.setCamera(CameraHolder.camera);
		} catch (Exception e) {
			/* pref for statistics */

			List<String> additionalPackages = new ArrayList<String>();
			// The failure is stored on AppData instead of being rethrown, and the activity keeps
			// running; CameraHolder.camera may be null afterwards, so callers check it before use.
			String errorReport = new ErrorReporter(ZteFlashlight.this, additionalPackages)
					.buildReport(Thread.currentThread().getName(),
							e);
			appData.setErrorMessage(errorReport);
			Log.e("localException", e.toString());

			closeTime = SystemClock.elapsedRealtime();
			duration = (closeTime - openTime) / 1000;
			appData.setOpenDuration(duration);

			// The flag is "1" only on the first failure that AppData calls reportable: the
			// preference defaults to true and is then committed as false, so later failures get
			// "0".
			firstOpen = preferences.getBoolean("isFirstOpenFlash", true);
			if (appData.isReportable() && firstOpen == true) {
				appData.setFirstOpenFlag("1");
				preferencesEditor.putBoolean("isFirstOpenFlash", false);
				preferencesEditor.commit();
			} else {
				appData.setFirstOpenFlag("0");
			}
		}
	}

	/**
	 * Turning on opens the camera only when cameraOpened is false, then takes a picture so the
	 * flash fires, and any exception from takePicture is dropped. Turning off changes only the
	 * flags and images and keeps the camera held.
	 */
	private void toggleFlash() {
		if (flashOn == false) {
			flashOn = true;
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
			// A player is created only on the on branch, after the previous one is released. Turning
			// off replays whichever player was created last, if any.
			if (mediaPlayer != null) {
				mediaPlayer.release();
			}
			mediaPlayer = MediaPlayer.create(this, R.raw.ynsound3);
			// The help button works only in the on state; onCreate starts it disabled.
			helpButton.setEnabled(true);
			powerButton.setImageResource(R.drawable.power_on);
			helpButton.setImageResource(R.drawable.help_on);
			
		} else if (flashOn == true) {
			flashOn = false;
			cameraOpened = false;
			helpButton.setEnabled(false);
			powerButton.setImageResource(R.drawable.power_off);
			helpButton.setImageResource(R.drawable.help_off);
		}
		if (soundOn && mediaPlayer != null) {
			mediaPlayer.start();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.power_button) {
			toggleFlash();
		} else if (v.getId() == R.id.help_button) {
			// The previous player is released before the pin sound is created, so only one player
			// is alive at a time.
			if (mediaPlayer != null) {
				mediaPlayer.release();
			}
			mediaPlayer = MediaPlayer.create(this, R.raw.pinsound);
			if (soundOn && mediaPlayer != null) {
				mediaPlayer.start();
			}
			new HelpDialog(ZteFlashlight.this).show();
		} else if (v.getId() == R.id.sound_button) {
			if (!soundOn) {
				soundOn = true;
				soundButton.setImageResource(R.drawable.sound_on);
			} else {
				soundOn = false;
				soundButton.setImageResource(R.drawable.sound_off);
			}
			// The sound setting is saved under "zte_flashlight_sound", the key ZteSosActivity also
			// reads and writes, so both screens share it.
			PrefUtils.saveBoolean(getApplicationContext(), "zte_flashlight_sound", soundOn);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zte_flashlight);

		// The cast needs the application class to be AppData; any other Application class throws
		// ClassCastException here.
		appData = (AppData) getApplicationContext();

		preferences = this.getSharedPreferences(PREF_FLASHLIGHT,
				Activity.MODE_PRIVATE);
		// The editor is kept for the first-open flag that openCamera commits.
		preferencesEditor = this.getSharedPreferences(PREF_FLASHLIGHT,
				Activity.MODE_PRIVATE).edit();

		cameraPreview = new CameraPreview(this);
		FrameLayout previewFrame = (FrameLayout) findViewById(R.id.camera_preview);
		previewFrame.addView(cameraPreview);
		pictureCallback = new FlashPictureCallback(this);

		powerButton = (ImageView) findViewById(R.id.power_button);
		powerButton.setOnClickListener(this);
		helpButton = (ImageView) findViewById(R.id.help_button);
		helpButton.setEnabled(false);
		helpButton.setOnClickListener(this);
		soundButton = (ImageView) findViewById(R.id.sound_button);
		soundButton.setOnClickListener(this);
		batteryView = (ImageView) findViewById(R.id.batteryView);
		batteryLabel = (ImageView) findViewById(R.id.batteryLabel);

		// ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver gets the current level
		// right after registration; it stays registered until onDestroy, not only while the screen
		// is visible.
		batteryReceiver = new BatteryReceiver(this);
		IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
		registerReceiver(batteryReceiver, filter);
		batteryView.setBackgroundResource(R.drawable.battery_green);

	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(batteryReceiver);
		if (mediaPlayer != null) {
			mediaPlayer.release();
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// Only the flags are reset here; the camera stays held until onStop.
		cameraOpened = false;
		flashOn = false;
		super.onPause();
	}

	public void onResume() {
		// openCamera runs, then toggleFlash finds flashOn and cameraOpened false and opens the
		// camera once more before taking the picture, so the screen always comes back in the on
		// state.
		openCamera();
		if (PrefUtils.isBatteryShown(getApplicationContext())) {
			batteryView.setVisibility(View.VISIBLE);
			batteryLabel.setVisibility(View.VISIBLE);
		} else {
			batteryView.setVisibility(View.INVISIBLE);
			batteryLabel.setVisibility(View.INVISIBLE);
		}
		soundOn = PrefUtils.getBoolean(getApplicationContext(), "zte_flashlight_sound");
		if (soundOn) {
			soundButton.setImageResource(R.drawable.sound_on);
		} else {
			soundButton.setImageResource(R.drawable.sound_off);
		}
		toggleFlash();
		super.onResume();
	}

	protected void onStart() {
		startTime = SystemClock.elapsedRealtime();
		// Status "-1" marks the screen as started; openCamera overwrites it with "0".
		appData.setStatus("-1");
		super.onStart();
	}

	public void onStop() {
		stopTime = SystemClock.elapsedRealtime();
		// Whole seconds since onStart, e.g. 61500 ms counts as 61, are added to the AppData usage
		// total before the camera is freed.
		elapsedSeconds = (stopTime - startTime) / 1000;
		appData.addUsageTime(elapsedSeconds);
		releaseCamera();
		super.onStop();
	}

	/**
	 * Sets the gauge width from one of six tiers of the "level" extra, treated as a percentage;
	 * together the tiers cover every integer.
	 */
	public class BatteryReceiver extends BroadcastReceiver {

		final ZteFlashlight activity;

		public BatteryReceiver(ZteFlashlight activity) {
			this.activity = activity;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			int level = intent.getExtras().getInt("level");

			// The bitmap is decoded on every broadcast only to read its size.
			Bitmap battery = BitmapFactory.decodeResource(activity.getResources(),
					R.drawable.battery_bg);
			int imageWidth = battery.getWidth();
			// The height is the bitmap height over 1.5, e.g. 90 px gives 60.
			int imageHeight = (int) (battery.getHeight() / 1.5);
			ViewGroup.LayoutParams layoutParams = activity.batteryView
					.getLayoutParams();

			if (100 <= level) {
				layoutParams.width = (int) (imageWidth / 1.3);
			} else if (80 <= level && 100 > level) {
				layoutParams.width = (int) (imageWidth / 1.6);
			} else if (55 < level && 80 > level) {
				// Level 60 falls in 56 to 79 and gets half the width, e.g. 130 px gives 65; level
				// 55 falls in the next tier instead.
				layoutParams.width = imageWidth / 2;
			} else if (45 <= level && 55 >= level) {
				layoutParams.width = (int) (imageWidth / 2.5);
			} else if (20 <= level && 45 > level) {
				layoutParams.width = (int) (imageWidth / 3.5);
			} else if (20 > level) {
				layoutParams.width = (int) (imageWidth / 5.5);
			}

			layoutParams.height = imageHeight;
			activity.batteryView.setLayoutParams(layoutParams);
		}
	}
}
