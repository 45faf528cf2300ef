package mobi.evnevik.android.tinyapp.flashlight.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import mobi.evnevik.android.tinyapp.flashlight.R;
import mobi.evnevik.android.tinyapp.flashlight.SplashActivity;
import mobi.evnevik.android.tinyapp.flashlight.activity.StartActivity;
import mobi.evnevik.android.tinyapp.flashlight.data.DataCollection;

/**
 * Helpers shared by the material screens.
 */
public class Utils {

	/**
	 * Asks the launcher for a home screen shortcut that opens the app at its splash screen.
	 */
	public static void addShortcut(Context context, String packageName) {
		addShortcut(context, packageName, SplashActivity.class, R.string.app_name);
	}

	/**
	 * Asks the launcher for a home screen shortcut, named label, that opens the screen target.
	 */
	public static void addShortcut(Context context, String packageName, Class<?> target, int label) {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName(packageName, target.getName());
		Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, context.getString(label));
		shortcut.putExtra("duplicate", false);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
				Intent.ShortcutIconResource.fromContext(context, R.drawable.icon));
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launch);
		context.sendBroadcast(shortcut);
	}

	/**
	 * Shows or hides the status bar as the set_full_screen setting says.
	 */
	public static void fullScreenChange(Activity activity) {
		if (new PreferencesUtils(activity).getSystemIsFullScreen()) {
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}

	/**
	 * Opens the previous generation of the app (the tab screens), still shipped beside this one.
	 */
	public static Intent getOldVersionIntent(Context context) {
		return new Intent(context, StartActivity.class);
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * The system brightness setting, 0..255; 255 when the system has none.
	 */
	public static int getSystemScreenBrightness(Context context) {
		return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255);
	}

	/**
	 * Work that shows the installed version in textView.
	 */
	public static Runnable showVersionName(final Context context, final TextView textView) {
		return new Runnable() {
			@Override
			public void run() {
				textView.setText(((DataCollection) context.getApplicationContext()).getVersionName());
			}
		};
	}

	public static boolean hasFlashLight(Context context) {
		return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
	}

	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * ZTE devices light their flash another way (ZTE_LIGHT): the model names ZTE anywhere, or the
	 * brand is ZTE.
	 */
	public static boolean isZTE() {
		return Build.MODEL.toUpperCase().contains("ZTE") || "ZTE".equalsIgnoreCase(Build.BRAND);
	}

	public static void shareText(Context context, String subject, String text) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, text);
		context.startActivity(Intent.createChooser(intent, subject));
	}

	public static void showNoFlashDialog(Context context) {
		new AlertDialog.Builder(context).setMessage(R.string.no_flash_hint)
				.setPositiveButton(R.string.ok, null).show();
	}

	/**
	 * Shows text at the bottom of the activity; tapping action only dismisses it.
	 */
	public static void showSnackBar(Activity activity, String text, String action) {
		Snackbar.make(activity.findViewById(android.R.id.content), text, Snackbar.LENGTH_LONG)
				.setAction(action, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				}).show();
	}
}
