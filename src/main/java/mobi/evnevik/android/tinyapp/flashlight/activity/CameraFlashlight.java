/*
 * Shows a camera preview with a torch toggle icon and drives the device flash through the legacy
 * Camera API. onResume opens the camera and hands it to the preview. onPause turns the torch off,
 * detaches and releases the camera, and sends a broadcast. onClick toggles the torch or the icon's
 * visibility, and every click restarts a 5-second task on a daemon Timer, which onPause cancels;
 * the task classes receive this activity. cameraParams, torchOn, camera and the timer task are
 * shared by all these steps.
 */
package mobi.evnevik.android.tinyapp.flashlight.activity;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import mobi.evnevik.android.tinyapp.flashlight.R;
import mobi.evnevik.android.tinyapp.flashlight.util.ErrorReporter;
import mobi.evnevik.android.tinyapp.flashlight.util.PrefUtils;
import mobi.evnevik.android.tinyapp.flashlight.util.ToastFactory;
import mobi.evnevik.android.tinyapp.flashlight.view.CameraPreview;

public class CameraFlashlight extends Activity implements View.OnClickListener{
	/**
	 * Stays null until the first torch-on. That call throws NullPointerException, and its inner
	 * catch fetches the parameters from the camera.
	 */
	private Camera.Parameters cameraParams;

	int cameraCount;

	private boolean hasFlash;
	private boolean torchOn = false;

	private CameraPreview previewView;
	ImageView torchIcon;
	Camera camera;

	private Toast toast;		
	boolean iconVisible = false;
	/**
	 * Passing true makes the timer's thread a daemon, so it does not keep the process alive.
	 */
	private Timer timer = new Timer(true);    
	
	int backCameraId;
	int currentCameraId;

	final Handler handler = new CameraFlashlightHandler(this);

	/**
	 * restartTimer needs a non-null task to cancel. This first one is cancelled by the
	 * restartTimer call in onCreate and replaced there.
	 */
	TimerTask timerTask = new CameraFlashlightInitTask(this);

	/**
	 * The camera is touched only when torchOn is set, but the flag is always cleared, so a call
	 * with the torch already off just clears it again. Camera errors are swallowed.
	 */
	private void turnOffTorch() {
		if (torchOn) {

			try {
				cameraParams.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
				if (camera != null) {
					camera.setParameters(cameraParams); 
					camera.startPreview();					 
				}				
			} catch (Exception e) {}			
		}
		torchOn = false;
	}

	/**
	 * Cancels the current task and, unless shouldStop is set, schedules a fresh delay task to run
	 * once after 5000 ms. Each click therefore moves the deadline to 5 s after the latest click. A
	 * TimerTask can be scheduled only once, so a new instance is needed each time.
	 */
	private void restartTimer(boolean shouldStop) {		
		if (timer != null && timerTask != null) {
			timerTask.cancel();
			if (!shouldStop) {
				timerTask = new CameraFlashlightDelayTask(this);
				timer.schedule(timerTask, 5000);
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.imgbtnToggleCameraFlashlight) {
			if (hasFlash) {
				if (!torchOn) {
					// The images are inverted on purpose: btn_off shows while the torch is on, and
					// btn_on while it is off.
					torchIcon.setImageResource(R.drawable.btn_off);
					try {
						try {
							cameraParams.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
							camera.setParameters(cameraParams);
							camera.startPreview();	
							torchOn = true;
						} catch (NullPointerException npe) {  
							// This path runs on the first toggle, when cameraParams is still null.
							// It opens the camera only if onResume could not, then caches the
							// parameters for later toggles.
							if (camera == null) {
								camera = Camera.open();	
							}
							cameraParams = camera.getParameters();			   
							cameraParams.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
							camera.setParameters(cameraParams);							  
							camera.startPreview();	
							torchOn = true;
						}
					} catch (Exception e) {
						// The torch stayed off, so the icon goes back. The reporter is given an empty
						// package list.
						torchIcon.setImageResource(R.drawable.btn_on);
						ArrayList<String> additionalPackages = new ArrayList<String>();
						ErrorReporter errorReporter = new ErrorReporter(this, additionalPackages );
						errorReporter.report(Thread.currentThread().getName(), e);

					}
				} else if (torchOn) {
					torchIcon.setImageResource(R.drawable.btn_on);
					turnOffTorch();
				}
			} else {
				// One toast instance is reused, so repeated taps update its text instead of
				// stacking toasts.
				toast.setText(getResources().getString(R.string.no_flash_hint));
				toast.show();
			}
			restartTimer(false);
		} else if (v.getId() == R.id.cameraPreview) { 
			// iconVisible starts false, so the first tap on the preview hides the icon, even if
			// the icon was visible.
			if (iconVisible) {
			   torchIcon.setVisibility(View.INVISIBLE); 
			   iconVisible = false;
		    } else {
		   	   torchIcon.setVisibility(View.VISIBLE);
		   	   iconVisible = true;
		    }
			restartTimer(false);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.c_flash);		
		hasFlash = PrefUtils.hasFlash(this);
		toast = ToastFactory.create(this);

		previewView = (CameraPreview) findViewById(R.id.cameraPreview);
		
		previewView.setOnClickListener(this);
		
		torchIcon = (ImageView) findViewById(R.id.imgbtnToggleCameraFlashlight);
		torchIcon.setOnClickListener(this);
		// setAlpha takes a value from 0 to 255 here, so 100 leaves the icon about 39% opaque (100
		// / 255).
		torchIcon.setAlpha(100);

		restartTimer(false);
		
		cameraCount = Camera.getNumberOfCameras();
		Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
    	// Keeps the id of a back-facing camera. With several back cameras the last one wins; with
    	// none, backCameraId stays 0.
    	for ( int i = 0 ; i < cameraCount ; i++ ) {
            Camera.getCameraInfo(i, cameraInfo);
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
            	backCameraId = i;
            }
        }
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The order matters: the torch is turned off while the camera is still open, and only then
		// is the camera released.
		torchIcon.setImageResource(R.drawable.btn_on);
		turnOffTorch();
		if (camera != null) {
		    previewView.setCamera(null);		    
		    camera.release();
		    // Setting camera to null lets onResume or the torch click open a new camera instead of
		    // using the released one.
		    camera = null;
	    }
		
		Intent i = new Intent(); 
		// The broadcast carries only this bare action string and no extras.
		i.setAction("ACTION_CAMERAFLASHLIGHTBACK"); 
		sendBroadcast(i);		
		restartTimer(true);
	}
	
	@Override
	protected void onResume() {	
		super.onResume();
		try {
			// Camera.open with no argument opens the first back-facing camera and throws if it is
			// unavailable. The failure is swallowed, leaving camera null, and in that case
			// currentCameraId is not updated.
			camera = Camera.open();
			currentCameraId = backCameraId;
		    previewView.setCamera(camera);
		} catch (Exception e) {}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Ends the timer's thread; onPause has already cancelled its task.
		timer.cancel();
	}
}
