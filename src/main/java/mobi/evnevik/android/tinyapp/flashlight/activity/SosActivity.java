/*
 * Drives a blinking-torch screen. The big button starts or stops a blink task posted on a Handler,
 * which works with toggleFlash and the camera. A seek bar picks one of seven 18-entry timing
 * arrays, and a battery receiver resizes a bar image to the charge level. The camera and the wake
 * lock are taken in onResume and given back in onPause, and onPause also removes the blink task.
 * Flash status, error reports and on-screen time are written into the shared AppData application
 * object.
 */
package mobi.evnevik.android.tinyapp.flashlight.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.os.SystemClock;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.Toast;

import java.util.ArrayList;

import mobi.evnevik.android.tinyapp.flashlight.R;
import mobi.evnevik.android.tinyapp.flashlight.bean.AppData;
import mobi.evnevik.android.tinyapp.flashlight.dialog.HelpDialog;
import mobi.evnevik.android.tinyapp.flashlight.util.ErrorReporter;
import mobi.evnevik.android.tinyapp.flashlight.util.PrefUtils;
import mobi.evnevik.android.tinyapp.flashlight.util.ToastFactory;

public class SosActivity extends Activity implements SurfaceHolder.Callback, OnClickListener, OnSeekBarChangeListener {
	private BatteryReceiver batteryReceiver;
	private SoundPool soundPool;
	
	ImageView batteryImage;
	private ImageView batteryCap;
	
	private ImageView sosButton;
	private ImageView lockIcon;
	private ImageView soundIcon;
	private ImageView lightIcon;
	private SeekBar seekBar;
	/**
	 * True between a start click and the next stop click or onPause; it decides which branch the
	 * big button takes.
	 */
	private boolean sosRunning = false;
	boolean soundEnabled = true;
	private SharedPreferences preferences;
	
	private SurfaceView surfaceView;
	private SurfaceHolder surfaceHolder;
	Camera camera = null;
	Camera.Parameters cameraParams;
	
	private WakeLock wakeLock = null;
	private PowerManager powerManager = null;
	
	private boolean hasFlash;
	AppData appData;
	private MediaPlayer player;
	Toast toast;
	long startTime;
	long stopTime;
	long elapsedSeconds;
	Handler handler;
	/**
	 * Used for seek bar position 0. Unlike the tick arrays, its entries vary; every array here
	 * holds 18 entries.
	 */
	int[] sosPattern = {200, 700, 200, 700, 200, 700, 500, 1500, 200, 1500, 200, 1500, 500, 700, 200, 700, 200, 700};
	int[] tick50 = {50, 50, 50, 50, 50, 50, 50, 50, 50, 50, 50, 50, 50, 50, 50, 50, 50, 50};
	int[] tick200 = {200, 200, 200, 200, 200, 200, 200, 200, 200, 200, 200, 200, 200, 200, 200, 200, 200, 200};
	int[] tick500 = {500, 500, 500, 500, 500, 500, 500, 500, 500, 500, 500, 500, 500, 500, 500, 500, 500, 500};
	int[] tick1000 = {1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000};
	int[] tick1500 = {1500, 1500, 1500, 1500, 1500, 1500, 1500, 1500, 1500, 1500, 1500, 1500, 1500, 1500, 1500, 1500, 1500, 1500};
	int[] tick2000 = {2000, 2000, 2000, 2000, 2000, 2000, 2000, 2000, 2000, 2000, 2000, 2000, 2000, 2000, 2000, 2000, 2000, 2000};
	/**
	 * currentPattern and interval are set only in onResume and onStopTrackingTouch. A frequency
	 * outside 0..6 leaves both at their previous values, which are null and 0 before the first
	 * match.
	 */
	int[] currentPattern;
	int interval;
	/**
	 * Mirrors the seek bar progress on every change, but the pattern only follows it when the
	 * finger is lifted or the screen resumes.
	 */
	int frequency;
	/**
	 * 1 means the torch was last switched on, 0 that it was last switched off; toggleFlash flips
	 * it.
	 */
	int flashState;
	int blinkIndex;
	
	/**
	 * Holds a reference to this activity. It is posted on start, and removed on stop and in
	 * onPause.
	 */
	Runnable blinkTask = new SosBlinkRunnable(this);
	
	/**
	 * Sets the mode on cameraParams before the null check on camera. If cameraParams is still
	 * null, the NullPointerException is swallowed and nothing changes.
	 */
	final void turnOffFlash() {
        try {
            cameraParams.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            if (camera != null) {
                camera.setParameters(cameraParams);
                camera.startPreview();
            }
        } catch (Exception e) {
        }
    }

	/**
	 * Changes only the flag, not the camera, so the next toggleFlash call will switch the torch
	 * off.
	 */
	static void markFlashOn(SosActivity activity) {
		activity.flashState = 1;
	}

