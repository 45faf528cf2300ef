/*
 * Maps a light-type string to a new fragment for that screen. Because equals is called on the
 * constants, an unknown or null string returns null.
 */
package mobi.evnevik.android.tinyapp.flashlight.fragment;

import android.support.v4.app.Fragment;

public class LightFactory {

	/**
	 * Each call builds a new fragment, and callers must handle the null result for unmatched
	 * types.
	 */
	public static Fragment jumpTargetFragment(String targetType) {
		Fragment fragment = null;
		if ("LIGHT_TYPE".equals(targetType)) {
			fragment = new LightFragment();
		} else if ("FLASH_TYPE".equals(targetType)) {
			fragment = new FlashFragment();
		} else if ("SCREEN_TYPE".equals(targetType)) {
			fragment = new ScreenFragment();
		} else if ("CAMERA_TYPE".equals(targetType)) {
			fragment = new CameraLightFragment();
		} else if ("SOS_TYPE".equals(targetType)) {
			fragment = new SOSFragment();
		} else if ("POLICE_TYPE".equals(targetType)) {
			fragment = new PoliceLightFragment();
		} else if ("TRAFFIC_TYPE".equals(targetType)) {
			fragment = new TrafficLightFragment();
		} else if ("LANTERN_TYPE".equals(targetType)) {
			fragment = new LanternLightFragment();
		} else if ("ZTE_LIGHT".equals(targetType)) {
			fragment = new ZteLightFragment();
		}
		return fragment;
	}
}
