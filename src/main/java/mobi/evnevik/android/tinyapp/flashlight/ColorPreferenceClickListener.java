/*
 * Opens a single-choice dialog listing COLORS with the stored choice preselected, and on a tap
 * writes the chosen position back as a one-based string before dismissing the dialog.
 */
package mobi.evnevik.android.tinyapp.flashlight;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.Preference;
import android.preference.PreferenceManager;

/**
 * Lets the user pick one of the nine torch background colours, stored as "setcolor" "1".."9" in
 * the order TorchActivity.applyBackgroundColor reads them.
 */
public class ColorPreferenceClickListener implements Preference.OnPreferenceClickListener {
	static final String[] COLORS = {"White", "Blue", "Yellow", "Green", "Red", "Brown", "Cyan", "Gray", "Pink"};
	final SettingActivity activity;

	public ColorPreferenceClickListener(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
		// Stored values are one-based, so "3" becomes index 2 (Yellow); with no value yet the
		// default "1" selects White.
		int current = Integer.parseInt(prefs.getString("setcolor", "1")) - 1;
		new AlertDialog.Builder(activity).setTitle(preference.getTitle())
				.setSingleChoiceItems(COLORS, current, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// which is zero-based, so tapping Cyan (index 6) stores "7"; commit writes
						// the value before the dialog closes.
						prefs.edit().putString("setcolor", String.valueOf(which + 1)).commit();
						dialog.dismiss();
					}
				}).show();
		// Returning true marks the click as handled.
		return true;
	}
}
