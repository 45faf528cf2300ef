/*
 * Runs a flashlight screen that drives the camera LED in torch mode and also lights the display
 * with a chosen color and brightness. Lifecycle callbacks own the camera: onResume opens it and
 * attaches a preview surface, turnOn and turnOff switch its flash mode, and onPause or onDestroy
 * release it. An SOS mode reposts blinkTask on a Handler. Each run steps through sosPattern,
 * flipping both flash and screen between dark and lit, until the task is removed or until
 * stopBlinkTask and resetFlashTask unwind it. Usage flags kept in AppData are reset in onStart,
 * set by clicks and torch results, and sent as a stats map in onStop.
 */
package mobi.evnevik.android.tinyapp.flashlight;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import mobi.evnevik.android.fw.AnimationCallback;
import mobi.evnevik.android.fw.FrameworkManager;
import mobi.evnevik.android.fw.GIFTView;
import mobi.evnevik.android.fw.GiftListener;
import mobi.evnevik.android.tinyapp.flashlight.util.ErrorReporter;
import mobi.evnevik.android.tinyapp.flashlight.bean.AppData;
import mobi.evnevik.android.tinyapp.flashlight.wxapi.WXApiFactory;

/**
 * One instance is the listener for gestures, the preview surface, clicks, touches, the flash
 * switch, the brightness bar and gift events, so each callback below dispatches on view id or on
 * shared fields rather than on separate listener objects.
 */
