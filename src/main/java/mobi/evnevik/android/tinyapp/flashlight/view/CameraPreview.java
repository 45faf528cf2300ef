package mobi.evnevik.android.tinyapp.flashlight.view;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * Surface view that shows the camera preview. The camera is attached to the surface once it
 * exists, in surfaceCreated.
 */
public class CameraPreview extends SurfaceView implements
        SurfaceHolder.Callback {

    private final String TAG = "Light";

    private SurfaceHolder mHolder;
    private Camera mCamera;

    public CameraPreview(Context context) {
        this(context, null);
    }

    /** The camera comes later, through setCamera; layouts inflate this one. */
    public CameraPreview(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Install a SurfaceHolder.Callback so we get notified when the
        // underlying surface is created and destroyed.
        mHolder = getHolder();
        mHolder.addCallback(this);
        // Push-buffer type is what older Android versions need before a camera can draw preview
        // frames into the surface.
        mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    /**
     * Runs the surfaceCreated steps again so a replacement camera attaches to the current holder.
     * Passing null only clears the field.
     */
    public void setCamera(Camera camera) {
        mCamera = camera;
        if (mCamera != null) {
            surfaceCreated(getHolder());
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        if (mHolder.getSurface() == null) {
            // Re-attaches the preview while the surface is missing, until an attempt succeeds
            while (true) {
                try {
                    mCamera.setPreviewDisplay(mHolder);
                    mCamera.startPreview();
                    break;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The preview display has to be set before startPreview. Failures are logged, not thrown.
        try {
            mCamera.setPreviewDisplay(holder);
            mCamera.startPreview();
        } catch (Exception e) {
            Log.e(TAG, "Error setting camera preview: " + e.getMessage());
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

}
