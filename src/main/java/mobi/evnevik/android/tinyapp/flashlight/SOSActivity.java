package mobi.evnevik.android.tinyapp.flashlight;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import java.util.Timer;

public class SOSActivity extends Activity {
	View background;
	private PowerManager.WakeLock wl;
	private int originalBrightness;
	private int phase = 2;
	int screenState;
	int flashStep;
	
    Handler h;
    private Timer timer;

    /* durations in ms for the SOS blink sequence */
    int[] sosPattern = new int[] {
            200, 700, 200, 700, 200, 700,
            500, 1500, 200, 1500, 200, 1500,
            500, 700, 200, 700, 200, 700
            };

    Runnable blinkTask = new SosBlinkRunnable(this);

	private int readBrightness() {
        // Used when the system brightness setting cannot be read.
        int rv = 254;
        try {
			rv = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
        }
        return rv;
    }

	/**
	 * screenState 1 means the background is white, 0 means black.
	 */
	static void markScreenOn(SOSActivity activity) {
		activity.screenState = 1;
	}

	/* Switches the background between black and white */
	static void toggleScreen(SOSActivity activity) {
		if (activity.screenState == 1) {
			activity.background.setBackgroundColor(0xFF000000);
			activity.screenState = 0;
		} else {
			activity.background.setBackgroundColor(0xFFFFFFFF);
			activity.screenState = 1;
		}
	}
	
	 public final void startSos() {
	 	// Restarts the blink sequence from its first step with the screen dark.
	 	screenState = 0;
		flashStep = 0;
        h.post(blinkTask);
	}
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sos);
        
        // Created on the UI thread, so runnables posted to h run there.
        h = new Handler();
        
        originalBrightness = readBrightness();     
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
        		WindowManager.LayoutParams.FLAG_FULLSCREEN);
        background = findViewById(R.id.main);
        background.setBackgroundColor(0xFF000000); 
        PowerManager pm = (PowerManager)getSystemService(Context.POWER_SERVICE); 
        wl = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "FlashLight");
        Log.d("FlashLight", "get wl ok");
        if (wl != null) { 
            wl.acquire(); 
        } 
        
        timer = new Timer();
        // SOS starts one second later, from the Timer's background thread, unless onPause cancels
        // the Timer first.
        timer.schedule(new SosStartTask(this), 1000);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // After a pause, which released the wake lock and stopped the blinking, both start again.
        if (wl == null) {
            wl = ((PowerManager)getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "FlashLight");
            wl.acquire();
            startSos();
        }
    }
    
    @Override 
	protected void onPause() {
		int value = originalBrightness;

        WindowManager.LayoutParams p = getWindow().getAttributes();
        // Maps system brightness 0–255 onto the window's 0–1 range, e.g. 128 becomes about 0.5.
        float fv = value;
        fv = fv / 255;
        try {
                p.screenBrightness = fv;
                getWindow().setAttributes(p);
        } catch (Exception exp) {
                exp.printStackTrace();
        }

        if (wl != null) {
            wl.release();
            // Nulled so a later onPause does not release the lock twice, and onResume takes a new one.
            wl = null;
        }

        // Stops a pending start and any pending blink step from running after the activity pauses.
        timer.cancel();
        h.removeCallbacks(blinkTask);
        super.onPause();
	}	
}