public class TorchActivity extends Activity implements GestureDetector.OnGestureListener, SurfaceHolder.Callback, View.OnClickListener, View.OnTouchListener, CompoundButton.OnCheckedChangeListener, SeekBar.OnSeekBarChangeListener, GiftListener {
	/**
	 * Null until onResume or turnOn opens it; set back to null after each release so that turnOn's
	 * fallback path opens a fresh one.
	 */
	Camera camera = null;
    /**
     * True only between a successful turnOn and the next turnOff.
     */
    private boolean torchOn;
    /**
     * Parameters read from camera and reused by turnOn and turnOff; while they are null, turnOn
     * falls into its NullPointerException path to fetch them.
     */
    Camera.Parameters cameraParams;
    private BroadcastReceiver batteryReceiver;
    PowerManager powerManager = null;
    PowerManager.WakeLock wakeLock = null;
    SharedPreferences prefs;
    Handler handler;
    private Button closeButton;
    private Button alarmButton;
    ImageView iconView;
    private ImageView overlay;
    ImageButton sosButton;
    ToggleButton torchToggle;
    ImageView menuButton;
    LinearLayout background;
    SeekBar brightnessBar;
    ToggleButton flashSwitch;
    ImageView soundButton;
    ImageView aboutButton;
    GIFTView splashView;
    GIFTView exitView;
	SurfaceView surfaceView;
	SurfaceHolder surfaceHolder;
	/**
	 * True while SOS blinking runs from the SOS button; the button's icon follows it, and onPause,
	 * onDestroy and resetFlashTask clear it.
	 */
	boolean sosRunning;
	/**
	 * Index into sosPattern of the phase blinkTask runs next; wraps to 0 after the last entry.
	 */
	int blinkStep;
	/**
	 * 1 when the blink loop last switched the flash on, 0 when it last switched it off.
	 */
	int blinkPhase;
	boolean hideAfterDelay;
	int defaultBackground;
	int screenWidth, screenHeight;
    private GestureDetector gestureDetector;
    /**
     * System brightness read in onCreate; used as the seek bar's starting progress and restored in
     * onPause and onDestroy.
     */
    private int savedBrightness = 0;
    private Animation fadeAnimation = null;
	boolean soundOn = false;
	MediaPlayer clickSound;
	private MediaPlayer soundEffect;
	/**
	 * Delays in milliseconds indexed by blinkStep (0..17), one entry a phase: even entries dark,
	 * odd entries lit, so the lit phases spell S-O-S.
	 */
	int sosPattern[] = {200, 700, 200, 700, 200, 700, 500, 1500, 200, 1500, 200, 1500, 500, 700, 200, 700, 200, 700};
	private RelativeLayout panel;
	AppData appData;
	/**
	 * Set in onCreate when the device lists the camera-flash feature and cleared when the camera
	 * fails to open; gates flings and decides whether SOS blinks the flash or opens SOSActivity.
	 */
	boolean hasFlash = false;
	private boolean splashVisible = false;
	private boolean exitVisible = false;
	/**
	 * Static, so one value is shared by every instance; when true, onResume skips opening the
	 * camera.
	 */
	public static boolean cameraDisabled = false;
	private com.tencent.mm.sdk.openapi.IWXAPI wxApi;
	/**
	 * startTime and stopTime are wall-clock milliseconds taken in onStart and onStop; durationSec
	 * is their difference in whole seconds.
	 */
	long startTime;
	long stopTime;
	long durationSec;
	private GoogleAnalyticsTracker tracker;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.main);
		// The application object also serves as the store for the usage flags that onStop sends.
		appData = (AppData) getApplicationContext();
		splashVisible = false;
		exitVisible = false;
		findViewById(R.id.iv_exit).setVisibility(View.GONE);
		findViewById(R.id.iv_exit).setOnClickListener(this);
		FrameworkManager.getInstance().init(this);
		// Extras marking a launch from a notification; when from is not_de and stat is 1, the open
		// is reported with the rid_n2 message id.
		String not_de_from = getIntent().getStringExtra("from");
		String not_de_stat = getIntent().getStringExtra("stat");
		String not_de_msgid = getIntent().getStringExtra("rid_n2");
		if("not_de".equals(not_de_from) && "1".equals(not_de_stat)) {
			FrameworkManager.getInstance().onNotificationOpened(this, not_de_msgid);
			// Removing from and stat and storing the intent back means a later getIntent no longer
			// matches, so the same open is not reported twice.
			Intent intent = getIntent();
			intent.removeExtra("from");
			intent.removeExtra("stat");
			setIntent(intent);
		} else {
			FrameworkManager.getInstance().onLaunch(this);
		}
		FrameworkManager.getInstance().setGiftListener(this);
		// init wxAPI
    	wxApi = WXApiFactory.createApi(this);
    	findViewById(R.id.iv_wx).setOnClickListener(this);
    	// Share icon visibility follows the cb_show_weixin_share_icon setting, shown by default;
    	// onResume reads it again so a change made in settings applies on return.
    	boolean show_weixin_share_icon = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("cb_show_weixin_share_icon", true);
    	if(show_weixin_share_icon) {
    		findViewById(R.id.iv_wx).setVisibility(View.VISIBLE);
    	} else {
    		findViewById(R.id.iv_wx).setVisibility(View.INVISIBLE);
    	}
    	// Tells the framework, with request type 1, whether the share icon is shown.
    	Map<String, String> params = new HashMap<String, String>();
    	params.put("req_type", "1");
		params.put("wxicon", show_weixin_share_icon ? "1" : "0");
		FrameworkManager.getInstance().sendRequest(params);
		handler = new Handler();
	    DisplayMetrics metrics = new DisplayMetrics();
	    getWindowManager().getDefaultDisplay().getMetrics(metrics);
	    screenWidth = metrics.widthPixels;
	    screenHeight = metrics.heightPixels;
	    // Read before the seek bar is set up, because the bar's progress starts from this value.
	    savedBrightness = TorchActivity.getSystemBrightness(this);
	    background = (LinearLayout) findViewById(R.id.background);
	    panel = (RelativeLayout) findViewById(R.id.main_panel);
		closeButton = (Button) findViewById(R.id.btn_close);
	    closeButton.setOnClickListener(this);
	    alarmButton = (Button) findViewById(R.id.btn_alarm);
	    alarmButton.setOnClickListener(this);
	    sosButton = (ImageButton) findViewById(R.id.btn_sos);
	    sosButton.setOnClickListener(this);
	    surfaceView = (SurfaceView) findViewById(R.id.surface);
		aboutButton = (ImageView) findViewById(R.id.btn_about);
		aboutButton.setOnClickListener(this);
		brightnessBar = (SeekBar) findViewById(R.id.brightness_bar);
		brightnessBar.setProgress(savedBrightness);
	    brightnessBar.setOnSeekBarChangeListener(this);
	    iconView = (ImageView) findViewById(R.id.iconview);
	    overlay = (ImageView) findViewById(R.id.overlay);
	    soundButton = (ImageView) findViewById(R.id.btn_sound);
	    soundButton.setOnClickListener(this);
	    flashSwitch = (ToggleButton) findViewById(R.id.flash_switch);
	    flashSwitch.setOnCheckedChangeListener(this);
	    flashSwitch.setOnClickListener(this);
	    menuButton = (ImageView) findViewById(R.id.btn_menu);
	    menuButton.setOnClickListener(this);
	    // Binding before the feature scan gives the toggle a listener whether or not a flash is
	    // found.
	    bindTorchToggle();
	    // Image restored to the torch toggle in onPause and onDestroy when the toggle is
	    // unchecked.
	    defaultBackground = R.drawable.ic_toggle_off;
	    tracker = GoogleAnalyticsTracker.getInstance();
	    tracker.startNewSession("UA-XXXXXXXX-X", 20, this);
	    tracker.trackPageView("/flashlight_28");
	    // Each feature listed before the camera-flash entry stores 0 and rebinds the toggle;
	    // finding the entry stores 1, sets hasFlash and stops the scan. With features [A, B,
	    // flash] the stored value goes 0, 0, 1; with no flash entry it ends at 0, and with an
	    // empty list it is never set.
	    FeatureInfo[] feature = getPackageManager().getSystemAvailableFeatures();
	    for (FeatureInfo featureInfo : feature) {
			if(PackageManager.FEATURE_CAMERA_FLASH.equals(featureInfo.name)) {
				appData.setHasFlash("1");
				hasFlash = true;
				flashSwitch.setBackgroundResource(R.drawable.ic_flash_switch_off);
				torchToggle= (ToggleButton) findViewById(R.id.torch_button);
				torchToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
				        	turnOn();
				        } else {
				        	turnOff();
				        }
					}
				});
				break;
			}
			else {
				appData.setHasFlash("0");
				bindTorchToggle();
			}
		}
	    alarmButton.bringToFront();
	    // Touches on the background reach this detector through onTouch, and the detector calls
	    // onDown and onFling.
	    gestureDetector = new GestureDetector(this);
	    background.setOnTouchListener(this);
	    background.setLongClickable(true);
	    handler = new Handler();
	    // Holds the background and setcolor settings that onPause, onResume and
	    // applyBackgroundColor read.
	    prefs = getSharedPreferences("mobi.evnevik.android.tinyapp.flashlight_preferences", 0);
  	    powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // A full wake lock keeps the screen and CPU awake; onResume acquires it and onPause
        // releases it, so each acquire must be matched by a release.
        wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "My Lock");
        background.setLongClickable(true);
        handler = new Handler();
	}

	// Method to turn on the torch
	public final void turnOn() {
		// The fast path reuses camera and cameraParams. If either is null, the
		// NullPointerException path opens the camera when needed, reads its parameters and
		// retries. Any other failure, including one inside that path, reaches the outer catch,
		// which stores torch result 0 with an error report and shows a toast. Success stores 1,
		// and only the fallback path also clears the report.
		try {
			try {
				cameraParams.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
				camera.setParameters(cameraParams);
				// The torch mode is applied through the preview, so the preview starts after the
				// parameters are set.
				camera.startPreview();
			    torchOn = true;
			    appData.setTorchResult("1");
			} catch (NullPointerException ne) {
				if(camera == null) {
					camera = Camera.open();
		        }
		        cameraParams = camera.getParameters();
		        cameraParams.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
		        camera.setParameters(cameraParams);
		        camera.startPreview();
		        torchOn = true;
		        appData.setTorchResult("1");
		        appData.setErrorReport("");
			}
		} catch (Exception e) {
			ArrayList<String> al = new ArrayList<String>();
			ErrorReporter er = new ErrorReporter(this, al);
			String report = er.buildReport(Thread.currentThread().getName(), e);
			appData.setTorchResult("0");
	        appData.setErrorReport(report);
	        Toast.makeText(getApplicationContext(), getString(R.string.toast_device_information), Toast.LENGTH_LONG).show();
		}
	}

    // Method to turn off the torch
    public final void turnOff() {
    // Guarded by torchOn, so a call with the torch already off, or before any camera was opened,
    // touches no camera state; the flag is cleared either way.
    if (torchOn){
    		cameraParams.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
	    	camera.setParameters(cameraParams);
	    	camera.startPreview();
	    }
    	torchOn = false;
    }
    
    // Method to start blinking
    public final void startBlink(){
    	// Resets the cycle so blinkTask begins at the first dark phase of sosPattern; handler.post
    	// runs it on a later pass of the message loop.
    	blinkPhase = 0;
    	blinkStep = 0;
    	handler.post(blinkTask);
    }

    // Marks the flash as lit in the blink cycle
    static void markBlinkOn(TorchActivity activity) {
    	activity.blinkPhase = 1;
    }

    // Flips the flash on or off during blinking
    static void toggleBlinkFlash(TorchActivity activity) {
    	// Alternates on blinkPhase: 1 turns the flash off and stores 0, and any other value turns
    	// it on and stores 1.
    	if (activity.blinkPhase == 1) {
    		activity.turnOff();
    		activity.blinkPhase = 0;
    	} else {
    		activity.turnOn();
    		activity.blinkPhase = 1;
    	}
    }

    // Shows the controls and hides the brightness bar
    static void showControls(TorchActivity activity) {
    	activity.menuButton.setVisibility(View.VISIBLE);
    	activity.iconView.setVisibility(View.VISIBLE);
    	activity.soundButton.setVisibility(View.VISIBLE);
    	activity.flashSwitch.setVisibility(View.VISIBLE);
    	activity.aboutButton.setVisibility(View.VISIBLE);
    	// The bar and the controls swap visibility as a pair; here the bar goes GONE, while
    	// showBrightnessBar hides the controls with INVISIBLE so they keep their layout space.
    	activity.brightnessBar.setVisibility(View.GONE);
    	activity.torchToggle.setVisibility(View.VISIBLE);
    	activity.sosButton.setVisibility(View.VISIBLE);
    }

    // Shows the brightness bar and hides the controls
    static void showBrightnessBar(TorchActivity activity) {
    	activity.brightnessBar.setVisibility(View.VISIBLE);
    	activity.iconView.setVisibility(View.INVISIBLE);
    	activity.menuButton.setVisibility(View.INVISIBLE);
    	activity.soundButton.setVisibility(View.INVISIBLE);
    	activity.flashSwitch.setVisibility(View.INVISIBLE);
    	activity.aboutButton.setVisibility(View.INVISIBLE);
    	activity.torchToggle.setVisibility(View.INVISIBLE);
    	activity.sosButton.setVisibility(View.INVISIBLE);
    }
    
    // Blinking runnable task
	Runnable blinkTask = new Runnable(){
	// Trace from startBlink: at step 0 the phase is marked 1, so the toggle turns the flash off
	// and stores 0, the screen dims and the next run waits 200 ms. At step 1 the flash turns on,
	// the screen lights and the wait is 700 ms. The lit waits come in groups of three: 700, then
	// 1500, then 700 ms. After step 17 the index wraps to 0.
	public void run(){
		// Each cycle starts dark: marked lit, so the toggle below switches the flash off.
		if (blinkStep == 0) {
			markBlinkOn(TorchActivity.this);
		}
		toggleBlinkFlash(TorchActivity.this);
		// Dark phases dim the screen to 8/255 and hide the background; lit phases restore 200/255
		// and show it.
		if (blinkPhase % 2 == 0) {
			setScreenBrightness(8);
			background.setVisibility(View.INVISIBLE);
		}
		else {
			setScreenBrightness(200);
			background.setVisibility(View.VISIBLE);
		}
		// Each phase waits its own sosPattern[blinkStep] milliseconds. Once the torch toggle is
		// checked, stopBlinkTask is scheduled instead of another blinkTask, so the loop ends after
		// the current delay.
		handler.postDelayed(torchToggle.isChecked() ? stopBlinkTask : blinkTask, sosPattern[blinkStep]);
		// The index advances after its delay has been read, so each posted delay belongs to the
		// phase just shown.
		blinkStep = (blinkStep + 1) % sosPattern.length;
		}
	};
    
	// Runnable tasks for controls autohide
	Runnable hideControlsTask = new Runnable(){
		public void run(){
			// Posted by onDown after 3000 ms when hideAfterDelay is set; this task hides the torch
			// toggle alone.
			torchToggle.setVisibility(View.INVISIBLE);
		}
	};

	// Back key closes a showing gift view, otherwise asks before exiting
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Back goes first to whichever gift view is showing, splash before exit. With neither
		// showing, it opens the exit dialog and returns true, so the superclass's default back
		// handling does not run.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
		    if (splashVisible && splashView != null && splashView.isShowing()) {
		    	result = splashView.onKeyDown(keyCode, event);
		    } else if (exitVisible && exitView != null && exitView.isShowing()) {
		    	result = exitView.onKeyDown(keyCode, event);
		    } else {
		    	mobi.evnevik.android.fw.ExitDialog dlg = new mobi.evnevik.android.fw.ExitDialog(this);
	    		// Touches outside the dialog do not dismiss it; ExitListener receives the user's
	    		// choice.
	    		dlg.setCanceledOnTouchOutside(false);
	    		dlg.setOnExitListener(new ExitListener(this));
	    		dlg.show();
	    		result = true;
		    }
		}
		else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	public final void showSplashGift() {
		// The flag is set before posting, so a second call made before the posted runnable runs
		// finds it true and returns. runOnUiThread lets the call arrive on any thread while the
		// view work runs on the UI thread. The animation callback clears the flag and drops the
		// view once playback ends.
		if(!splashVisible) {
	    	splashVisible = true;
	    	if(splashVisible) {
	    		runOnUiThread (new Runnable() {
				    public void run() {
				    	splashView = (GIFTView) findViewById(R.id.giftview_splash);
						splashView.callback = new AnimationCallback() {
							public void onAnimationCompleted() {
								splashView.release();
								splashVisible = false;
								splashView = null;
							}
						};
						splashView.play(R.drawable.splash, 2, screenWidth, screenHeight, false, false);
						splashView.setClickable(true);
						splashView.setVisibility(View.VISIBLE);
						// The close button iv_exit appears with the gift; its click, handled in
						// onClick, calls close on whichever gift view is showing.
						findViewById(R.id.iv_exit).setVisibility(View.VISIBLE);
				    }
				});
	    	}
	    }
	}
	
	@Override
	public final void showExitGift() {
		if (isFinishing()) {
	    	return;
	    }
		// Uses the same giftview_splash view as the splash gift, tracked through exitView and
		// exitVisible; the guard and the callback work as in showSplashGift.
		if(!exitVisible) {
	    	exitVisible = true;
	    	if(exitVisible) {
		    	runOnUiThread (new Runnable() {
				    public void run() {
				    	exitView = (GIFTView) findViewById(R.id.giftview_splash);
				    	exitView.callback = new AnimationCallback() {
							public void onAnimationCompleted() {
								exitView.release();
								exitVisible = false;
								exitView = null;
							}
						};
						exitView.play(R.drawable.exit, 1, screenWidth, screenHeight, false, true);
						exitView.setClickable(true);
						exitView.setVisibility(View.VISIBLE);
						findViewById(R.id.iv_exit).setVisibility(View.VISIBLE);
				    }
				});
	    	}
		}
	}
    
	// Create menu
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Create shortcut and settings menu items
		menu.add(0, 2, 1, getString(R.string.menu_create_shortcut)).setIcon(android.R.drawable.ic_menu_set_as);
		// Ids 2 (shortcut) and 3 (settings) must match the cases in onOptionsItemSelected.
		menu.add(0, 3, 1, getString(R.string.menu_settings)).setIcon(android.R.drawable.ic_menu_manage);
		return true;
	}

	// Activate settings screen in option menu
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
		    case 2:
		    	// Asks the launcher, by broadcast, to add a home-screen shortcut whose intent
		    	// starts this activity as a MAIN and LAUNCHER entry; the duplicate extra set to
		    	// false asks it not to add a second copy.
		    	Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
				//Shortcut name
				shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.app_label));
				//Shortcut not duplicate
				shortcut.putExtra("duplicate", false);
				//Set shortcut icon
				Intent.ShortcutIconResource iconRes = Intent.ShortcutIconResource.fromContext(this, R.drawable.icon);
				shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconRes);
				//Set the shortcut activity 
				Intent intent = new Intent(getApplicationContext(), TorchActivity.class);
				intent.setAction("android.intent.action.MAIN");
				intent.addCategory("android.intent.category.LAUNCHER");
				shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
				sendBroadcast(shortcut);
		    	break;
		    case 3:
		        startActivity(new Intent(this, SettingActivity.class));
		        break;
            default:
            	break;
	    }
	    // The handled cases still return the superclass result rather than true.
	    return super.onOptionsItemSelected(item);
	}

	// Override system brightness
	private int setScreenBrightness(int value){
		WindowManager.LayoutParams layoutpars = getWindow().getAttributes();
		// Maps 0..255 onto the window's 0..1 brightness: 200 gives about 0.78 and 8 about 0.03.
		// Only this window changes; the system setting is left as it is.
		layoutpars.screenBrightness = Float.valueOf(value) * (1f / 255f);
		getWindow().setAttributes(layoutpars);
		return value + 1;
	}
	
	// Get system brightness
	private static int getSystemBrightness(Activity activity) {
	    int curBrightnessValue = 0;
	    ContentResolver resolver = activity.getContentResolver();
	    try {
	    	// Reads the system brightness setting; if the lookup throws, the stack trace is
	    	// printed and 0 is returned.
	    	curBrightnessValue = Settings.System.getInt(resolver, "screen_brightness");
	    }
	    catch (Exception e) {
	    	e.printStackTrace();
	    }
	    return curBrightnessValue;
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Every start resets each tracked flag, so the stats sent by the matching onStop cover one
		// visible session. Torch result -1 stays until turnOn stores 1 or 0.
		startTime = System.currentTimeMillis();
		appData.setLaunched("1");
		appData.setTorchResult("-1");
		appData.setSosClicked("0");
		appData.setAboutClicked("0");
		appData.setMenuClicked("0");
		appData.setSoundClicked("0");
		appData.setFlashSwitchClicked("0");
		appData.setSoundOn("0");
	}

	// Report usage statistics when the activity stops
	@Override
	protected void onStop() {
		super.onStop();
		stopTime = System.currentTimeMillis();
		// Whole seconds, truncated: a start at 10000 ms and a stop at 75500 ms give 65.
		durationSec = (stopTime - startTime) / 1000L;
		appData.setDuration(durationSec);
		// Keys v1 to v11 carry the AppData values in a fixed order, and the framework receives one
		// map per stop.
		Map<String, String> stats = new HashMap<String, String>();
		stats.put("v1", appData.getLaunched());
		stats.put("v2", appData.getHasFlash());
		stats.put("v3", appData.getTorchResult());
		stats.put("v4", appData.getErrorReport());
		stats.put("v5", String.valueOf(appData.getDuration()));
		stats.put("v6", appData.getSosClicked());
		stats.put("v7", appData.getMenuClicked());
		stats.put("v8", appData.getSoundClicked());
		stats.put("v9", appData.getSoundOn());
		stats.put("v10", appData.getAboutClicked());
		stats.put("v11", appData.getFlashSwitchClicked());
		stats.put("v20", "0801");
		FrameworkManager.getInstance().sendStats(stats);
	}

	// Turn lights off when activity pauses
	@Override
	protected void onPause() {
    	super.onPause();
    	// These players and the battery receiver are created again in every onResume, so releasing
    	// them here keeps one of each per resume.
    	clickSound.release();
    	soundEffect.release();
    	unregisterReceiver(batteryReceiver);
    	// With the background setting on, the camera, the torch and any blink loop keep running
    	// after the pause. Otherwise SOS is stopped, the torch is turned off, the camera is
    	// released and the saved system brightness is restored.
    	if (!prefs.getBoolean("background", false)){ 
	    	handler.removeCallbacks(blinkTask);
	    	sosButton.setImageResource(R.drawable.ic_activated);
	    	sosButton.invalidate();
	    	sosRunning = false;
	    	if (!torchToggle.isChecked()) {
	    		torchToggle.setBackgroundResource(defaultBackground);
	    	}
	    	turnOff();
	    	if(camera != null) {
	    		camera.release();
	    		camera = null;
	    	}
	    	// Both tasks are cancelled so that a pending stop cannot change the torch toggle or
	    	// the brightness after the pause.
	    	handler.removeCallbacks(resetFlashTask);
	    	handler.removeCallbacks(stopBlinkTask);
	    	setScreenBrightness(savedBrightness);
	    	background.setVisibility(View.VISIBLE);
    	}
    	// Released regardless of the background setting, matching the acquire at the end of each
    	// onResume.
    	wakeLock.release();
	}

	// Restore lights when activity resumes
	@Override
	protected void onResume() {
		super.onResume();
		clickSound = MediaPlayer.create(this, R.raw.btn_click);
		soundEffect = MediaPlayer.create(this, R.raw.flash_click);
		batteryReceiver = new BatteryReceiver(this);
		IntentFilter batteryFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);  
		this.registerReceiver(batteryReceiver, batteryFilter);
		// Set initial brightness
		setScreenBrightness(200);
		applyBackgroundColor();
		// Show icon weixin
		boolean show_weixin_share_icon = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("cb_show_weixin_share_icon", true);
    	if(show_weixin_share_icon) {
    		findViewById(R.id.iv_wx).setVisibility(View.VISIBLE);
    	} else {
    		findViewById(R.id.iv_wx).setVisibility(View.INVISIBLE);
    	}
		// The camera is opened only when none is held; one is still held when background mode kept
		// it through onPause.
		if (!prefs.getBoolean("background", false) && !cameraDisabled) {
		    	try{
                    //Open the camera
                    if (camera == null) {
                    	camera = Camera.open();
                    	if (surfaceView != null) {
                    		// Surface handling
                    		surfaceHolder = surfaceView.getHolder();
                    		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
                    		// The callback lets surfaceCreated attach the preview display once the
                    		// surface exists.
                    		surfaceHolder.addCallback(this);
                    		// cameraParams is fetched only when the surface view exists; otherwise
                    		// turnOn fetches it through its fallback path.
                    		cameraParams = camera.getParameters();
                    	}
                    }
		    	}
		    	catch (Exception ex){
		    		// The error dialog appears once per activity instance. Every failure also
		    		// clears hasFlash, which hands SOS over to SOSActivity and disables flings.
		    		if (showCameraError) {
		    			AlertDialog.Builder builder = new AlertDialog.Builder(this);
		    			builder.setMessage(getString(R.string.camera_error));
		    			builder.setTitle(getString(R.string.error));
		    			builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
		    				public void onClick(DialogInterface dialog, int which) {
		    					dialog.dismiss();
		    				}
		    			});
		    			AlertDialog alert = builder.create();
		        		alert.show();
		        		showCameraError = false;
		    		}
		    		hasFlash = false;
		    		ex.printStackTrace();
	    		}
	    	}
        //Acquire the wake lock
        wakeLock.acquire();
	}

	// Touch events handling
	@Override
	public boolean onTouch(View v, MotionEvent event) {
	    // Passes every background touch to the gesture detector and returns the detector's result.
	    return gestureDetector.onTouchEvent(event);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		// Each touch brings the torch toggle back and restarts the 3000 ms hide timer when
		// auto-hide is on.
		torchToggle.setVisibility(View.VISIBLE);
		handler.removeCallbacks(hideControlsTask);
		if (hideAfterDelay) {
		    handler.postDelayed(hideControlsTask, 3000);
		}
		return false;
	}

	@Override
	public void onShowPress(MotionEvent arg0) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent arg0) {
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent arg0, MotionEvent arg1, float arg2,
			float arg3) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent arg0) {
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// A horizontal swipe over a third of the screen flips the flash switch
		if(hasFlash){
			// Either direction toggles the switch when the horizontal travel exceeds a third of
			// the width: on a 480 px screen, a swipe must cover more than 160 px. Shorter flings,
			// and all flings without a flash, still return true.
			if (e1.getX() - e2.getX() > screenWidth/3){
				flashSwitch.setChecked(!flashSwitch.isChecked());
			}
			else if (e2.getX() - e1.getX() > screenWidth/3){
				flashSwitch.setChecked(!flashSwitch.isChecked());
			}
		}
		return true;
	}

	// Extra handlers
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_about: {
				appData.setAboutClicked("1");
				startActivity(new Intent(this, AboutActivity.class));
				break;
			}
			case R.id.btn_close: {
				// The flash_click sound plays only after the sound button has turned sound on.
				if(soundOn) soundEffect.start();
				overlay.setVisibility(View.GONE);
		    	panel.setVisibility(View.GONE);
				break;
			}
			case R.id.iv_exit: {
				if(splashVisible && splashView != null) {
					splashView.close(true);
				} else if(exitVisible && exitView != null) {
					exitView.close(true);
				}
				break;
			}
			case R.id.iv_wx: {
				WXApiFactory.shareApp(this, wxApi);
				break;
			}
			case R.id.btn_alarm: {
				startActivity(new Intent(TorchActivity.this, AlarmActivity.class));
				break;
			}
			case R.id.flash_switch: {
			// A CompoundButton flips its checked state, running onCheckedChanged, before this
			// click handler runs; here only a lit torch is acted on.
			appData.setFlashSwitchClicked("1");
				if (TorchActivity.this.torchOn) {
					// Picks the torch toggle's off image by exact screen size, falling back to
					// ic_toggle_off; unchecking the toggle then runs its listener, which calls
					// turnOff.
					if(screenWidth == 540 && screenHeight == 960) {
		    			torchToggle.setBackgroundResource(R.drawable.ic_toggle_off);
		    		} else if(screenWidth == 480 && screenHeight == 800) {
		    			torchToggle.setBackgroundResource(R.drawable.ic_toggle_off_mdpi);
		    		} else if(screenWidth == 480 && screenHeight == 854) {
	    				torchToggle.setBackgroundResource(R.drawable.ic_toggle_off_mdpi);
	    			} else if(screenWidth == 320 && screenHeight == 480) {
		    			torchToggle.setBackgroundResource(R.drawable.ic_toggle_off_hdpi);
		    		} else if(screenWidth == 240 && screenHeight == 320) {
	    				torchToggle.setBackgroundResource(R.drawable.ic_toggle_off_ldpi);
		    		} else {
		    			torchToggle.setBackgroundResource(R.drawable.ic_toggle_off);
		    		}
		    		torchToggle.setChecked(false);
					TorchActivity.this.turnOff();
				}
				break;
			}
			case R.id.btn_sos: {
			appData.setSosClicked("1");
				if (hasFlash) {
					// With a flash, the first press switches the icon, marks SOS as running and
					// starts blinkTask. The second press removes blinkTask, turns the torch off, lights
					// the screen again and unchecks the toggle. Devices without a flash open
					// SOSActivity instead.
					if (!sosRunning) {
				    	sosButton.setImageResource(R.drawable.ic_deactivated);
				    	sosButton.invalidate();
				    	sosRunning = !sosRunning;
				    	startBlink();
					} else {
				    	sosButton.setImageResource(R.drawable.ic_activated);
				    	sosButton.invalidate();
				    	handler.removeCallbacks(blinkTask);
				    	turnOff();
				    	setScreenBrightness(200);
				    	background.setVisibility(View.VISIBLE);
				    	torchToggle.setChecked(false);
				    	sosRunning = !sosRunning;
				    }
				} else {
					startActivity(new Intent(this, SOSActivity.class));
				}
				break;
			}
			case R.id.btn_menu: {
			appData.setMenuClicked("1");
				if (soundOn) soundEffect.start();
				panel.setVisibility(View.VISIBLE);
				overlay.setVisibility(View.VISIBLE);
				// Fades the overlay from 10% to full opacity over 1.5 s; btn_close hides the panel
				// and overlay again.
				fadeAnimation = new AlphaAnimation(0.1f, 1.0f);
				fadeAnimation.setDuration(1500);
				overlay.startAnimation(fadeAnimation);
				break;
			}
			case R.id.btn_sound: {
				// Sound effects
			appData.setSoundClicked("1");
				// soundOn gates the sound in the close and menu cases; AppData records the
				// resulting state as 1 or 0.
				if (soundOn) {
					soundButton.setImageResource(R.drawable.ic_sound_off);
					soundOn = false;
				appData.setSoundOn("0");
				} else {
					soundButton.setImageResource(R.drawable.ic_sound_on);
					soundOn = true;
				appData.setSoundOn("1");
				}
				break;
			}
		}
	}

	// Brightness control
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Progress below 5 is applied as 10, so the window never drops below 10/255: progress 3
		// gives 10, and progress 120 gives 120.
		if (progress >= 5) {
			setScreenBrightness(progress);
		}
		else setScreenBrightness (10);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		int progress = seekBar.getProgress();
		// On release, the brightness stays as set while dragging, below 5 raised to 10.
		setScreenBrightness (progress >= 5 ? progress : 10);
	}

	// Flash switch state changed
	@Override
	public void onCheckedChanged(CompoundButton buttonView,
			boolean isChecked) {
		// Every path rebinds the torch toggle to turnOn and turnOff. The branches differ only in
		// the switch image and, when the switch is unchecked without a flash, a toast. Images are
		// chosen by exact screen size, with a default for other sizes.
		if(!isChecked) {
			if(hasFlash) {
				if(screenWidth == 540 && screenHeight == 960) {
	    			flashSwitch.setBackgroundResource(R.drawable.ic_flash_switch_off);
	    		} else if(screenWidth == 480 && screenHeight == 800) {
	    			flashSwitch.setBackgroundResource(R.drawable.ic_flash_switch_off_mdpi);
	    		} else if(screenWidth == 480 && screenHeight == 854) {
	    			flashSwitch.setBackgroundResource(R.drawable.ic_flash_switch_off_mdpi);
	    		} else {
	    			flashSwitch.setBackgroundResource(R.drawable.ic_flash_switch_off);
	    		}
				torchToggle= (ToggleButton) findViewById(R.id.torch_button);
				torchToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
				        	turnOn();
				        } else {
				        	turnOff();
				        }
					}
				});
			} else {
				Toast toast = Toast.makeText(this, getString(R.string.flash_ta), Toast.LENGTH_SHORT);
				toast.show();
				if(screenWidth == 540 && screenHeight == 960) {
	    			flashSwitch.setBackgroundResource(R.drawable.ic_flash_switch_ta);
	    		} else if(screenWidth == 480 && screenHeight == 800) {
	    			flashSwitch.setBackgroundResource(R.drawable.ic_flash_switch_ta_mdpi);
	    		} else if(screenWidth == 480 && screenHeight == 854) {
	    			flashSwitch.setBackgroundResource(R.drawable.ic_flash_switch_ta_mdpi);
	    		} else {
	    			flashSwitch.setBackgroundResource(R.drawable.ic_flash_switch_ta);
	    		}
				bindTorchToggle();
			}
		} else {
			if(screenWidth == 540 && screenHeight == 960) {
	    		flashSwitch.setBackgroundResource(R.drawable.ic_flash_switch_ta);
	    	} else if(screenWidth == 480 && screenHeight == 800) {
	    		flashSwitch.setBackgroundResource(R.drawable.ic_flash_switch_ta_mdpi);
	    	} else if(screenWidth == 480 && screenHeight == 854) {
	    		flashSwitch.setBackgroundResource(R.drawable.ic_flash_switch_ta_mdpi);
	    	} else {
	    		flashSwitch.setBackgroundResource(R.drawable.ic_flash_switch_ta);
	    	}
			bindTorchToggle();
		}
	}

	// Release lights when activity destroyed
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Runs the same torch, SOS, camera and brightness cleanup as onPause, but whatever the
		// background setting, so a camera kept through a background pause is released here.
		if (splashView != null) splashView.release();
		// analytics
		tracker.stopSession();
		handler.removeCallbacks(blinkTask);
    	sosButton.setImageResource(R.drawable.ic_activated);
    	sosButton.invalidate();
    	sosRunning = false;
    	if (!torchToggle.isChecked()) {
    		torchToggle.setBackgroundResource(defaultBackground);
    	}
    	turnOff();
    	if(camera != null) {
    		camera.release();
    		camera = null;
    	}
    	handler.removeCallbacks(resetFlashTask);
    	handler.removeCallbacks(stopBlinkTask);
    	setScreenBrightness(savedBrightness);
	}

	Runnable resetFlashTask = new Runnable(){
		public void run() {
			// Returns the torch, the toggle image and the SOS button to their idle state;
			// stopBlinkTask posts it when blinking ends.
			turnOff();
			torchToggle.setChecked(false);
			if(screenWidth == 540 && screenHeight == 960) {
    			torchToggle.setBackgroundResource(R.drawable.ic_toggle_off);
    		} else if(screenWidth == 480 && screenHeight == 800) {
    			torchToggle.setBackgroundResource(R.drawable.ic_toggle_off_mdpi);
    		} else if(screenWidth == 480 && screenHeight == 854) {
    			torchToggle.setBackgroundResource(R.drawable.ic_toggle_off_mdpi);
    		} else if(screenWidth == 320 && screenHeight == 480) {
    			torchToggle.setBackgroundResource(R.drawable.ic_toggle_off_hdpi);
    		} else if(screenWidth == 240 && screenHeight == 320) {
    			torchToggle.setBackgroundResource(R.drawable.ic_toggle_off_ldpi);
    		} else {
    			torchToggle.setBackgroundResource(R.drawable.ic_toggle_off);
    		}
			sosButton.setImageResource(R.drawable.ic_activated);
			sosRunning = false;
		}
	};

	// Runnable task to stop blinking, revert to normal and switch off the torch
	Runnable stopBlinkTask = new Runnable(){
		public void run() {
			// Posting resetFlashTask puts off the torch reset to a later pass of the message loop,
			// while brightness and background are restored at once.
			handler.post(resetFlashTask);
			setScreenBrightness(200);
			background.setVisibility(View.VISIBLE);
		}
	};
	
	// Bind the torch toggle to turn the flash on and off
	private void bindTorchToggle(){
		// Looks the toggle up again and replaces its listener; setOnCheckedChangeListener keeps
		// only the last one set, so repeated calls leave a single listener.
		torchToggle= (ToggleButton) findViewById(R.id.torch_button);
		torchToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
			if (isChecked) {
	        	turnOn();
	        } else {
	        	turnOff();
	        }
			}
		});
	}

	// Apply the background color chosen in the settings at full brightness
	public final void applyBackgroundColor() {
		// The setting is stored as a string, default 1. Values 1 to 9 pick a color, any other
		// number leaves the background as it was, and a non-numeric value makes parseInt throw.
		Integer colorValue = Integer.parseInt(prefs.getString("setcolor", "1"));
		switch (colorValue) {
		case 1: 
	    	background.setBackgroundColor(0xffffffff);
	    	break;
		case 2:
		    background.setBackgroundColor(0xff0ca6ea);
		    break;
		case 3: 
	    	background.setBackgroundColor(0xffffff00);
	    	break;
	    case 4: 
		    background.setBackgroundColor(0xff00ff00);
		    break;
	    case 5: 
	    	background.setBackgroundColor(0xffff0000);
	    	break;
	    case 6: 
	    	background.setBackgroundColor(0xffab5512);
	    	break;
	    case 7: 
		    background.setBackgroundColor(0xff00ffff);
		    break;
	    case 8: 
		    background.setBackgroundColor(0xff888888);
		    break;
	    case 9: 
			background.setBackgroundColor(0xffffccff);
			break;
		}
		// Full window brightness and the keep-screen-on flag are set on every call, so this also
		// lifts any dimmed brightness.
		WindowManager.LayoutParams layoutpars = getWindow().getAttributes();
    	layoutpars.screenBrightness = 1f;
    	getWindow().setAttributes(layoutpars);
    	getWindow().addFlags (WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    	return;
	}

	/**
	 * Cleared after the first camera error dialog so that onResume does not show it again.
	 */
	private boolean showCameraError = true;

	/**
     * SurfaceHolder.Callback implementation
     */
	@Override
	public void surfaceChanged(SurfaceHolder arg0, int arg1, int arg2, int arg3) {
		System.out.println("<i> surfaceChanged");
	}
	
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		System.out.println("<i> surfaceCreated");
		try {
			// Attaches the preview display only when a camera is held. If attaching throws
			// IOException, the camera is released and nulled, so the next turnOn reopens it.
			if (camera != null) {
				camera.setPreviewDisplay(holder);
				holder.addCallback(this);
			}
		} catch (IOException e) {
			e.printStackTrace();
			camera.release();
			camera = null;
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		System.out.println("<i> surfaceDestroyed");
		// Only the holder reference is dropped; the camera is not released here.
		surfaceHolder = null;
	}
}
