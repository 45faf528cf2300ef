/*
 * Keeps the torch in step with CameraHolder.flashOn, using the camera object shared through
 * CameraHolder. On each resume it either closes the flash or opens the camera, attaches a preview
 * surface and sets torch mode, then moves its task to the back. closeFlash switches the torch off,
 * notifies through FlashNotifier when that is enabled, and releases the shared camera; it runs on
 * resume when the flag is false and again on destroy. Every stop sends a fixed event through
 * FwAgent.
 */
package mobi.evnevik.android.tinyapp.flashlight.activity;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import mobi.evnevik.android.fw3.FwAgent;
import mobi.evnevik.android.tinyapp.flashlight.R;
import mobi.evnevik.android.tinyapp.flashlight.notification.FlashNotifier;
import mobi.evnevik.android.tinyapp.flashlight.util.CameraHolder;
import mobi.evnevik.android.tinyapp.flashlight.util.ErrorReporter;
import mobi.evnevik.android.tinyapp.flashlight.util.PrefUtils;

public class SurfaceViewActivity extends Activity implements SurfaceHolder.Callback, OnClickListener {
	private SurfaceView surfaceView;
	private SurfaceHolder surfaceHolder;
	Camera.Parameters cameraParams;
	/**
	 * Read once in onCreate, so later preference changes take effect only after the activity is
	 * recreated.
	 */
	private boolean notifierEnabled;
	private FlashNotifier notifier;
	
	/**
	 * Reads the parameters before the null check. With no camera open, the NullPointerException is
	 * caught and logged. Either way, the notifier step and the release below still run.
	 */
	private void closeFlash() {
        try {
            this.cameraParams = CameraHolder.camera.getParameters();
            this.cameraParams.setFlashMode("off");
            if (CameraHolder.camera != null) {
                CameraHolder.camera.setParameters(this.cameraParams);
                CameraHolder.camera.startPreview();
            }
        } catch (Exception e) {
        	ArrayList list = new ArrayList<>();
        	Log.e("widget1x1_closeLight",
        			new ErrorReporter(this, list).buildReport(Thread.currentThread().getName(), e));
        }
        if (this.notifierEnabled) {
            this.notifier.notifyFlashOff();
        }
        // Leaves CameraHolder.camera null, so the next resume with flashOn true opens a fresh
        // camera.
        if (CameraHolder.camera != null) {
            CameraHolder.camera.release();
            CameraHolder.camera = null;
        }
    }

	@Override
	public void onClick(View v) {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.flash_surface_view);
        this.notifierEnabled = PrefUtils.isNotifierEnabled(this);
        this.notifier = new FlashNotifier(getApplicationContext());
    }

	@Override
	protected void onDestroy() {
        super.onDestroy();
        closeFlash();
    }

	@Override
	protected void onResume() {
        super.onResume();
        // When flashOn is false, the flash is closed and nothing is opened. In both branches the
        // task is moved to the back at the end.
        if (!CameraHolder.flashOn) {
            closeFlash();
        } else {
            try {
            	// Reuses a camera left open in CameraHolder, so a second resume does not open it
            	// twice.
            	if (CameraHolder.camera == null) {
            		CameraHolder.camera = Camera.open();
            	}
                surfaceView = (SurfaceView)findViewById(R.id.bg_surface_view);
                if (surfaceView != null) {
                    surfaceHolder = surfaceView.getHolder();
                    surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
                    surfaceHolder.addCallback(this);
                    cameraParams = CameraHolder.camera.getParameters();
                } 
            } catch (Exception e) {
                // Any failure while setting up the surface releases and clears the camera before
                // the torch step below tries again.
                if (CameraHolder.camera != null) {
                    CameraHolder.camera.release();
                    CameraHolder.camera = null;
                }
                ArrayList list = new ArrayList<>();
                Log.e("widget1x1_initFlashSurfaceView",
                		new ErrorReporter(this, list).buildReport(Thread.currentThread().getName(), e));
                e.printStackTrace();
            }
            try {
            	// If the setup above failed, the camera or cameraParams is null. The resulting
            	// NullPointerException reopens the camera and retries torch mode once; other
            	// failures are only logged.
            	try {
                    cameraParams.setFlashMode("torch");
                    CameraHolder.camera.setParameters(cameraParams);
                    CameraHolder.camera.startPreview();
                } catch (NullPointerException e) {
                    if (CameraHolder.camera == null) {
                    	CameraHolder.camera = Camera.open();
                    }
                    cameraParams = CameraHolder.camera.getParameters();
                    cameraParams.setFlashMode("torch");
                    CameraHolder.camera.setParameters(this.cameraParams);
                    CameraHolder.camera.startPreview();
                }
            } catch (Exception e) {
            	ArrayList list = new ArrayList<>();
            	Log.e("widget1x1_openLight",
            			new ErrorReporter(this, list).buildReport(Thread.currentThread().getName(), e));
            }
        }
        // Sends the task to the background without finishing it, so the activity keeps the camera
        // state while off screen.
        moveTaskToBack(false);
    }
	
	@Override
	protected void onStop() {
        super.onStop();
        // Sends the same two fixed key-value pairs on every stop.
        Map keyValueMap = new HashMap();
		keyValueMap.put("v19", "1");
		keyValueMap.put("v20", "0803");
		FwAgent.getInstance().sendEvent(keyValueMap);
    }

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		System.out.println("<i> surfaceChanged");
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		System.out.println("<i> surfaceCreated");
		try {
			if(CameraHolder.camera != null) {
				CameraHolder.camera.setPreviewDisplay(holder);
				holder.addCallback(this);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			// Only reached when the camera was non-null above. The shared camera is then released
			// and cleared for the next resume.
			CameraHolder.camera.release();
			CameraHolder.camera = null;
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		System.out.println("<i> surfaceDestroyed");
		surfaceHolder = null;
	}
}
