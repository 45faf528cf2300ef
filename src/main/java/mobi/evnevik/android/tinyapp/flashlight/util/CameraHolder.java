package mobi.evnevik.android.tinyapp.flashlight.util;

import android.hardware.Camera;

/**
 * The camera and flash state the tab screens share, so a screen that comes back (or the
 * background light) finds the light as another left it.
 */
public class CameraHolder {
	/** The open camera, or null once released. */
	public static Camera camera;
	/** The torch is lit. */
	public static boolean flashOn;
	/** The ZTE background light's next toggle fires the flash. */
	public static boolean enabled;
}
