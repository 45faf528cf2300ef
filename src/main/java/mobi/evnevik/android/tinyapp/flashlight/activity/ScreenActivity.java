/*
 * Turns the screen into a colored light. toggleScreenLight switches between a lit state, with the
 * chosen color and brightness applied to the window, and an idle state that shows the normal
 * backgrounds, battery gauge and sound button. onResume always ends by lighting the screen with
 * the current preferences, and onStop restores the brightness read from system settings at
 * creation. The two seek bars change brightness and color live and save them through PrefUtils,
 * and toggleScreenLight reads those values back. A daemon Timer posts to a main-thread Handler to
 * flip the controls after a delay, and a battery receiver resizes the gauge icon as the charge
 * level changes.
 */
package mobi.evnevik.android.tinyapp.flashlight.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;

import java.util.Timer;
import java.util.TimerTask;

import mobi.evnevik.android.tinyapp.flashlight.R;
import mobi.evnevik.android.tinyapp.flashlight.bean.AppData;
import mobi.evnevik.android.tinyapp.flashlight.util.PrefUtils;

public class ScreenActivity extends Activity implements OnClickListener, OnSeekBarChangeListener {
	private AppData appData;
	/**
	 * True while the screen light is on; toggleControls does nothing unless it is set.
	 */
	private boolean active = false;
	/**
	 * Read from the hide_icons preference in onResume; when true, the lit state starts with its
	 * controls hidden.
	 */
	private boolean hideIcons;
	private boolean soundOn = true;

	/**
	 * Top of the 0 to 255 brightness scale, used to map a value onto the window's 0 to 1
	 * brightness.
	 */
	private static int maxBrightness = 255;
	/**
	 * Brightness read from system settings in onCreate; it is restored when the light is turned
	 * off and in onStop.
	 */
	private int systemBrightness = 0;

	private MediaPlayer player;
	/**
	 * Elapsed-realtime stamps taken in onStart and onStop; duration is their difference in whole
	 * seconds.
	 */
	long startTime, stopTime, duration;

	private BatteryReceiver batteryReceiver; 
	 
	ImageView batteryBody;
	ImageView batteryIcon;
	ImageView powerButton;
	private ImageView soundButton;
	private ImageView hintView;
	private RelativeLayout background;
	private LinearLayout bottomBar;
	private LinearLayout controlPanel;
	SeekBar lightSeekBar, colorSeekBar;
	/**
	 * Tracks whether the power button and both seek bars are shown, so toggleControls knows which
	 * way to flip them.
	 */
	boolean controlsVisible;
	private SharedPreferences prefs;

	/**
	 * Created in onCreate, acquired in onResume and released in onPause, so the screen is held on
	 * only while this activity is in front.
	 */
	private WakeLock wakeLock = null;
	private PowerManager powerManager = null;

	/**
	 * An inner class, so it can reach the outer activity's resources and batteryIcon directly.
	 */
	public class BatteryReceiver extends BroadcastReceiver {
		final ScreenActivity activity;
		
		
		public BatteryReceiver(ScreenActivity activity) {
			super();
			this.activity = activity;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// Reads the charge level from the broadcast extras; a missing extra gives 0, which
			// falls into the lowest band.
			int level = intent.getExtras().getInt("level"); // 获得当前电量
			
			Bitmap batteryBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.battery_level);
			int dw = batteryBitmap.getWidth();
			// The gauge height is two thirds of the bitmap height: a 90 px tall bitmap gives 60.
			int dh = (int) (batteryBitmap.getHeight() / 1.5);
			
			LayoutParams params = batteryIcon.getLayoutParams();
			// The icon width is a fraction of the bitmap width chosen by level band: with a 200 px
			// wide bitmap, level 100 gives 153, level 60 gives 100 and level 10 gives 36.
			if (level >= 100) {
				params.width = (int) (dw / 1.3);
			} else if ((level >= 80) && (level < 100)) {
				params.width = (int) (dw / 1.6);
			} else if ((level > 55) && (level < 80)) {
				params.width = (dw / 2);
			} else if ((level >= 45) && (level <= 55)) {
				params.width = (int) (dw / 2.5);
			} else if ((level >= 20) && (level < 45)) {
				params.width = (int) (dw / 3.5);
			} else if (level < 20) {
				params.width = (int) (dw / 5.5);
			}
			
