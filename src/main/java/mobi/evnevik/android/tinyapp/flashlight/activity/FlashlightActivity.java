/*
 * Drives a torch screen that switches the camera flash through the shared CameraHolder camera and
 * its static flashOn flag, and keeps the switch, lock and camera icons in step with it. The
 * always_flash preference picks the camera's lifetime: opened in onCreate and released in
 * onDestroy, or opened in onResume and released in onPause. onResume also applies the compass,
 * sound, battery, auto-open, timeout, long-press and shake preferences. Each turn on or off writes
 * status figures into the application-wide AppData and sends an OPEN_FLASH or CLOSE_FLASH
 * broadcast. A daemon Timer holds at most one pending TimeoutTask while the light is on.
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
import android.hardware.Camera.Parameters;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.os.SystemClock;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import mobi.evnevik.android.tinyapp.flashlight.R;
import mobi.evnevik.android.tinyapp.flashlight.bean.AppData;
import mobi.evnevik.android.tinyapp.flashlight.dialog.HelpDialog;
import mobi.evnevik.android.tinyapp.flashlight.notification.FlashNotifier;
import mobi.evnevik.android.tinyapp.flashlight.util.CameraHolder;
import mobi.evnevik.android.tinyapp.flashlight.util.ErrorReporter;
import mobi.evnevik.android.tinyapp.flashlight.util.PrefUtils;
import mobi.evnevik.android.tinyapp.flashlight.util.ShakeDetector;
import mobi.evnevik.android.tinyapp.flashlight.util.ToastFactory;

public class FlashlightActivity extends Activity implements SurfaceHolder.Callback,
		OnClickListener, OnTouchListener {

	private SurfaceView surfaceView;
	private SurfaceHolder surfaceHolder;
	
	ImageView batteryView;
	private ImageView batteryBorder;
	ImageView switchButton;
	private ImageView lockView;
	private ImageView soundButton;
	private ImageView cameraButton;
	
	/**
	 * Returns the static instance field, which onCreate sets to the newest activity; it is null
	 * until the first onCreate runs.
	 */
	public static FlashlightActivity getInstance() {
		return instance;
	}

	/**
	 * Registered with the orientation sensor in onResume only when show_compass is on, and
	 * unregistered in onPause.
	 */
	public final SensorEventListener sensorListener = new CompassListener(this);
	
	boolean showCompass;
	ImageView compassView;
	ImageView compassNeedle;
	/**
	 * Local copy of CameraHolder.flashOn; turnOnFlash and turnOffFlash set both together. The
	 * camera button and the auto-open step in onResume read this copy, while toggleFlash reads the
	 * shared one.
	 */
	private boolean flashOn = false;
	private boolean isFirstOpen;
	private boolean fromLockScreen;

	private AppData appData;

	private boolean soundEnabled = false;
	
	private boolean alwaysFlash = false;
	private boolean timeoutEnabled;
	/**
	 * Set in onResume from set_timeout: "0" gives 120000, "1" gives 300000 and "2" gives 600000
	 * ms; any other value keeps the previous figure, which starts at 0.
	 */
	private int timeoutMillis;

	/**
	 * startTime and stopTime bracket one visible session between onStart and onStop; the flash
	 * pair below brackets a single turnOnFlash call.
	 */
	long startTime;
	long stopTime;
	long sessionSeconds;
	long flashStartTime;
	long flashEndTime;
	long flashDurationSeconds;

	private SharedPreferences prefs;
	private SharedPreferences.Editor prefsEditor;
	private Toast toast;
	private FlashNotifier notifier;

	private Parameters cameraParams;

	private BatteryReceiver batteryReceiver;

	MediaPlayer player;

	private Sensor compassSensor;
	private SensorManager sensorManager;
	private boolean sensorRegistered;
	
	RotateAnimation rotateAnimation;
	float rotation = 0f;

	/** Shake detector */
	private ShakeDetector shakeDetector = null;

	private boolean shakeEnabled = false;

	/**
	 * A full wake lock created in onCreate, acquired in onResume and released in onPause, so
	 * acquire and release stay paired.
	 */
	private PowerManager.WakeLock wakeLock = null;
	private PowerManager powerManager = null;

	private int cameraMode = 0;

	/**
	 * Created as a daemon timer, so it does not keep the process alive; onDestroy cancels it for
	 * good.
	 */
	private Timer timer = new Timer(true);

	final Handler handler = new ActivityHandler(this);

	/**
	 * Starts as a CloseTask; the first resetTimer cancels it, and any later schedule puts a
	 * TimeoutTask here instead.
	 */
	TimerTask closeTask = new CloseTask(this);
	public static FlashlightActivity instance;

	/**
	 * Always cancels the current task; when cancel is false it schedules a fresh TimeoutTask delay
	 * ms ahead, e.g. 120000 fires two minutes later. A new task is built each time because a
	 * TimerTask cannot be scheduled twice, and after onDestroy has cancelled the timer, schedule
	 * throws IllegalStateException.
	 */
	private void resetTimer(int delay, boolean cancel) {
		if (timer != null && closeTask != null) {
			closeTask.cancel();
			if (!cancel) {
				closeTask = new TimeoutTask(this);
				timer.schedule(closeTask, delay);
			}
		}
	}

	/**
	 * The on/off decision reads the shared CameraHolder.flashOn, not the local flashOn. fromTouch
	 * is true on the long-press touch path, which leaves the lock icon and camera button untouched.
	 */
	final void toggleFlash(boolean fromTouch) {
		if (!CameraHolder.flashOn) {
			// A new player replaces the previous one on every toggle but is only started when
			// sound is enabled.
			if (player != null) {
				player.release();
			}
			player = MediaPlayer.create(this, R.raw.opening);
			
			switchButton.setImageResource(R.drawable.ic_switch_on);
			turnOnFlash();
			// Turning the light on restarts the auto-off countdown.
			if (timeoutEnabled) {
				resetTimer(timeoutMillis, false);
			}
			if (!fromTouch) {
				if (prefs.getBoolean(
						"flashlight_show_lock", true)) {
					lockView.setVisibility(View.VISIBLE);
				} else {
					lockView.setVisibility(View.INVISIBLE);
				}
				cameraButton.setVisibility(View.VISIBLE);
			}
			
		} else if (CameraHolder.flashOn) {
			if (player != null) {
				player.release();
			}
			player = MediaPlayer.create(this, R.raw.opening);
			
			switchButton.setImageResource(R.drawable.ic_switch_off);
			
			turnOffFlash();
			if (timeoutEnabled) {
				// Turning the light off cancels any pending countdown without scheduling a new
				// one.
				resetTimer(timeoutMillis, true);
			}
			lockView.setVisibility(View.INVISIBLE);
			cameraButton.setVisibility(View.INVISIBLE);
		}
		
		if (soundEnabled && player != null) {
			player.start();
		}
		
	}

	/**
	 * Opens the shared camera only if none is held, so an open camera survives across activity
	 * instances. SURFACE_TYPE_PUSH_BUFFERS and the holder callback let surfaceCreated attach the
	 * preview display later. cameraParams is only refreshed when the surface view is found. On any
	 * failure, the camera is released and nulled so that the next call opens it again.
	 */
	private void openCamera() {
		try {
			if (CameraHolder.camera == null) {
				CameraHolder.camera = Camera.open();
			}
			surfaceView = (SurfaceView) findViewById(R.id.surface_view);
			if (surfaceView != null) {
				surfaceHolder = surfaceView.getHolder();
				surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
				surfaceHolder.addCallback(this);
				cameraParams = CameraHolder.camera.getParameters();
			}
		} catch (Exception e) {
			if (CameraHolder.camera != null) {
				CameraHolder.camera.release();
				CameraHolder.camera = null;
			}
			e.printStackTrace();
		}
	}

	/**
	 * Turns the flash off while the camera is still held, because turnOffFlash needs it to apply
	 * FLASH_MODE_OFF, and only then releases it and clears the shared reference.
	 */
	private void releaseCamera() {
		switchButton.setImageResource(R.drawable.ic_switch_off);
		lockView.setVisibility(View.INVISIBLE);
		cameraButton.setVisibility(View.INVISIBLE);
		turnOffFlash();
		if (CameraHolder.camera != null) {
			CameraHolder.camera.release();
			CameraHolder.camera = null;
		}
	}

	/**
	 * Sets torch mode, applies it and starts the preview. A NullPointerException, for example when
	 * cameraParams is still null because no surface view was found, leads to one retry that opens
	 * the camera if needed and fetches fresh parameters. Any other failure, including one in the
	 * retry, is reported through ErrorReporter, logged, stored in AppData and shown as a toast.
	 * The status, duration and first-open record below are written, and the broadcast is sent,
	 * whether the flash came on or not.
	 */
	private void turnOnFlash() {
		flashStartTime = SystemClock.elapsedRealtime();
		try {
			try {
				cameraParams.setFlashMode(Parameters.FLASH_MODE_TORCH);
				CameraHolder.camera.setParameters(cameraParams);
				CameraHolder.camera.startPreview();
				flashOn = true;
				CameraHolder.flashOn = true;
				// AppData gets status "1" when launched from the lock screen and "0" otherwise;
				// only the second case shows the toast.
				if (fromLockScreen) {
					appData.setFlashStatus("1");
				} else {
					appData.setFlashStatus("0");
					toast.setText(getResources().getString(R.string.toast_flash_open));
					toast.show();
				}
				appData.setErrorMessage("");
			} catch (NullPointerException e) {
				if (CameraHolder.camera == null) {
					CameraHolder.camera = Camera.open();
				}
				cameraParams = CameraHolder.camera.getParameters();
				cameraParams.setFlashMode(Parameters.FLASH_MODE_TORCH);
				CameraHolder.camera.setParameters(cameraParams);
				CameraHolder.camera.startPreview();
				flashOn = true;
				CameraHolder.flashOn = true;
				if (fromLockScreen) {
					appData.setFlashStatus("1");
				} else {
					appData.setFlashStatus("0");
					toast.setText(getResources().getString(R.string.toast_flash_open));
					toast.show();
				}
				appData.setErrorMessage("");
			}
		} catch (Exception e) {
			ArrayList additionalPackages = new ArrayList();
			ErrorReporter errorReporter = new ErrorReporter(this,
					additionalPackages);
			String message = errorReporter.report(Thread
					.currentThread().getName(), e);
			Log.e("description", message);
			appData.setFlashStatus("0");
			appData.setErrorMessage(message);
			toast.setText(getResources().getString(R.string.toast_cannot_flash));
			toast.show();
		}
		
		flashEndTime = SystemClock.elapsedRealtime();
		// Whole seconds spent inside this call, by integer division: 1500 ms gives 1 and 900 ms
		// gives 0.
		flashDurationSeconds = (flashEndTime - flashStartTime)/1000;
		appData.setFlashDuration(flashDurationSeconds);
		
		isFirstOpen = prefs.getBoolean("isFirstOpenFlash", true);
		// Records "1" only on the first turn-on ever, when AppData has a first-open record and the
		// stored isFirstOpenFlash flag is still true; clearing that flag makes every later call
		// record "0".
		if (appData.hasFirstOpenRecord() && isFirstOpen) {
			appData.setFirstOpenRecord("1");
			prefsEditor.putBoolean("isFirstOpenFlash", false);
			prefsEditor.commit();
		} else {
			appData.setFirstOpenRecord("0");
		}
		
		Intent openFlash = new Intent();
		openFlash.setAction("android.flashlightactivity.action.OPEN_FLASH");
		sendBroadcast(openFlash);
	}

	/**
	 * Touches the camera only when the shared flag says the light is on, and skips setParameters
	 * when no camera is held. A failure is only logged: both flags are still cleared and the
	 * broadcast is still sent, so the state always ends up off.
	 */
	final void turnOffFlash() {
		if (CameraHolder.flashOn) {
			try {
				cameraParams.setFlashMode(Parameters.FLASH_MODE_OFF);
				if (CameraHolder.camera != null) {
					CameraHolder.camera.setParameters(cameraParams);
					CameraHolder.camera.startPreview();
				}
			} catch (Exception e) {
				ArrayList additionalPackages = new ArrayList();
				ErrorReporter errorReporter = new ErrorReporter(this,
						additionalPackages);
				String message = errorReporter.report(Thread
						.currentThread().getName(), e);
				Log.e("description", message);
			}
		}

		CameraHolder.flashOn = false;
		flashOn = false;
		// The notifier is hidden only for lock-screen launches.
		if (fromLockScreen) {
			notifier.hide();
		}
		
		Intent closeFlash = new Intent();
		closeFlash.setAction("android.flashlightactivity.action.CLOSE_FLASH");
		sendBroadcast(closeFlash);
	}

	/**
	 * Routes clicks by view id. Taps on the switch button arrive here only when long_press_open is
	 * off, as onResume wires it.
	 */
	public void onClick(View v) {
		if (v.getId() == R.id.switch_button) {
			toggleFlash(false);
		} else if (v.getId() == R.id.lock_button) {
			// Plays the shoot sound if sound is on and then opens the help dialog.
			if (player != null) {
				player.release();
			}
			player = MediaPlayer.create(this, R.raw.shoot);
			
			if (soundEnabled && player != null) {
				player.start();
			}
			new HelpDialog(this).show();
			
			
		} else if (v.getId() == R.id.sound_button) {
        	if (!soundEnabled) {
        		soundEnabled = true;
        		soundButton.setImageResource(R.drawable.ic_sound_on);
        	} else {
        		soundEnabled = false;
        		soundButton.setImageResource(R.drawable.ic_sound_off);
        	}
        	// Persisted so that onResume restores the same sound setting on the next resume.
        	PrefUtils.putPref(getApplicationContext(), "flashlight_sound", 
        			soundEnabled);
		} else if (v.getId() == R.id.camera_button) {
			// The flash is turned off and the shared camera released before CameraFlashlight
			// starts, so that screen can open the camera itself.
			cameraMode = 0;
			if (flashOn) {
				turnOffFlash();
			}
			releaseCamera();
			Intent intent = new Intent();
			intent.setClass(FlashlightActivity.this, CameraFlashlight.class);
			startActivity(intent);
		}
	}


	/**
	 * Wires the views and listeners, reads preferences and registers for battery changes. The wake
	 * lock is only created here; onResume acquires it.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		Log.e("FlashlightActivity","onCreate");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.flashlight);
		instance = this;
		
		// fromLockScreen is read once per creation and decides the AppData status and notifier
		// handling in turnOnFlash and turnOffFlash.
		fromLockScreen = PrefUtils.isFromLockScreen(this);
		appData = (AppData) getApplicationContext();
		prefs = getSharedPreferences("mobi.evnevik.android.tinyapp.flashlight_preferences", MODE_PRIVATE);
		prefsEditor = getSharedPreferences("mobi.evnevik.android.tinyapp.flashlight_preferences", MODE_PRIVATE).edit();
		toast = ToastFactory.makeToast(this);
		
		powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK,
				"My Lock");
		batteryView = (ImageView) findViewById(R.id.battery_value);
		batteryBorder = (ImageView) findViewById(R.id.battery_border);
		switchButton = (ImageView) findViewById(R.id.switch_button);
		lockView = (ImageView) findViewById(R.id.lock_button);
		lockView.setOnClickListener(this);
        soundButton = (ImageView) findViewById(R.id.sound_button);
        soundButton.setOnClickListener(this);
        cameraButton = (ImageView) findViewById(R.id.camera_button);
        cameraButton.setOnClickListener(this);
		compassView = (ImageView) findViewById(R.id.compass_bg);
		compassNeedle = (ImageView) findViewById(R.id.compass_needle);
		notifier = new FlashNotifier(getApplicationContext());
		
		batteryReceiver = new BatteryReceiver(this);
		IntentFilter batteryFilter = new IntentFilter(
				Intent.ACTION_BATTERY_CHANGED);
		// ACTION_BATTERY_CHANGED is a sticky broadcast, so registering delivers the current level
		// at once; onDestroy unregisters the receiver.
		registerReceiver(batteryReceiver, batteryFilter);
		
		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		interpolator = new LinearInterpolator();
		
		batteryView.setBackgroundResource(R.drawable.ic_battery);
		
		// CameraHolder.flashOn is static and can still be true from an earlier instance, so the on
		// icon and lock are restored here.
		if (CameraHolder.flashOn) {
			switchButton.setImageResource(R.drawable.ic_switch_on);
			if (prefs.getBoolean("flashlight_show_lock",
					true)) {
				lockView.setVisibility(View.VISIBLE);
			} else {
				lockView.setVisibility(View.INVISIBLE);
			}
		}
		
		// Defaults to true, so the camera stays open for the whole activity lifetime unless the
		// preference turns this off.
		alwaysFlash = prefs.getBoolean("always_flash", true);
		if (alwaysFlash) {
			openCamera();
		}
	}
	
	/**
	 * Unregisters the battery receiver and cancels the timer. The camera is released here only in
	 * always_flash mode; otherwise onPause has already released it.
	 */
	protected void onDestroy() {
		Log.e("FlashlightActivity","onDestroy");
		unregisterReceiver(batteryReceiver);
		timer.cancel();
		if (player != null) {
			player.release();
		}
		if (alwaysFlash) {
			releaseCamera();
		}
		super.onDestroy();
	}
	
	LinearInterpolator interpolator;
	/**
	 * Undoes onResume in reverse: releases the wake lock, releases the camera when not in
	 * always_flash mode, cancels the countdown, drops the compass listener and stops shake
	 * detection.
	 */
	protected void onPause() {
		super.onPause();
		Log.e("FlashlightActivity","onPause");
		wakeLock.release();
		if (!alwaysFlash) {
			releaseCamera();
		}
		if (timeoutEnabled) {
			resetTimer(timeoutMillis, true);
		}
		if (sensorRegistered) {
			sensorManager.unregisterListener(sensorListener);
			sensorRegistered = false;
		}
		if (shakeEnabled) {
			shakeDetector.stop();
		}
	}
	
	/**
	 * Rereads every display and behaviour preference on each resume, so changes made in settings
	 * apply when the user returns.
	 */
	protected void onResume() {
		Log.e("FlashlightActivity","onResume");
		if (!CameraHolder.flashOn) {
			switchButton.setImageResource(R.drawable.ic_switch_off);
			lockView.setVisibility(View.INVISIBLE);
			
			cameraButton.setVisibility(View.INVISIBLE);
		} 
		
		alwaysFlash = prefs.getBoolean("always_flash", true);
		if (!alwaysFlash) {
			openCamera();
		} 
		wakeLock.acquire();
		
		showCompass = prefs.getBoolean("show_compass", false);
		if (showCompass) {
			compassNeedle.setVisibility(View.VISIBLE);
			compassView.setVisibility(View.VISIBLE);
		} else {
			compassNeedle.setVisibility(View.INVISIBLE);
			compassView.setVisibility(View.INVISIBLE);
		}
		// The compass is hidden when the device has no orientation sensor. If registration fails,
		// the dial is hidden and the needle gets a different background.
		compassSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
		if (showCompass) {
			if (compassSensor != null) {        
		         sensorRegistered = sensorManager.registerListener(sensorListener, 
		        		 compassSensor, SensorManager.SENSOR_DELAY_UI);
		         if (sensorRegistered) {
		        	 compassView.setVisibility(View.VISIBLE);
		        	 compassNeedle.setBackgroundDrawable(getResources().getDrawable(R.drawable.compass_bg));
		         } else {
		        	 compassView.setVisibility(View.INVISIBLE);
		        	 compassNeedle.setBackgroundDrawable(getResources().getDrawable(R.drawable.navi_blkshort));
		         }
			} else {
				compassNeedle.setVisibility(View.INVISIBLE);
				compassView.setVisibility(View.INVISIBLE);
			}
		}
		
		if (PrefUtils.isSoundButtonVisible(getApplicationContext())) {
			soundButton.setVisibility(View.VISIBLE);
		} else {
			soundButton.setVisibility(View.INVISIBLE);
        }
		if (PrefUtils.isBatteryVisible(getApplicationContext())) {
			batteryView.setVisibility(View.VISIBLE);
			batteryBorder.setVisibility(View.VISIBLE);
        } else {
        	batteryView.setVisibility(View.INVISIBLE);
			batteryBorder.setVisibility(View.INVISIBLE);
        }
		
		// auto_open_flash checks the local flashOn, so a light that is already on is not toggled
		// off.
		if (prefs.getBoolean("auto_open_flash", false)) {
			if (!flashOn) {
				if (player != null) {
					player.release();
				}
				player = MediaPlayer.create(this, R.raw.opening);
				
				switchButton.setImageResource(R.drawable.ic_switch_on);
				turnOnFlash();
				if (prefs.getBoolean("flashlight_show_lock",
						true)) {
					lockView.setVisibility(View.VISIBLE);
				} else {
					lockView.setVisibility(View.INVISIBLE);
				}
			}
        }
		
		timeoutEnabled = prefs.getBoolean("timeout_close", false);
		String timeout = prefs.getString("set_timeout", "0");
		if (timeout.equals("0")) {
			timeoutMillis = 2 * 60 * 1000;
		} else if (timeout.equals("1")) {
			timeoutMillis = 5 * 60 * 1000;
		} else if (timeout.equals("2")) {
			timeoutMillis = 10 * 60 * 1000;
		}
		// A light already on (auto-opened above, or left on while paused) gets its auto-off again.
		if (timeoutEnabled && CameraHolder.flashOn) {
			resetTimer(timeoutMillis, false);
		}
		
		soundEnabled = PrefUtils.getPrefBoolean(getApplicationContext(), "flashlight_sound");
		
		if (soundEnabled) {
			soundButton.setImageResource(R.drawable.ic_sound_on);
		} else {
			soundButton.setImageResource(R.drawable.ic_sound_off);
		}
		
		// With long_press_open, the click listener is removed and onTouch handles the switch
		// instead.
		if (prefs.getBoolean("long_press_open", false)) {
			switchButton.setOnTouchListener(this);
			switchButton.setLongClickable(true);
			switchButton.setOnClickListener(null);
		} else {
			switchButton.setOnClickListener(this);
			switchButton.setOnTouchListener(null);
		}
		
		shakeEnabled = prefs.getBoolean("shake_open_flash", false);
        if (shakeEnabled) {
            // A new detector is built on every resume while the setting is on; onPause stops it.
            shakeDetector = new ShakeDetector(this);
            shakeDetector.setCallback(new ShakeCallback(this));
        }
        
		super.onResume();
	}
	

	/**
	 * Marks the session start and resets the AppData flash status to "-1" each time the screen
	 * becomes visible.
	 */
	protected void onStart() {
		Log.e("FlashlightActivity","onStart");
		startTime = SystemClock.elapsedRealtime();
		appData.setFlashStatus("-1");
		super.onStart();
	}
	
	protected void onStop() {
		Log.e("FlashlightActivity","onStop");
		stopTime = SystemClock.elapsedRealtime();
		// Whole seconds visible, added to the AppData total: 125400 ms gives 125.
		sessionSeconds = (stopTime - startTime)/1000;
		appData.addSessionSeconds(sessionSeconds);
		super.onStop();
	}
    
    /**
     * Resizes the battery fill image from the broadcast level. The width is the battery_bg width
     * divided by a band factor, and the height is two thirds of its height. With a 200-pixel
     * width: level 100 gives 153, 90 gives 125, 60 gives 100, 50 gives 80, 30 gives 57 and 10
     * gives 36. A level of exactly 55 falls in the 45–55 band and 80 in the 80–99 band.
     */
    public class BatteryReceiver extends BroadcastReceiver {
		final FlashlightActivity activity;

		public BatteryReceiver(FlashlightActivity activity) {
			super();
			this.activity = activity;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			int level;
			level = intent.getExtras().getInt("level");
			Bitmap background = BitmapFactory.decodeResource(activity.getResources(),
					R.drawable.battery_bg);
			int width = background.getWidth();
			int height = (int) (background.getHeight() / 1.5);
			LayoutParams params = activity.batteryView.getLayoutParams();
			if (level >= 100) {
				width = (int) (width / 1.3);
				params.width = width;
			} else if ((level >= 80) && (level < 100)) {
				width = (int) (width / 1.6);
				params.width = width;
			} else if ((level > 55) && (level < 80)) {
				width = width / 2;
				params.width = width;
			} else if ((level >= 45) && (level <= 55)) {
				width = (int) (width / 2.5);
				params.width = width;
			} else if ((level >= 20) && (level < 45)) {
				width = (int) (width / 3.5);
				params.width = width;
			} else if (level < 20) {
				width = (int) (width / 5.5);
				params.width = width;
			}
			params.height = height;
			activity.batteryView.setLayoutParams(params);
		}
	}

	public static class OpenFlashBroadcast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("android.intent.action.OPEN_FLASH")) {
			}
		}

	}

	/**
	 * Toggles on both press and release, so in long-press mode the light stays on only while the
	 * button is held. Returning false leaves the event unconsumed, so the view's own touch
	 * handling still runs.
	 */
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			toggleFlash(true);
			break;
		case MotionEvent.ACTION_UP:
			toggleFlash(true);
			break;
		}
		return false;
	}
	
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		System.out.println("<i> surfaceChanged");
	}

	/**
	 * Attaches the shared camera's preview to the new surface when a camera is held; failures are
	 * only printed.
	 */
	public void surfaceCreated(SurfaceHolder holder) {
		System.out.println("<i> surfaceCreated");
		try {
			if (CameraHolder.camera != null) {
				CameraHolder.camera.setPreviewDisplay(holder);
				holder.addCallback(this);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only the holder reference is dropped; the camera stays open.
	 */
	public void surfaceDestroyed(SurfaceHolder holder) {
		System.out.println("<i> surfaceDestroyed");
		surfaceHolder = null;
	}
	

}
