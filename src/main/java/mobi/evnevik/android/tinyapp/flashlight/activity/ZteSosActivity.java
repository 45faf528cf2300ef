/*
 * Runs an SOS screen with the same controls as ZteFlashlight: power, help and sound buttons, a
 * camera preview and a battery gauge. Unlike that screen, it keeps the Camera in its own camera
 * field instead of CameraHolder, and a failed open is only logged. onResume opens the camera and
 * then calls toggleFlash, which opens it again, sets flash mode "on" and takes a picture through
 * SosPictureCallback so the flash fires. Power taps then flip between the on and off states.
 * onPause clears the flags, onStop releases the camera, and onDestroy unregisters the battery
 * receiver and frees the media player.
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

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import mobi.evnevik.android.tinyapp.flashlight.R;
import mobi.evnevik.android.tinyapp.flashlight.dialog.HelpDialog;
import mobi.evnevik.android.tinyapp.flashlight.view.CameraPreview;
import mobi.evnevik.android.tinyapp.flashlight.util.PrefUtils;

public class ZteSosActivity extends Activity implements View.OnClickListener {

	private boolean flashOn = false;
	/**
	 * Cleared on the off path and in onPause, so the next turn-on opens the camera and fires a
	 * picture again.
	 */
	boolean cameraOpened = false;

	private ImageView helpButton;
	private ImageView powerButton;
	private ImageView soundButton;
	private CameraPreview cameraPreview;
	Camera.PictureCallback pictureCallback;
	private MediaPlayer mediaPlayer;

	/**
	 * This is the same preference file name that ZteFlashlight uses.
	 */
	private static final String PREF_SOSLIGHT = "mobi.evnevik.android.tinyapp.flashlight_preferences";
	private SharedPreferences preferences;
	private SharedPreferences.Editor preferencesEditor;

	long startTime;

	ImageView batteryView;
	private BatteryReceiver batteryReceiver;
	private ImageView batteryLabel;
	
	private boolean soundOn = false;
	/**
	 * This camera belongs to this activity alone; releaseCamera sets it to null, and toggleFlash
	 * checks for null before takePicture.
	 */
	Camera camera;

	/**
	 * The preview's camera is cleared before the release, and the field is set to null, so a
	 * second call does nothing.
	 */
	private void releaseCamera() {
		if (camera != null) {
			cameraPreview.setCamera(null);
			camera.release();
			Log.e("Light", "ReleaseCamera");
			camera = null;
		}
	}

	/**
	 * Each call releases and reopens camera 0. If Camera.open throws, camera stays null; if a
	 * later step throws, camera stays open with whatever parameters were already applied. In both
	 * cases the exception is only logged.
	 */
	private void openCamera() {
		startTime = SystemClock.elapsedRealtime();
		try {
			releaseCamera();
			camera = Camera.open(0);
			Camera.Parameters parameters = camera.getParameters();
			Log.e("Light", "FlashMode..."
					+ camera.getParameters().getSupportedFlashModes().toString());
			List<Camera.Size> sizeList = camera.getParameters()
					.getSupportedPictureSizes();
			List<Object> dimenList = new LinkedList<Object>();
			for (Camera.Size size : sizeList) {
				dimenList.add(size.width + "*" + size.height);
				dimenList.add(size.height);
			}
			Log.e("Light", "PictureSize..." + Arrays.toString(dimenList.toArray()));
			// Sizes are fixed at 320x240 whatever the device lists; flash mode "on" makes the
			// flash fire when takePicture runs.
			parameters.setPictureSize(320, 240);
			parameters.setPreviewSize(320, 240);
			parameters.setFlashMode("on");
			camera.setParameters(parameters);
			cameraPreview.setCamera(camera);
		} catch (Exception e) {
			Log.e("localException", e.toString());
			e.printStackTrace();
		}
	}

	/**
	 * Turning on opens the camera and takes a picture only when cameraOpened is false, and
	 * exceptions from takePicture are dropped. Turning off changes only flags and images; the
	 * camera stays held until onStop.
	 */
	private void toggleFlash() {
		if (flashOn == false) {
			flashOn = true;
			if (cameraOpened == false) {
				openCamera();
				cameraOpened = true;
				if (camera != null) {
					try {
						camera.takePicture(null, null, pictureCallback);
					} catch (Exception e) {
					}
				}
			}
			// Created only when turning on, after the previous one is released. The off branch
			// replays the last player, if any.
			if (mediaPlayer != null) {
				mediaPlayer.release();
			}
			mediaPlayer = MediaPlayer.create(this, R.raw.ynsound3);
			// The help button is usable only while on; onCreate starts it disabled.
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
			// The old player is released first, so a help tap leaves exactly the pin-sound player
			// alive.
			if (mediaPlayer != null) {
				mediaPlayer.release();
			}
			mediaPlayer = MediaPlayer.create(this, R.raw.pinsound);
			if (soundOn && mediaPlayer != null) {
				mediaPlayer.start();
			}
			new HelpDialog(ZteSosActivity.this).show();
		} else if (v.getId() == R.id.sound_button) {
			if (!soundOn) {
				soundOn = true;
				soundButton.setImageResource(R.drawable.sound_on);
			} else {
				soundOn = false;
				soundButton.setImageResource(R.drawable.sound_off);
			}
			// The key is shared with ZteFlashlight, so toggling sound here changes that screen
			// too.
			PrefUtils.saveBoolean(getApplicationContext(), "zte_flashlight_sound", soundOn);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zte_sos);

		preferences = this.getSharedPreferences(PREF_SOSLIGHT,
				Activity.MODE_PRIVATE);
		preferencesEditor = this.getSharedPreferences(PREF_SOSLIGHT,
				Activity.MODE_PRIVATE).edit();

		cameraPreview = new CameraPreview(this);
		FrameLayout previewFrame = (FrameLayout) findViewById(R.id.camera_preview);
		previewFrame.addView(cameraPreview);
		// The callback receives this activity.
		pictureCallback = new SosPictureCallback(this);

		powerButton = (ImageView) findViewById(R.id.power_button);
		powerButton.setOnClickListener(this);
		helpButton = (ImageView) findViewById(R.id.help_button);
		helpButton.setEnabled(false);
		helpButton.setOnClickListener(this);
		soundButton = (ImageView) findViewById(R.id.sound_button);
		soundButton.setOnClickListener(this);
		batteryView = (ImageView) findViewById(R.id.batteryView);
		batteryLabel = (ImageView) findViewById(R.id.batteryLabel);

		batteryReceiver = new BatteryReceiver(this);
		IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
		// Battery changes arrive as a sticky broadcast, so the gauge gets the current level at
		// once; it keeps updating until onDestroy.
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
		// Only the flags are reset; the camera is released later, in onStop.
		cameraOpened = false;
		flashOn = false;
		super.onPause();
	}

	public void onResume() {
		// openCamera runs and then toggleFlash opens the camera once more, because onPause cleared
		// both flags, so the screen always resumes in the on state.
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

	public void onStop() {
		releaseCamera();
		super.onStop();
	}

	/**
	 * Picks the gauge width from six tiers of the "level" extra, read as a percentage. For
	 * example, level 45 uses width over 2.5, so 130 px gives 52, and level 20 uses width over 3.5,
	 * giving 37.
	 */
	public class BatteryReceiver extends BroadcastReceiver {

		final ZteSosActivity activity;

		public BatteryReceiver(ZteSosActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			int level = intent.getExtras().getInt("level");

			Bitmap battery = BitmapFactory.decodeResource(activity.getResources(),
					R.drawable.battery_bg);
			int imageWidth = battery.getWidth();
			// The height is always the bitmap height over 1.5, e.g. 90 px gives 60.
			int imageHeight = (int) (battery.getHeight() / 1.5);
			ViewGroup.LayoutParams layoutParams = activity.batteryView
					.getLayoutParams();

			if (100 <= level) {
				layoutParams.width = (int) (imageWidth / 1.3);
			} else if (80 <= level && 100 > level) {
				layoutParams.width = (int) (imageWidth / 1.6);
			} else if (55 < level && 80 > level) {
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