	// Switches the torch on or off for the next step of the blink pattern
	static void toggleFlash(SosActivity activity) {
		// Turning off needs no error handling here because turnOffFlash swallows its own
		// exceptions.
		if (activity.flashState == 1) {
			activity.turnOffFlash();
			activity.flashState = 0;
		} else {
			try {
				// The inner try covers a camera or parameters object that is null, for example
				// after onPause released the camera. It reopens the camera, rereads the parameters
				// and retries once; any other failure falls to the outer catch.
				try {
					activity.cameraParams.setFlashMode("torch");
					activity.camera.setParameters(activity.cameraParams);
					activity.camera.startPreview();
					activity.appData.setSosFlashStatus("1");
					activity.appData.setSosFlashError("");
				} catch (NullPointerException e) {
					if (activity.camera == null) {
						activity.camera = Camera.open();
					}
					activity.cameraParams = activity.camera.getParameters();
					activity.cameraParams.setFlashMode("torch");
					activity.camera.setParameters(activity.cameraParams);
					activity.camera.startPreview();
					activity.appData.setSosFlashStatus("1");
					activity.appData.setSosFlashError("");
				}
			} catch (Exception e) {
				// On failure, stores status "0" and a full error report in AppData, and tells the
				// user the flash could not be lit.
				ArrayList list = new ArrayList<>();
				String report = new ErrorReporter(activity, list)
						.buildReport(Thread.currentThread().getName(), e);
				activity.appData.setSosFlashStatus("0");
				activity.appData.setSosFlashError(report);
				activity.toast.setText(activity.getResources().getString(R.string.toast_cannot_flash));
				activity.toast.show();
			}
			// Set to 1 even after a failure, so the next call takes the off branch and the two
			// states keep alternating.
			activity.flashState = 1;
		}
		Log.e("sosFlag", String.valueOf(activity.flashState));
	}

	@Override
	public void onClick(View v) {
        if(v.getId() == R.id.sos_image_button){
        	if(!sosRunning) {
        		sosRunning = true;
        		// The previous player is released before a new one is built, so each click holds
        		// at most one MediaPlayer.
        		if(player != null) {
        			player.release();
        		}
        		player = MediaPlayer.create(this, R.raw.pedal);
        		sosButton.setImageResource(R.drawable.bg_main_stop);
        			if (this.hasFlash) {
        				appData.setSosHasFlash("1");
        				// Resets the state so the pattern starts at its first entry, which is dark.
        				flashState = 0;
        				blinkIndex = 0;
        				handler.post(blinkTask);
                    } else {
                    	appData.setSosHasFlash("0");
                    	toast.setText(getResources().getString(R.string.action_error));
                    	toast.show();
                    }
        			// The lock icon shows by default unless the preference has been turned off;
        			// stopping always hides it.
        			if(preferences.getBoolean("quick_flashing_show_lock", true)){
        				lockIcon.setVisibility(View.VISIBLE);
        			} else {
        				lockIcon.setVisibility(View.INVISIBLE);
        			}
        		} else if (sosRunning) {
        			sosRunning = false;
        			if(player != null) {
        				player.release();
        			}
        			player = MediaPlayer.create(this, R.raw.pedal);
        			sosButton.setImageResource(R.drawable.bg_main_start);
        			// The torch is switched off before the task is removed, so the flash does not
        			// stay lit when the task stops.
        			turnOffFlash();
        			handler.removeCallbacks(blinkTask);
        			lockIcon.setVisibility(View.INVISIBLE);
        		}
        		// The player is rebuilt in both branches, so the sound plays on start and on stop
        		// alike.
        		if(soundEnabled) {
        			if(player != null) {
        				player.start();
        			}
        		}
        	} else if(v.getId()== R.id.sos_lock_button) {
        		if(player != null) {
        			player.release();
        		}
        		player = MediaPlayer.create(this, R.raw.lock_click);
        		if(soundEnabled) {
        			if(player != null) {
        				player.start();
        			}
        		}
        		// The lock button plays its click and then opens the help dialog; it does not lock
        		// anything itself.
        		new HelpDialog(this).show();
        	} else if(v.getId() == R.id.sos_sound_button) {
        		if(!soundEnabled) {
        			soundEnabled = true;
        			soundIcon.setImageResource(R.drawable.bg_main_sound_icon);
        		} else {
        			soundEnabled = false;
        			soundIcon.setImageResource(R.drawable.bg_main_sound_disabled_icon);
        		}
        		// Persisted so that onResume restores the same setting.
        		PrefUtils.putBoolean(getApplicationContext(), "sos_sound", soundEnabled);
			} else if(v.getId() == R.id.sos_left_bottom) {
			} 
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sos);

        PackageManager packageManager = this.getPackageManager();
        FeatureInfo[] featureInfo = packageManager.getSystemAvailableFeatures();
        