			params.height = dh;
			batteryIcon.setLayoutParams(params);
		}
		
	}
	
	// Read current brightness
	private static int readSystemBrightness(Activity activity) {
		int currentBrightness = 0;

		// Returns 0 if the setting cannot be read, since the exception is caught and only logged.
		ContentResolver contentResolver = activity.getContentResolver();
		try {
			currentBrightness = Settings.System.getInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return currentBrightness;
	}

	private void toggleControls() {
		if (active) {
			if (controlsVisible) {
				powerButton.setVisibility(View.INVISIBLE);
				lightSeekBar.setVisibility(View.INVISIBLE);
				colorSeekBar.setVisibility(View.INVISIBLE);
				controlsVisible = false;
			} else {
				powerButton.setVisibility(View.VISIBLE);
				lightSeekBar.setVisibility(View.VISIBLE);
				colorSeekBar.setVisibility(View.VISIBLE);
				controlsVisible = true;
				// Showing the controls also queues a timer task that calls this method again after
				// 5 s, which hides them.
				scheduleHide(5000, false);
			}
		}
	}
	
	// set current brightness
	private void setBrightness(int brightness) {
		// Writes to the parent activity's window, so this activity must run inside a parent; a
		// value of 128 gives a window brightness of about 0.502.
		WindowManager.LayoutParams attributes = getWindow().getAttributes();
		attributes.screenBrightness = (float) (brightness / (maxBrightness * 1.0)); // 将0到255的亮度范围转化到0到1之间。
                                                                                    // The brightness range(0~255)change to 0~1
		getParent().getWindow().setAttributes(attributes);
	}

	/**
	 * A daemon timer, whose thread does not keep the process alive; it is cancelled in onDestroy.
	 */
	private Timer hideTimer = new Timer(true);
	/**
	 * This first task is never scheduled; scheduleHide cancels it and schedules a fresh one.
	 */
	TimerTask hideTask = new TimerTask() {
		public void run() {
			Message message = new Message();
			message.what = 0;
			// Posting to the Handler moves the work from the timer thread to the main thread,
			// where views may be changed.
			handler.sendMessage(message);
		}
	};
	/**
	 * Created on the main thread while the activity is constructed, so its messages run there;
	 * message 0 flips the controls.
	 */
	final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				toggleControls();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Always cancels the pending task. With planToCancel false it schedules a new task after delay
	 * ms, because a cancelled TimerTask cannot be scheduled again.
	 */
	private void scheduleHide(int delay, boolean planToCancel) {
		if (hideTimer != null) {
			if (hideTask != null) {
				hideTask.cancel();
				if (!planToCancel) {
					hideTask = new TimerTask() {
						public void run() {
							Message message = new Message();
							message.what = 0;
							handler.sendMessage(message);
						}
					};
					hideTimer.schedule(hideTask, delay);
				}
			}
		}
	}
	
	private void toggleScreenLight() {
		if (!active) {
			// Status "1" marks the light as on; onStart sets it back to "0".
			appData.setScreenLightStatus("1");
			
			// The controls count as visible unless the hide_icons preference hides them.
			controlsVisible = !hideIcons;
			active = true;
			
			// Each toggle releases the previous player and creates a new one for the start or stop
			// sound played at the end of this method.
			if (player != null)
				player.release();
			player = MediaPlayer.create(this, R.raw.screen_screenlight);
			
			powerButton.setImageResource(R.drawable.button_screen_on);
			background.setBackgroundColor(getResources().getColor(R.color.screenlight_white));
			bottomBar.setBackgroundColor(getResources().getColor(R.color.screenlight_white));
			controlPanel.setBackgroundColor(getResources().getColor(R.color.screenlight_white));
			batteryBody.setVisibility(View.INVISIBLE);
			batteryIcon.setVisibility(View.INVISIBLE);
			hintView.setVisibility(View.INVISIBLE);
			soundButton.setVisibility(View.INVISIBLE);
			if (hideIcons) {
				lightSeekBar.setVisibility(View.INVISIBLE);
				colorSeekBar.setVisibility(View.INVISIBLE);
				powerButton.setVisibility(View.INVISIBLE);
			} else {
				lightSeekBar.setVisibility(View.VISIBLE);
				colorSeekBar.setVisibility(View.VISIBLE);
				powerButton.setVisibility(View.VISIBLE);
			}
			// Brightness of Light SeekBar
			int lightBrightness = PrefUtils.getInt(getApplicationContext(), "light_seekbar", 255);
			// Brightness defaults to 255, full brightness, when no value has been saved.
			setBrightness(lightBrightness);
			// Setting the progress can call onProgressChanged, which saves the value and queues a
			// 50 s hide; the scheduleHide call at the end of this branch replaces that task.
			lightSeekBar.setProgress(lightBrightness);
		
			// Color of Color SeekBar
			int colorIndex = PrefUtils.getInt(getApplicationContext(), "color_seekbar", 6);
			colorSeekBar.setProgress(colorIndex);
			// Index 6, the default, and any value outside 0 to 5 keep white; this mapping must
			// match the one in onProgressChanged.
			int colorValue = R.color.screenlight_white;
			if (colorIndex == 0) {
				colorValue = R.color.screenlight_green;
			} else if (colorIndex == 1) {
				colorValue = R.color.screenlight_blue;
			} else if (colorIndex == 2) {
				colorValue = R.color.screenlight_magenta;
			} else if (colorIndex == 3) {
				colorValue = R.color.screenlight_yellow;
			} else if (colorIndex == 4) {
				colorValue = R.color.screenlight_cyan;
			} else if (colorIndex == 5) {
				colorValue = R.color.screenlight_red;
			}
			// The chosen color overrides the white set earlier in this branch.
			background.setBackgroundColor(getResources().getColor(colorValue));
			bottomBar.setBackgroundColor(getResources().getColor(colorValue));
			controlPanel.setBackgroundColor(getResources().getColor(colorValue));
			
			// Hides the controls after 5 s. With hide_icons they are hidden already, so a pending
			// hide is only cancelled, and a tap shows them.
			scheduleHide(5000, hideIcons);
		} else if (active) {
			// Turning off hides the seek bars and restores the drawable backgrounds, the optional
			// battery gauge and sound button, and the system brightness.
			controlsVisible = false;
			active = false;

			if (player != null)
				player.release();
			player = MediaPlayer.create(this, R.raw.screen_screenlight);
			
			powerButton.setImageResource(R.drawable.selector_screen);
			background.setBackgroundResource(R.drawable.play_btn_bg);
			bottomBar.setBackgroundResource(R.drawable.gradient_bar_bg);
			controlPanel.setBackgroundResource(R.drawable.colorbar);
			if (PrefUtils.isBatteryIconEnabled(getApplicationContext())) {
				batteryBody.setVisibility(View.VISIBLE);
				batteryIcon.setVisibility(View.VISIBLE);
			}
			if (PrefUtils.isSoundButtonEnabled(getApplicationContext())) {
				soundButton.setVisibility(View.VISIBLE);
			}
			hintView.setVisibility(View.INVISIBLE);
			lightSeekBar.setVisibility(View.INVISIBLE);
			colorSeekBar.setVisibility(View.INVISIBLE);
			setBrightness(systemBrightness);
			
			// Passing true only cancels a pending hide, so no task flips the controls while the
			// light is off.
			scheduleHide(5000, true);
		}
	
		// play sound when start or stop
		if (soundOn) {
			// The sound plays on both transitions when soundOn is set; player can be null if
			// MediaPlayer.create failed.
			if (player != null)
				player.start();
		}
	}
	
	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.screen_toggle) {
			toggleScreenLight();
		} else if (view.getId() == R.id.volum_button) {
			if (!soundOn) {
				soundOn = true;
				soundButton.setImageResource(R.drawable.selector_sound_on);
			} else {
				soundOn = false;
				soundButton.setImageResource(R.drawable.selector_sound_off);
			}
			
			// Saved so that onResume restores the same sound setting next time.
			PrefUtils.putBoolean(getApplicationContext(), "screen_sound", soundOn);
		} else if (view.getId() == R.id.hint_view) {
			
		} else if (view.getId() == R.id.show_button) {
			// background carries the show_button id, so a tap anywhere on it shows or hides the
			// controls while the light is on.
			toggleControls();
		} else if (view.getId() == R.id.bottombar_show_button) {
			toggleControls();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_layout);
		
		appData = (AppData) getApplicationContext();
		// hide_icons is read from this named preferences file in onResume.
		prefs = getSharedPreferences("mobi.evnevik.android.tinyapp.flashlight_preferences", MODE_PRIVATE);
		
		powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// FULL_WAKE_LOCK keeps the screen on at full brightness while it is held.
		wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "My Lock");
		
		// Captured before the light changes anything, so it is the value restored later.
		systemBrightness = readSystemBrightness(this);
		
		batteryBody = (ImageView) findViewById(R.id.battery_body);
		batteryIcon = (ImageView) findViewById(R.id.battery_icon);
		
		powerButton = (ImageView) findViewById(R.id.screen_toggle);
		powerButton.setOnClickListener(this);
		soundButton = (ImageView) findViewById(R.id.volum_button);
		soundButton.setOnClickListener(this);
		hintView = (ImageView) findViewById(R.id.hint_view);
		hintView.setOnClickListener(this);
		bottomBar = (LinearLayout) findViewById(R.id.bottombar_show_button);
		bottomBar.setOnClickListener(this);
		background = (RelativeLayout) findViewById(R.id.show_button);
		background.setOnClickListener(this);
		controlPanel = (LinearLayout) findViewById(R.id.screen_control_panel);
		lightSeekBar = (SeekBar) findViewById(R.id.light_button);
		lightSeekBar.setOnSeekBarChangeListener(this);
		colorSeekBar = (SeekBar) findViewById(R.id.color_select);
		colorSeekBar.setOnSeekBarChangeListener(this);
		
		// Battery receiver
		batteryReceiver = new BatteryReceiver(this); 
		// ACTION_BATTERY_CHANGED is sticky, so registering delivers the current level at once and
		// then every change; onDestroy unregisters the receiver.
		IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED); 
		// 注册前Battery receiver
		registerReceiver(batteryReceiver, filter);
		
		batteryIcon.setBackgroundResource(R.drawable.level_change_animation);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// App结束时取消注册 Battery receiver
	 	// cancel register after app is over
		unregisterReceiver(batteryReceiver);
		// Stops the daemon timer thread and any pending hide task.
		hideTimer.cancel();
		
		if (player != null)
			player.release();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Matches the acquire in onResume; wake locks are reference counted by default, so each
		// acquire needs one release.
		wakeLock.release();
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		if (seekBar.getId() == R.id.light_button) {
			int brightness = progress;
			// Keep a minimum brightness so the screen never goes dark
			if (brightness < 30) { 
				brightness = 30;
			}
			// Progress 10 is raised to 30, which gives a window brightness of about 0.118 and is
			// also the value saved.
			setBrightness(brightness);
			
			PrefUtils.putInt(this, "light_seekbar", brightness);
		} else if (seekBar.getId() == R.id.color_select) {
			int colorValue;
			if (progress == 0) {
				colorValue = R.color.screenlight_green;
			} else if (progress == 1) {
				colorValue = R.color.screenlight_blue;
			} else if (progress == 2) {
				colorValue = R.color.screenlight_magenta;
			} else if (progress == 3) {
				colorValue = R.color.screenlight_yellow;
			} else if (progress == 4) {
				colorValue = R.color.screenlight_cyan;
			} else if (progress == 5) {
				colorValue = R.color.screenlight_red;
			} else {
				// Progress 6 and above maps to white, matching the color_seekbar default of 6.
				colorValue = R.color.screenlight_white;
			}
			background.setBackgroundColor(getResources().getColor(colorValue));
			bottomBar.setBackgroundColor(getResources().getColor(colorValue));
			controlPanel.setBackgroundColor(getResources().getColor(colorValue));
			
			PrefUtils.putInt(this, "color_seekbar", progress);
		}
		// Any change, whether from the user or from setProgress, pushes the hide back to 50 s;
		// onStopTrackingTouch shortens it to 5 s when the drag ends.
		scheduleHide(50000, false);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with the release in onPause.
		wakeLock.acquire();
		
		if (PrefUtils.isSoundButtonEnabled(getApplicationContext())) {
			soundButton.setVisibility(View.VISIBLE);
		} else {
			soundButton.setVisibility(View.INVISIBLE);
		}
		if (PrefUtils.isBatteryIconEnabled(getApplicationContext())) {
			batteryIcon.setVisibility(View.VISIBLE);
			batteryBody.setVisibility(View.VISIBLE);
		} else {
			batteryIcon.setVisibility(View.INVISIBLE);
			batteryBody.setVisibility(View.INVISIBLE);
		}
		
		// Preferences are read again on each resume, so changes made on the settings screen take
		// effect before the light is switched on below.
		hideIcons = prefs.getBoolean("hide_icons", false);
		soundOn = PrefUtils.getBoolean(getApplicationContext(), "screen_sound");
		if (soundOn) {
			soundButton.setImageResource(R.drawable.selector_sound_on);
		} else {
			soundButton.setImageResource(R.drawable.selector_sound_off);
		}
		
		if (active) {
			batteryBody.setVisibility(View.INVISIBLE);
			batteryIcon.setVisibility(View.INVISIBLE);
			soundButton.setVisibility(View.INVISIBLE);
			// Cleared so the toggle below lights the screen again, with the current settings.
			active = false;
		}
		
		// active is false at this point, so this call always switches the light on.
		toggleScreenLight();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		
		// Elapsed realtime is used so that wall-clock changes do not affect the measured duration.
		startTime = SystemClock.elapsedRealtime();
		appData.setScreenLightStatus("0");
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		
	}

	@Override
	protected void onStop() {
		super.onStop();

		// Restores the brightness read in onCreate whenever the activity leaves the screen.
		setBrightness(systemBrightness);
		stopTime = SystemClock.elapsedRealtime();
		// Integer division truncates to whole seconds: 125400 ms gives 125.
		duration = (stopTime - startTime) / 1000;
		appData.setScreenLightDuration(duration);
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// Once the user lets go of a seek bar, the controls hide 5 s later.
		scheduleHide(5000, false);
	}
	
}
