package mobi.evnevik.android.tinyapp.flashlight.util;

import android.content.Context;

/**
 * The material light's name for ShakeDetector: reports each shake of the device to its
 * OnShakeListener, listening from the moment that listener is set.
 */
public class ShakeListener extends ShakeDetector {

	public interface OnShakeListener extends ShakeDetector.Callback {
	}

	public ShakeListener(Context context) {
		super(context);
	}

	public void setOnShakeListener(OnShakeListener listener) {
		setCallback(listener);
	}
}