        // Stops at the first camera-flash feature. If the array is empty, hasFlash keeps its
        // default of false.
        for(FeatureInfo f : featureInfo) {
        	if(PackageManager.FEATURE_CAMERA_FLASH.equals(f.name)) {
        		hasFlash = true;
        		break;
        	} else {
        		hasFlash = false;
        	}
        }
        
        appData = (AppData)getApplicationContext();
        preferences = getSharedPreferences("mobi.evnevik.android.tinyapp.flashlight_preferences", MODE_PRIVATE);
        
        toast = ToastFactory.create(this);
        powerManager = (PowerManager)getSystemService(Context.POWER_SERVICE);
        // Created once here, then acquired in onResume and released in onPause, so the hold always
        // comes in pairs.
        wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "My Lock");
        
        batteryImage = (ImageView)findViewById(R.id.sos_battery_icon_image);
        batteryCap = (ImageView)findViewById(R.id.sos_battery_icon_cap);
        
        sosButton = (ImageView)findViewById(R.id.sos_image_button);
        sosButton.setOnClickListener(this);
        
        lockIcon = (ImageView)findViewById(R.id.sos_lock_button);
        lockIcon.setOnClickListener(this);
        
        soundIcon = (ImageView)findViewById(R.id.sos_sound_button);
        soundIcon.setOnClickListener(this);
        
        lightIcon = (ImageView)findViewById(R.id.sos_left_bottom);
        lightIcon.setOnClickListener(this);
        
        seekBar = (SeekBar)findViewById(R.id.sos_seekbar);
        // Set before the listener is attached, so this call does not trigger onProgressChanged.
        seekBar.setProgress(2);
        seekBar.setOnSeekBarChangeListener(this);
        
        handler = new Handler();
        batteryReceiver = new BatteryReceiver(this);
		IntentFilter intentfilter = new IntentFilter("android.intent.action.BATTERY_CHANGED");
		// BATTERY_CHANGED is a sticky broadcast, so the receiver gets the current level right
		// after registering. It is unregistered in onDestroy.
		this.registerReceiver(batteryReceiver, intentfilter);
		batteryImage.setBackgroundResource(R.drawable.bg_main_battery_bar);
		
		soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 5);
	}

	@Override
	protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(batteryReceiver);
        if(player != null){
        	player.release();
        }
        soundPool.release();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Releases the hold that onResume acquired. Without it, the screen would stay on after
		// leaving.
		wakeLock.release();
		handler.removeCallbacks(blinkTask);
		
		sosButton.setImageResource(R.drawable.bg_main_start);
		
		if(sosRunning) {
			sosRunning = false;
			turnOffFlash();
		}
		
        // Frees the camera so other apps can use it; onResume opens it again.
        if (camera != null) {
            camera.release();
            camera = null;
        }
	}
	
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		if(seekBar.getId() == R.id.sos_seekbar) {
			frequency = progress;
			// Loads the sound again on every progress change and hands the new id to a listener,
			// which acts once loading completes.
			int soundId = soundPool.load(this, R.raw.sos, 0);
			soundPool.setOnLoadCompleteListener(new SosSoundLoadListener(this, soundId));
		}
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		try {
			// If Camera.open or getParameters throws, the camera is released and left null.
			// toggleFlash's NullPointerException path can reopen it later.
			camera = Camera.open();
			surfaceView = (SurfaceView)findViewById(R.id.sos_background_view);
			if(surfaceView != null) {
				surfaceHolder = surfaceView.getHolder();
				surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
				surfaceHolder.addCallback(this);
				// Parameters are read only when the surface view exists; otherwise cameraParams
				// keeps its earlier value.
				cameraParams = camera.getParameters();
			}
			
		} catch (Exception e) {
			if(camera != null) {
				camera.release();
				camera = null;
			}
			e.printStackTrace();
		}
		
		wakeLock.acquire();
		
		// Uses position 2 when nothing has been saved yet, matching the progress set in onCreate.
		frequency = PrefUtils.getInt(getApplicationContext(), "frequency_seekbar", 2);
		
		// When this value differs from the current progress, it fires onProgressChanged, which
		// also loads the sound.
		seekBar.setProgress(frequency);
		
		// Higher positions pick shorter entries. For example, a saved 4 gives tick500 with
		// interval 500, and 0 gives sosPattern with a fixed interval of 1500.
		if(frequency == 0) {
			currentPattern = sosPattern;
			interval = 1500;
		} else if(frequency == 1) {
			currentPattern = tick2000;
			interval = tick2000[0];
		} else if(frequency == 2) {
			currentPattern = tick1500;
			interval = tick1500[0];
		} else if(frequency == 3) {
			currentPattern = tick1000;
			interval = tick1000[0];
		} else if(frequency == 4) {
			currentPattern = tick500;
			interval = tick500[0];
		} else if(frequency == 5) {
			currentPattern = tick200;
			interval = tick200[0];
		} else if(frequency == 6) {
			currentPattern = tick50;
			interval = tick50[0];
		}
		
    	if(PrefUtils.isSoundButtonShown(getApplicationContext())) {
    		soundIcon.setVisibility(View.VISIBLE);
    	} else {
    		soundIcon.setVisibility(View.INVISIBLE);
    	}
    	
    	if(PrefUtils.isBatteryShown(getApplicationContext())) {
    		batteryImage.setVisibility(View.VISIBLE);
    		batteryCap.setVisibility(View.VISIBLE);
    	} else {
    		batteryImage.setVisibility(View.INVISIBLE);
    		batteryCap.setVisibility(View.INVISIBLE);
    	}
    	
    	// Read back from the value the sound button stores, so the icon matches what was last
    	// chosen.
    	soundEnabled = PrefUtils.getBoolean(getApplicationContext(), "sos_sound");
    	
    	if(soundEnabled) {
    		soundIcon.setImageResource(R.drawable.bg_main_sound_icon);
    	} else {
    		soundIcon.setImageResource(R.drawable.bg_main_sound_disabled_icon);
    	}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		
		startTime = SystemClock.elapsedRealtime();
		
		// Marks the status as "-1" for each new visible session, until toggleFlash writes "1" or
		// "0".
		appData.setSosFlashStatus("-1");
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		
	}

	@Override
	protected void onStop() {
		super.onStop();
		stopTime = SystemClock.elapsedRealtime();
		// Integer division drops the fraction; for example, 2500 between start and stop gives 2.
		elapsedSeconds = (stopTime - startTime) / 1000;
		appData.setSosUsageTime(elapsedSeconds);
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		if(seekBar.getId() == R.id.sos_seekbar) {
			// Same mapping as in onResume. It is applied when the finger is lifted, and the choice
			// is then saved for the next resume.
			if(frequency == 0) {
				currentPattern = sosPattern;
				interval = 1500;
			} else if(frequency == 1) {
				currentPattern = tick2000;
				interval = tick2000[0];
			} else if(frequency == 2) {
				currentPattern = tick1500;
				interval = tick1500[0];
			} else if(frequency == 3) {
				currentPattern = tick1000;
				interval = tick1000[0];
			} else if(frequency == 4) {
				currentPattern = tick500;
				interval = tick500[0];
			} else if(frequency == 5) {
				currentPattern = tick200;
				interval = tick200[0];
			} else if(frequency == 6) {
				currentPattern = tick50;
				interval = tick50[0];
			}
			PrefUtils.putInt(SosActivity.this, "frequency_seekbar", frequency);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		System.out.println("<i> surfaceChanged");
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		System.out.println("<i> surfaceCreated");
		try {
			if(camera != null) {
				// Attaches the preview to the surface; an exception here is only printed, and the
				// camera stays open.
				camera.setPreviewDisplay(holder);
				holder.addCallback(this);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		System.out.println("<i> surfaceDestroyed");
		// Only the field is cleared; the camera keeps its preview display until it is released.
		surfaceHolder = null;
	}

	/**
	 * Scales the battery bar image to the charge level each time a battery broadcast arrives.
	 */
	public class BatteryReceiver extends BroadcastReceiver {
	
		final SosActivity activity;
	
		public BatteryReceiver(SosActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// Bundle.getInt returns 0 when "level" is missing, which falls into the lowest band.
			int level = intent.getExtras().getInt("level");
			Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.seekbar);
			int layoutWidth = bitmap.getWidth();
			// Sizes start from the seekbar drawable. Height is always two thirds of the bitmap's
			// height, and only the width depends on the level.
			int layoutHeight = (int)(bitmap.getHeight()/1.5);
			ViewGroup.LayoutParams params = activity.batteryImage.getLayoutParams();
		
			// With a 300-wide bitmap, level 100 gives 230, level 50 gives 120, level 60 gives 150,
			// and level 10 gives 54.
			if(level >= 100) {
				layoutWidth = (int)(layoutWidth/1.3);
			} else if(level >= 80 && level < 100) {
				layoutWidth = (int)(layoutWidth/1.6);
			} else if(level > 55 && level < 80) {
				layoutWidth = layoutWidth/2;
			} else if(level >= 45 && level <= 55) {
				layoutWidth = (int)(layoutWidth/2.5);
			} else if(level >= 20 && level < 45) {
				layoutWidth = (int)(layoutWidth/3.5);
			} else if(level < 20) {
				layoutWidth = (int)(layoutWidth/5.5);
			}
			params.height = layoutHeight;
			params.width = layoutWidth;
			this.activity.batteryImage.setLayoutParams(params);
		}
	}
}
