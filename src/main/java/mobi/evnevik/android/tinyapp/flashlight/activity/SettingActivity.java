/*
 * Hosts the settings list built from a preference XML resource and handles taps on action entries
 * itself. These cover making a shortcut, opening the help or about screens, sharing, opening
 * feedback, and resetting the flicker or screen-light settings to their defaults. onCreate looks
 * up four checkbox entries by key, disables the compass entry when no orientation sensor exists,
 * and attaches a slide-and-fade layout animation to the list. Every tap is still passed to the
 * superclass, so normal preference handling runs too.
 */
package mobi.evnevik.android.tinyapp.flashlight.activity;

import android.app.Dialog;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.view.KeyEvent;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.Toast;

import mobi.evnevik.android.tinyapp.flashlight.R;
import mobi.evnevik.android.tinyapp.flashlight.util.PrefUtils;
import mobi.evnevik.android.tinyapp.flashlight.util.ToastFactory;

public class SettingActivity extends PreferenceActivity {
	private CheckBoxPreference compassPref;
	private CheckBoxPreference flickerPref;
	private CheckBoxPreference hideIconsPref;
	private CheckBoxPreference longPressPref;
	
	private Sensor orientationSensor;
	private SensorManager sensorManager;
	/**
	 * Created once and reused with setText, so a new message replaces the one showing instead of
	 * queuing another toast.
	 */
	private Toast toast;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
		setContentView(R.layout.preferences);
		
		// Each key must name a CheckBoxPreference in the XML, or the cast throws.
		compassPref = (CheckBoxPreference) findPreference("show_compass");
		longPressPref = (CheckBoxPreference) findPreference("long_press_open");
		flickerPref = (CheckBoxPreference) findPreference("quick_flashing_show_lock");
		hideIconsPref = (CheckBoxPreference) findPreference("hide_icons");

		toast = ToastFactory.createToast(this);
		
		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		// getDefaultSensor returns null when the device has no orientation sensor, which the check
		// below relies on.
		orientationSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
		
		if (orientationSensor == null) {
			compassPref.setEnabled(false);
			
			// If the device does not support compass, 
			// the Compass Option will be grey out in setting panel
		}

		AnimationSet set = new AnimationSet(true);
		Animation animation = new AlphaAnimation(0.0f, 1.0f);
		animation.setDuration(50);
		set.addAnimation(animation);

		// Each row slides down from one row height above its final place over 100 ms while fading
		// in over 50 ms.
		animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				                           Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		animation.setDuration(100);
		set.addAnimation(animation);

		// The 0.5 delay is a fraction of the set's duration, so successive rows start about 50 ms
		// apart.
		LayoutAnimationController controller = new LayoutAnimationController(set, 0.5f);
		getListView().setLayoutAnimation(controller);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back goes to the parent activity, so this screen is expected to run embedded in one.
			return getParent().onKeyDown(keyCode, event);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
		// Keys are compared one by one; a tap on any other key reaches only the background step
		// and the superclass call.
		if (preference.getKey().equals("shortcuts")) {
			PrefUtils.createShortcut(this, getApplicationContext().getPackageName());
			
			toast.setText(getResources().getString(R.string.shortcut_toast));
			toast.show();
		} else if (preference.getKey().equals("look_help")) {
			Intent intent = new Intent();
			intent.setClass(SettingActivity.this, LookHelpActivity.class);
			startActivity(intent);
		} else if (preference.getKey().equals("share")) {
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/*");
			intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_write_title));
			intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_write_text));
			startActivity(Intent.createChooser(intent, getTitle())); 
		} else if (preference.getKey().equals("feedback")) {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.feedback_url))));
		} else if (preference.getKey().equals("about")) {
			Intent intent = new Intent();
			intent.setClass(SettingActivity.this, AboutActivity.class);
			startActivity(intent);
		} else if (preference.getKey().equals("flicker_default_setting")) {
			flickerPref.setChecked(true);
			// Resets the flicker entry to checked and the saved frequency to 3.
			PrefUtils.putInt(this, "frequency_seekbar", 3);
		} else if (preference.getKey().equals("screenlight_default_setting")) {
			hideIconsPref.setChecked(false);
			// These values match the defaults ScreenActivity reads when nothing is saved: 255 for
			// brightness and 6, white, for color.
			PrefUtils.putInt(this, "light_seekbar", 255);
			PrefUtils.putInt(this, "color_seekbar", 6);
		} else if (preference.getKey().equals("long_press_open")) {
			// The checkbox has already changed state when this runs, so the hint shows only when
			// the option was just turned on.
			if (longPressPref.isChecked()) {
				toast.setText(getResources().getString(R.string.toast_widget));
				toast.show();
			}
		}
		
		// Set the Child PreferenceScreen Background
		if (preference.getKey().equals("screen_common_settings") ||
			preference.getKey().equals("screen_flashlight_settings") || 
			preference.getKey().equals("screen_screenlight_settings") ||
			preference.getKey().equals("screen_quick_flashing_settings")) {
			// These keys must belong to nested PreferenceScreen entries, which open in their own
			// dialog; both the cast and getDialog depend on that.
			PreferenceScreen childScreen = ((PreferenceScreen) preference);
			Dialog childDialog = childScreen.getDialog();
			childDialog.getWindow().setBackgroundDrawableResource(android.R.drawable.screen_background_light);
		}
		
		return super.onPreferenceTreeClick(preferenceScreen, preference);
	}
	
}
