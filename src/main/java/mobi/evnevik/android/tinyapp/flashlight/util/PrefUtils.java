package mobi.evnevik.android.tinyapp.flashlight.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import mobi.evnevik.android.tinyapp.flashlight.R;
import mobi.evnevik.android.tinyapp.flashlight.activity.StartActivity;

/**
 * The tab generation's settings, kept in the app's default preferences (the file the settings
 * screen writes, mobi.evnevik.android.tinyapp.flashlight_preferences). Several names read one
 * setting.
 */
public class PrefUtils {

	private static SharedPreferences prefs(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	/** Unset switches (the tabs' sound switches) read false. */
	public static boolean getBoolean(Context context, String key) {
		return prefs(context).getBoolean(key, false);
	}

	public static boolean getPrefBoolean(Context context, String key) {
		return getBoolean(context, key);
	}

	public static void putBoolean(Context context, String key, boolean value) {
		prefs(context).edit().putBoolean(key, value).commit();
	}

	public static void saveBoolean(Context context, String key, boolean value) {
		putBoolean(context, key, value);
	}

	public static void putPref(Context context, String key, boolean value) {
		putBoolean(context, key, value);
	}

	public static int getInt(Context context, String key, int defValue) {
		return prefs(context).getInt(key, defValue);
	}

	public static void putInt(Context context, String key, int value) {
		prefs(context).edit().putInt(key, value).commit();
	}

	/** The tab host opens on the flashlight tab unless the user chose the screen light. */
	public static boolean isFlashlightDefault(Context context) {
		return prefs(context).getBoolean("flashlight_default", true);
	}

	public static boolean isBatteryShown(Context context) {
		return prefs(context).getBoolean("show_battery", true);
	}

	public static boolean isBatteryVisible(Context context) {
		return isBatteryShown(context);
	}

	public static boolean isBatteryIconEnabled(Context context) {
		return isBatteryShown(context);
	}

	public static boolean isSoundButtonShown(Context context) {
		return prefs(context).getBoolean("show_sound_button", true);
	}

	public static boolean isSoundButtonVisible(Context context) {
		return isSoundButtonShown(context);
	}

	public static boolean isSoundButtonEnabled(Context context) {
		return isSoundButtonShown(context);
	}

	/**
	 * The lock-screen notifier setting (the key the material generation's PreferencesUtils reads
	 * too): the light is kept for the lock screen and its notification is hidden when it goes off.
	 */
	public static boolean isNotifierEnabled(Context context) {
		return prefs(context).getBoolean("notification_remind", true);
	}

	public static boolean isFromLockScreen(Context context) {
		return isNotifierEnabled(context);
	}

	public static boolean hasFlash(Context context) {
		return Utils.hasFlashLight(context);
	}

	/** Asks the launcher for a home-screen shortcut to the tab program's start page. */
	public static void createShortcut(Context context, String packageName) {
		Utils.addShortcut(context, packageName, StartActivity.class, R.string.app_label);
	}
}
