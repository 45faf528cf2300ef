/*
 * Runs the tabs of Main by clicking the tab bar's radio buttons: 0 SOS, 1 screen light, 2
 * flashlight, 3 more, 4 settings, with Zte variants after Host.zte. It checks flash mode,
 * drawables, visibility, saved preferences, dialogs, toasts, started intents and MediaPlayer
 * release. One Main controller is built lazily by show and kept in host for the whole test. Tabs
 * shown again are therefore the same objects, and host.pause().resume() is how a test makes them
 * read changed preferences. Time moves through idle, and preferences go through pref before the
 * tab that reads them is shown.
 */
package mobi.evnevik.android.tinyapp.flashlight.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.net.URLEncoder;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import mobi.evnevik.android.fw3.control.ExitDialog;
import mobi.evnevik.android.tinyapp.flashlight.Host;
import mobi.evnevik.android.tinyapp.flashlight.Main;
import mobi.evnevik.android.tinyapp.flashlight.R;
import mobi.evnevik.android.tinyapp.flashlight.TabHostTest;
import mobi.evnevik.android.tinyapp.flashlight.bean.AppData;
import mobi.evnevik.android.tinyapp.flashlight.dialog.HelpDialog;
import mobi.evnevik.android.tinyapp.flashlight.util.CameraHolder;

/** The tab activities of the tab program, run inside Main's ActivityGroup. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TabHostTest.GroupChild.class)
public class TabScreensTest {
	/** Host setting: a camera another app holds, so opening it fails as on a device. */
	@Implements(Camera.class)
	public static class BusyCamera extends ShadowCamera {
		@Implementation
		protected static Camera open(int id) {
			throw new RuntimeException("Fail to connect to camera service");
		}

		/**
		 * The no-argument open goes through open(0), so both forms fail.
		 */
		@Implementation
		protected static Camera open() {
			return open(0);
		}
	}

	private Application app;
	private AppData data;
	/**
	 * Null until the first show, then kept for the test, so every tab lives inside this one Main.
	 */
	private ActivityController<Main> host;

	@Before
	public void setUp() {
		app = Host.device(true);
		data = (AppData) app;
		// CameraHolder's fields are static, so each test starts with no shared camera and the flag
		// off.
		CameraHolder.camera = null;
		CameraHolder.flashOn = false;
	}

	@SuppressWarnings("unchecked")
	private <T extends Activity> T show(int tab) {
		// Main is built on first use only, so preferences written before the first show are
		// already saved when Main and its first tab start.
		if (host == null) {
			host = Robolectric.buildActivity(Main.class).setup();
		}
		((RadioGroup) host.get().findViewById(R.id.u_tab_bar_radio)).getChildAt(tab).performClick();
		// Idling 1000 ms lets the tab switch and anything it posts run. The current child of the
		// LocalActivityManager is then returned, cast unchecked to the type the caller assigns.
		idle(1000);
		return (T) host.get().getLocalActivityManager().getCurrentActivity();
	}

	private void pref(String key, Object value) {
		android.content.SharedPreferences.Editor e = PreferenceManager.getDefaultSharedPreferences(app).edit();
		// Only Boolean, Integer and String are handled; any other type reaches the String cast and
		// throws. commit writes synchronously, so the next read sees the value.
		if (value instanceof Boolean) e.putBoolean(key, (Boolean) value);
		else if (value instanceof Integer) e.putInt(key, (Integer) value);
		else e.putString(key, (String) value);
		e.commit();
	}

	private boolean on(String key) {
		// A key that was never saved reads as false.
		return PreferenceManager.getDefaultSharedPreferences(app).getBoolean(key, false);
	}

	private static int image(View v) {
		return shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId();
	}

	private static String flash(Camera camera) {
		return camera.getParameters().getFlashMode();
	}

	/** The bar's width in each of the six bands, at their edges. */
	private void batteryBands(View bar, int bitmap) {
		// w is the bitmap's decoded width. Each sticky ACTION_BATTERY_CHANGED must set the bar to
		// (int) (w / div). The levels come in pairs at band edges: with w = 200, level 80 gives
		// 200 / 1.6 = 125, and 79 gives 200 / 2 = 100.
		int w = BitmapFactory.decodeResource(app.getResources(), bitmap).getWidth();
		int[] levels = {100, 99, 80, 79, 56, 55, 45, 44, 20, 19};
		double[] div = {1.3, 1.6, 1.6, 2, 2, 2.5, 2.5, 3.5, 3.5, 5.5};
		for (int i = 0; i < levels.length; i++) {
			app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", levels[i]));
			// The receiver runs on the main looper, so the width is read only after it drains.
			ShadowLooper.idleMainLooper();
			assertEquals("level " + levels[i], (int) (w / div[i]), bar.getLayoutParams().width);
		}
	}

	private static void assertReleased(MediaPlayer player) {
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
	}

	private void idle(long ms) {
		// First drains what is already due, then advances the main looper's clock by ms, running
		// each delayed message that falls due. idle(0) only drains.
		ShadowLooper.idleMainLooper();
		ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
	}

	@Test
	public void sosBlinksInTheSeekBarPatternUntilPressedAgain() {
		SosActivity sos = show(0);
		View button = sos.findViewById(R.id.sos_image_button);
		SeekBar bar = (SeekBar) sos.findViewById(R.id.sos_seekbar);
		// With no saved frequency_seekbar, the bar starts at 2.
		assertEquals(2, bar.getProgress());
		bar.setProgress(0);
		// onStopTrackingTouch is called by hand, as the end of a drag would call it, and
		// afterwards the progress is stored.
		sos.onStopTrackingTouch(bar);
		assertEquals(0, PreferenceManager.getDefaultSharedPreferences(app).getInt("frequency_seekbar", 2));
		button.performClick();
		// One drain after the click is enough for the stop image and the lock button to appear.
		idle(0);
		assertEquals(R.drawable.bg_main_stop, image(button));
		assertEquals(View.VISIBLE, sos.findViewById(R.id.sos_lock_button).getVisibility());
		// Two cycles, each starting dark: the lit phases spell S-O-S.
		int[] sosSteps = {200, 700, 200, 700, 200, 700, 500, 1500, 200, 1500, 200, 1500, 500, 700, 200, 700, 200, 700};
		for (int i = 0; i < 2 * sosSteps.length; i++) {
			// Even steps are dark and odd steps lit, and i % sosSteps.length replays the pattern
			// for the second cycle. Each step is checked at its start and 1 ms before its end, so
			// a step even 1 ms longer or shorter fails.
			boolean lit = i % 2 == 1;
			assertEquals("step " + i, lit, "torch".equals(flash(sos.camera)));
			idle(sosSteps[i % sosSteps.length] - 1);
			assertEquals("step " + i, lit, "torch".equals(flash(sos.camera)));
			idle(1);
		}
		// After both cycles, 200 ms more passes the first dark step of a third cycle, so the torch
		// is lit again.
		idle(200);
		assertEquals("torch", flash(sos.camera));
		// A second press stops the blinking, and after 5000 ms the torch is off, with the start
		// image and hidden lock button back.
		button.performClick();
		idle(5000);
		assertEquals("off", flash(sos.camera));
		assertEquals(R.drawable.bg_main_start, image(button));
		assertEquals(View.INVISIBLE, sos.findViewById(R.id.sos_lock_button).getVisibility());
	}

	@Test
	public void sosFixedStepsLockSoundAndBattery() {
		// Frequency 1 gives fixed 2000 ms steps: dark up to 1999 ms, lit at 2000 and off again at
		// 4000. quick_flashing_show_lock false keeps the lock button hidden while it runs.
		pref("frequency_seekbar", 1);
		pref("quick_flashing_show_lock", false);
		SosActivity sos = show(0);
		sos.findViewById(R.id.sos_image_button).performClick();
		idle(1999);
		assertNotEquals("torch", flash(sos.camera));
		idle(1);
		assertEquals("torch", flash(sos.camera));
		idle(2000);
		assertEquals("off", flash(sos.camera));
		assertEquals(View.INVISIBLE, sos.findViewById(R.id.sos_lock_button).getVisibility());
		SeekBar bar = (SeekBar) sos.findViewById(R.id.sos_seekbar);
		// Progress 6 gives an interval of 50.
		bar.setProgress(6);
		sos.onStopTrackingTouch(bar);
		assertEquals(50, sos.interval);
		sos.findViewById(R.id.sos_lock_button).performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof HelpDialog);
		View sound = sos.findViewById(R.id.sos_sound_button);
		sound.performClick();
		assertTrue(on("sos_sound"));
		assertEquals(R.drawable.bg_main_sound_icon, image(sound));
		sound.performClick();
		assertFalse(on("sos_sound"));
		assertEquals(R.drawable.bg_main_sound_disabled_icon, image(sound));
		batteryBands(sos.batteryImage, R.drawable.seekbar);
		// show_sound_button and show_battery false take effect only once the host is paused and
		// resumed.
		pref("show_sound_button", false);
		pref("show_battery", false);
		host.pause().resume();
		assertEquals(View.INVISIBLE, sound.getVisibility());
		assertEquals(View.INVISIBLE, sos.batteryImage.getVisibility());
	}

	@Test
	public void sosWithoutFlashShowsErrorAndBlinksNothing() {
		// The package manager is told there is no camera flash, and Host.device(false) is applied
		// as well. A press then toasts action_error, and the torch stays unlit through 3000 ms.
		shadowOf(app.getPackageManager()).clearSystemAvailableFeatures();
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, false);
		Host.device(false);
		SosActivity sos = show(0);
		sos.findViewById(R.id.sos_image_button).performClick();
		idle(3000);
		assertEquals(app.getString(R.string.action_error), ShadowToast.getTextOfLatestToast());
		assertNotEquals("torch", flash(sos.camera));
	}

	@Test
	@Config(shadows = BusyCamera.class)
	public void sosFailingToLightShowsToast() {
		SosActivity sos = show(0);
		sos.findViewById(R.id.sos_image_button).performClick();
		// The first step is dark; the torch is tried at the second, 1500 ms later (frequency 2).
		idle(1500);
		assertEquals(app.getString(0x7f090005), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void zteSosFiresFlashThroughPictureAndSwapsImages() {
		// After Host.zte(), tab 0 is a ZteSosActivity that starts with flash mode on.
		Host.zte();
		ZteSosActivity sos = show(0);
		View power = sos.findViewById(R.id.power_button), help = sos.findViewById(R.id.help_button);
		assertEquals("on", flash(sos.camera));
		assertEquals(R.drawable.power_on, image(power));
		assertEquals(R.drawable.help_on, image(help));
		// Power flips the power and help images together, off and back on.
		power.performClick();
		assertEquals(R.drawable.power_off, image(power));
		assertEquals(R.drawable.help_off, image(help));
		power.performClick();
		assertEquals(R.drawable.power_on, image(power));
		help.performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof HelpDialog);
		View sound = sos.findViewById(R.id.sound_button);
		sound.performClick();
		assertTrue(on("zte_flashlight_sound"));
		assertEquals(R.drawable.sound_on, image(sound));
		batteryBands(sos.batteryView, R.drawable.battery_bg);
	}

	@Test
	public void zteFlashlightLightsAndRecordsItsFigures() {
		Host.zte();
		ZteFlashlight zte = show(2);
		// Showing the tab lights the shared camera and records "1" through AppData's getStatV7.
		assertEquals("on", flash(CameraHolder.camera));
		assertEquals("1", data.getStatV7());
		View power = zte.findViewById(R.id.power_button);
		power.performClick();
		assertEquals(R.drawable.power_off, image(power));
		power.performClick();
		zte.findViewById(R.id.help_button).performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof HelpDialog);
		zte.findViewById(R.id.sound_button).performClick();
		assertTrue(on("zte_flashlight_sound"));
		batteryBands(zte.batteryView, R.drawable.battery_bg);
	}

	@Test
	public void zteFlashlightReleasesEachPlayerItReplaces() {
		Host.zte();
		ZteFlashlight zte = show(2);
		View power = zte.findViewById(R.id.power_button);
		// Each power or help click replaces mediaPlayer and must release the one it replaces.
		// Destroying the host releases the last one.
		MediaPlayer lit = ReflectionHelpers.getField(zte, "mediaPlayer");
		power.performClick();
		power.performClick();
		assertReleased(lit);
		MediaPlayer relit = ReflectionHelpers.getField(zte, "mediaPlayer");
		zte.findViewById(R.id.help_button).performClick();
		assertReleased(relit);
		MediaPlayer help = ReflectionHelpers.getField(zte, "mediaPlayer");
		host.pause().stop().destroy();
		assertReleased(help);
	}

	@Test
	@Config(shadows = BusyCamera.class)
	public void zteFlashlightRecordsErrorAndFirstOpen() {
		Host.zte();
		show(2);
		// With the camera busy, StatV7 records "0", StatV8 keeps the exception text, StatV9 stays
		// 0, and isFirstOpenFlash is written false, since its read default is true.
		assertEquals("0", data.getStatV7());
		assertTrue(data.getStatV8(), data.getStatV8().contains("RuntimeException"));
		assertEquals(0, data.getStatV9());
		assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("isFirstOpenFlash", true));
	}

	@Test
	public void screenLightsInChosenColourAndBrightness() {
		// System brightness 100 is what the window returns to when the light is switched off,
		// checked at the end as 100/255.
		Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 100);
		// Colour index 1 shows screenlight_blue, and light 128 sets the window brightness to
		// 128/255.
		pref("color_seekbar", 1);
		pref("light_seekbar", 128);
		ScreenActivity screen = show(1);
		View back = screen.findViewById(R.id.show_button);
		assertEquals(app.getColor(R.color.screenlight_blue), ((ColorDrawable) back.getBackground()).getColor());
		assertEquals(128 / 255f, host.get().getWindow().getAttributes().screenBrightness, 0.001);
		// Progress 10 turns into 30, both as window brightness 30/255 and as the saved
		// light_seekbar.
		screen.lightSeekBar.setProgress(10);
		assertEquals(30 / 255f, host.get().getWindow().getAttributes().screenBrightness, 0.001);
		screen.colorSeekBar.setProgress(5);
		assertEquals(app.getColor(R.color.screenlight_red), ((ColorDrawable) back.getBackground()).getColor());
		assertEquals(30, PreferenceManager.getDefaultSharedPreferences(app).getInt("light_seekbar", 0));
		assertEquals(5, PreferenceManager.getDefaultSharedPreferences(app).getInt("color_seekbar", 0));
		// The hide task is run by hand and the looper drained, which hides the controls.
		screen.hideTask.run();
		idle(0);
		assertEquals(View.INVISIBLE, screen.powerButton.getVisibility());
		assertEquals(View.INVISIBLE, screen.lightSeekBar.getVisibility());
		// Shown again, from another tab or after the host was away, it is still lit, with all its controls.
		show(4);
		show(1);
		assertEquals(app.getColor(R.color.screenlight_red), ((ColorDrawable) back.getBackground()).getColor());
		assertEquals(View.VISIBLE, screen.powerButton.getVisibility());
		assertEquals(View.VISIBLE, screen.lightSeekBar.getVisibility());
		// Pausing and resuming the host must keep the chosen colour.
		host.pause().resume();
		assertEquals(app.getColor(R.color.screenlight_red), ((ColorDrawable) back.getBackground()).getColor());
		screen.hideTask.run();
		idle(0);
		// Tapping the lit background brings the controls back.
		back.performClick();
		assertEquals(View.VISIBLE, screen.powerButton.getVisibility());
		assertEquals(View.VISIBLE, screen.colorSeekBar.getVisibility());
		// Power off removes the colour background and sets brightness back to the system's
		// 100/255.
		screen.powerButton.performClick();
		assertFalse(back.getBackground() instanceof ColorDrawable);
		assertEquals(100 / 255f, host.get().getWindow().getAttributes().screenBrightness, 0.001);
		View sound = screen.findViewById(R.id.volum_button);
		sound.performClick();
		assertTrue(on("screen_sound"));
		assertEquals(R.drawable.selector_sound_on, image(sound));
	}

	@Test
	public void screenReleasesThePlayerEachToggleReplaces() {
		ScreenActivity screen = show(1);
		// Each power click replaces player and must release the one it replaces.
		MediaPlayer lit = ReflectionHelpers.getField(screen, "player");
		screen.powerButton.performClick();
		assertReleased(lit);
		MediaPlayer off = ReflectionHelpers.getField(screen, "player");
		screen.powerButton.performClick();
		assertReleased(off);
	}

	@Test
	public void screenHideIconsAndBattery() {
		pref("hide_icons", true);
		ScreenActivity screen = show(1);
		assertEquals(View.INVISIBLE, screen.powerButton.getVisibility());
		assertEquals(View.INVISIBLE, screen.lightSeekBar.getVisibility());
		// No hide is pending that would bring the controls up later; a tap shows them, then they hide.
		assertFalse(screen.hideTask.cancel());
		View back = screen.findViewById(R.id.show_button);
		// A tap shows the controls, and running the hide task by hand hides them again.
		back.performClick();
		assertEquals(View.VISIBLE, screen.powerButton.getVisibility());
		assertEquals(View.VISIBLE, screen.lightSeekBar.getVisibility());
		screen.hideTask.run();
		idle(0);
		assertEquals(View.INVISIBLE, screen.powerButton.getVisibility());
		// The seven colour ids in colour_seekbar index order. Each pass saves index i and resumes
		// the host so the tab reads it. It then moves the bar to (i + 1) % 7, so the last pass
		// wraps from 6 to 0, white to green.
		int[] colours = {R.color.screenlight_green, R.color.screenlight_blue, R.color.screenlight_magenta, R.color.screenlight_yellow,
				R.color.screenlight_cyan, R.color.screenlight_red, R.color.screenlight_white};
		for (int i = 0; i < 7; i++) {
			pref("color_seekbar", i);
			host.pause().resume();
			assertEquals(app.getColor(colours[i]), ((ColorDrawable) back.getBackground()).getColor());
			screen.colorSeekBar.setProgress((i + 1) % 7);
			assertEquals(app.getColor(colours[(i + 1) % 7]), ((ColorDrawable) back.getBackground()).getColor());
		}
		screen.powerButton.performClick();
		batteryBands(screen.batteryIcon, R.drawable.battery_level);
	}

	@Test
	public void flashlightSwitchKeepsStateAcrossTabs() {
		FlashlightActivity fl = show(2);
		// Switching on lights the shared camera and shows the lock and camera buttons.
		fl.switchButton.performClick();
		assertEquals("torch", flash(CameraHolder.camera));
		assertEquals(View.VISIBLE, fl.findViewById(R.id.lock_button).getVisibility());
		assertEquals(View.VISIBLE, fl.findViewById(R.id.camera_button).getVisibility());
		// Showing another tab and coming back must return the same activity instance, still lit.
		show(0);
		assertTrue(show(2) == fl);
		assertEquals(R.drawable.ic_switch_on, image(fl.switchButton));
		assertEquals("torch", flash(CameraHolder.camera));
		fl.findViewById(R.id.lock_button).performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof HelpDialog);
		// Switching off turns the torch off and hides the lock and camera buttons.
		fl.switchButton.performClick();
		assertEquals("off", flash(CameraHolder.camera));
		assertEquals(R.drawable.ic_switch_off, image(fl.switchButton));
		assertEquals(View.INVISIBLE, fl.findViewById(R.id.lock_button).getVisibility());
		assertEquals(View.INVISIBLE, fl.findViewById(R.id.camera_button).getVisibility());
		View sound = fl.findViewById(R.id.sound_button);
		sound.performClick();
		assertTrue(on("flashlight_sound"));
		assertEquals(R.drawable.ic_sound_on, image(sound));
		// The camera button, shown while lit, hands the camera over to the camera light.
		fl.switchButton.performClick();
		// The camera is kept before the tap, so it can be checked after being handed over: it ends
		// off, and CameraFlashlight is the next started activity.
		Camera camera = CameraHolder.camera;
		assertTrue(fl.findViewById(R.id.camera_button).isShown());
		fl.findViewById(R.id.camera_button).performClick();
		assertEquals("off", flash(camera));
		assertEquals(CameraFlashlight.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void flashlightCompassBatteryAndAutoOpen() {
		SensorManager sm = (SensorManager) app.getSystemService(Activity.SENSOR_SERVICE);
		// An orientation sensor is added so show_compass can take effect. The test at 978 adds
		// none and finds the compass hidden.
		shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION));
		pref("show_compass", true);
		pref("auto_open_flash", true);
		pref("flashlight_show_lock", false);
		FlashlightActivity fl = show(2);
		assertEquals("torch", flash(CameraHolder.camera));
		assertEquals(View.INVISIBLE, fl.findViewById(R.id.lock_button).getVisibility());
		assertEquals(View.VISIBLE, fl.compassView.getVisibility());
		// An azimuth of 90 must rotate the needle by -90 degrees once its animation is sampled at
		// 1000 ms from a start of 0. atan2 of the matrix's skew-y and scale-x entries gives that
		// angle.
		shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(sm.getDefaultSensor(Sensor.TYPE_ORIENTATION)).setValues(new float[] {90, 0, 0}).build());
		Animation a = fl.compassNeedle.getAnimation();
		Transformation t = new Transformation();
		a.initialize(10, 10, 10, 10);
		a.setStartTime(0);
		a.getTransformation(1000, t);
		float[] v = new float[9];
		t.getMatrix().getValues(v);
		assertEquals(-90, Math.toDegrees(Math.atan2(v[Matrix.MSKEW_Y], v[Matrix.MSCALE_X])), 0.01);
		batteryBands(fl.batteryView, R.drawable.battery_bg);
	}

	@Test
	public void flashlightAutoOpenedLightTimesOutAndTogglesReleasePlayers() {
		// auto_open_flash lights the torch on show, and timeout_close schedules closeTask, so
		// cancel() returning true proves the task was pending.
		pref("auto_open_flash", true);
		pref("timeout_close", true);
		FlashlightActivity fl = show(2);
		assertEquals("torch", flash(CameraHolder.camera));
		assertTrue(fl.closeTask.cancel());
		// Still lit after a pause, its auto-off is pending again.
		host.pause().resume();
		assertTrue(fl.closeTask.cancel());
		// Each switch click replaces player and must release the one it replaces.
		MediaPlayer opened = fl.player;
		fl.switchButton.performClick();
		assertReleased(opened);
		MediaPlayer off = fl.player;
		fl.switchButton.performClick();
		assertReleased(off);
	}

	@Test
	public void flashlightTimeoutLongPressAndShake() {
		SensorManager sm = (SensorManager) app.getSystemService(Activity.SENSOR_SERVICE);
		shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		pref("show_compass", true);
		pref("timeout_close", true);
		FlashlightActivity fl = show(2);
		assertEquals(View.INVISIBLE, fl.compassView.getVisibility());
		// set_timeout holds a string index: "0", "1" and "2" give 120000, 300000 and 600000 ms,
		// read after each resume from the private field timeoutMillis.
		for (int i = 0; i < 3; i++) {
			pref("set_timeout", String.valueOf(i));
			host.pause().resume();
			assertEquals(new int[] {120000, 300000, 600000}[i], (int) ReflectionHelpers.getField(fl, "timeoutMillis"));
		}
		// Once lit, closeTask run by hand turns the torch off after the looper drains.
		fl.switchButton.performClick();
		fl.closeTask.run();
		idle(0);
		assertEquals("off", flash(CameraHolder.camera));
		// With long_press_open on, the torch lights on ACTION_DOWN and goes out on ACTION_UP.
		pref("long_press_open", true);
		pref("shake_open_flash", true);
		host.pause().resume();
		fl.switchButton.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		assertEquals("torch", flash(CameraHolder.camera));
		fl.switchButton.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		idle(0);
		assertEquals("off", flash(CameraHolder.camera));
		// Ticked off again: a tap toggles once, on release.
		pref("long_press_open", false);
		host.pause().resume();
		fl.switchButton.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		assertEquals("off", flash(CameraHolder.camera));
		fl.switchButton.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		idle(0);
		assertEquals("torch", flash(CameraHolder.camera));
		// The tap turns the torch off. A shake with z = 30 then lights it, because
		// shake_open_flash is on.
		fl.switchButton.performClick();
		shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).setValues(new float[] {0, 0, 30}).build());
		assertEquals("torch", flash(CameraHolder.camera));
	}

	@Test
	public void moreTilesShowPicturesAndLabelsAndAskForTheVideoApp() {
		MoreActivity more = show(3);
		GridView grid = (GridView) more.findViewById(R.id.grid);
		int[] pictures = {R.drawable.avengers, R.drawable.xman, R.drawable.spiderman, R.drawable.iman, R.drawable.captain_america,
				R.drawable.hulk, R.drawable.thor, R.drawable.fantastic, R.drawable.dragon_ball};
		int[] labels = {R.string.avengers, R.string.x_man, R.string.spider_man, R.string.iron_man, R.string.captain_america,
				R.string.the_incredible_hulk, R.string.thor, R.string.fantastic_four, R.string.dragon_ball};
		// Codes follow tile order except for the second and third tiles, which carry "4" and "2".
		String[] codes = {"1", "4", "2", "3", "5", "6", "7", "8", "9"};
		String[] jumps = {"avenger_season_one", "x_man", "spider_man", "iron_man", "captain_america", "the_incredible_hulk", "thor",
				"fantastic_four", "dragon_ball"};
		assertEquals(9, grid.getAdapter().getCount());
		for (int i = 0; i < 9; i++) {
			// For each tile, the test checks its picture and label, the code stored in StatV5 by
			// its click, and an intent to ExtraContentActivity in another package with the
			// matching jump_to.
			View tile = grid.getAdapter().getView(i, null, grid);
			assertEquals(pictures[i], image(tile.findViewById(R.id.image)));
			assertEquals(app.getString(labels[i]), ((TextView) tile.findViewById(R.id.text)).getText().toString());
			grid.performItemClick(tile, i, i);
			assertEquals(codes[i], data.getStatV5());
			Intent asked = shadowOf(app).getNextStartedActivity();
			assertEquals("mobi.evnevik.android.tinyapp.videopro.activity.ExtraContentActivity", asked.getComponent().getClassName());
			assertEquals(jumps[i], asked.getStringExtra("jump_to"));
		}
	}

	private static void click(ListView list, String key) {
		// The view passed to performItemClick is null. If no row's Preference has the key, the
		// test fails with the key as its message.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof Preference && key.equals(((Preference) item).getKey())) {
				list.performItemClick(null, i, i);
				return;
			}
		}
		throw new AssertionError(key);
	}

	private static ListView open(SettingActivity settings, String screen) {
		// Clicking a nested PreferenceScreen row shows its dialog, and the list inside that dialog
		// is returned.
		click(settings.getListView(), screen);
		return (ListView) ((PreferenceScreen) settings.findPreference(screen)).getDialog().findViewById(android.R.id.list);
	}

	private String started() {
		// Expects some activity to have been started. The intent is reported by class name, or as
		// "action data" when it has no component.
		Intent i = shadowOf(app).getNextStartedActivity();
		return i.getComponent() != null ? i.getComponent().getClassName() : i.getAction() + " " + i.getDataString();
	}

	@Test
	public void settingsOpenShortcutHelpShareFeedbackAboutAndExit() {
		SettingActivity settings = show(4);
		// show_compass stays disabled when the device has no orientation sensor; the reset test
		// adds one and finds it enabled.
		assertFalse(settings.findPreference("show_compass").isEnabled());
		ListView list = settings.getListView();
		click(list, "shortcuts");
		// The shortcut broadcast must be the first broadcast sent in the test.
		assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", shadowOf(app).getBroadcastIntents().get(0).getAction());
		assertEquals(app.getString(R.string.shortcut_toast), ShadowToast.getTextOfLatestToast());
		click(list, "look_help");
		assertEquals(LookHelpActivity.class.getName(), started());
		// Starting an activity only records its intent, so LookHelpActivity is built apart. It
		// finishes through either start_button or the back key.
		LookHelpActivity help = Robolectric.buildActivity(LookHelpActivity.class).setup().get();
		help.findViewById(R.id.start_button).performClick();
		assertTrue(help.isFinishing());
		help = Robolectric.buildActivity(LookHelpActivity.class).setup().get();
		help.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(help.isFinishing());
		click(list, "share");
		Intent chooser = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser carries the share intent in EXTRA_INTENT.
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(app.getString(R.string.share_write_title), share.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(app.getString(R.string.share_write_text), share.getStringExtra(Intent.EXTRA_TEXT));
		click(list, "feedback");
		assertEquals(Intent.ACTION_VIEW + " " + app.getString(R.string.feedback_url), started());
		click(list, "about");
		assertEquals(AboutActivity.class.getName(), started());
		// The back key on settings shows an ExitDialog.
		settings.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(ShadowDialog.getLatestDialog() instanceof ExitDialog);
	}

	@Test
	public void settingsResetsAreReadBackByTheTabs() {
		SensorManager sm = (SensorManager) app.getSystemService(Activity.SENSOR_SERVICE);
		shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION));
		// Values other than the defaults, which the three reset items below must put back.
		pref("quick_flashing_show_lock", false);
		pref("frequency_seekbar", 5);
		pref("hide_icons", true);
		pref("light_seekbar", 50);
		pref("color_seekbar", 2);
		SosActivity sos = show(0);
		ScreenActivity screen = show(1);
		SettingActivity settings = show(4);
		assertTrue(settings.findPreference("show_compass").isEnabled());
		// open shows a sub-screen's dialog, and clicking its default-setting item resets that
		// tab's preferences.
		click(open(settings, "screen_quick_flashing_settings"), "flicker_default_setting");
		assertTrue(on("quick_flashing_show_lock"));
		click(open(settings, "screen_screenlight_settings"), "screenlight_default_setting");
		assertFalse(on("hide_icons"));
		// Ticking long_press_open also shows toast_widget.
		click(open(settings, "screen_flashlight_settings"), "long_press_open");
		assertTrue(on("long_press_open"));
		assertEquals(app.getString(R.string.toast_widget), ShadowToast.getTextOfLatestToast());
		// The tabs shown again are the same instances, now showing the reset values: SOS bar 3
		// with interval 1000, and a white screen at brightness 1f with visible controls.
		assertTrue(show(0) == sos);
		assertEquals(3, ((SeekBar) sos.findViewById(R.id.sos_seekbar)).getProgress());
		assertEquals(1000, sos.interval);
		assertTrue(show(1) == screen);
		assertEquals(app.getColor(R.color.screenlight_white), ((ColorDrawable) screen.findViewById(R.id.show_button).getBackground()).getColor());
		assertEquals(1f, host.get().getWindow().getAttributes().screenBrightness, 0.001);
		assertEquals(View.VISIBLE, screen.lightSeekBar.getVisibility());
	}

	@Test
	public void aboutSharesToTheLocaleAppOrItsWebPage() throws Exception {
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		// The root background must be a bitmap drawable.
		assertTrue(about.findViewById(R.id.about_root).getBackground() instanceof BitmapDrawable);
		// The share text is URL-encoded as UTF-8, the form the web share links carry.
		String text = URLEncoder.encode(app.getString(R.string.share_content), "UTF-8");
		// While activities are not checked, the share click sends the intent straight to an app
		// package, with the text in EXTRA_TEXT.
		about.findViewById(R.id.about_twitter_share).performClick();
		Intent sent = shadowOf(app).getNextStartedActivity();
		assertEquals("com.twitter.android", sent.getPackage());
		assertEquals(app.getString(R.string.share_content), sent.getStringExtra(Intent.EXTRA_TEXT));
		// No share app is installed, only a browser.
		shadowOf(app).checkActivities(true);
		ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browser");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
		IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
		web.addCategory(Intent.CATEGORY_DEFAULT);
		web.addDataScheme("http");
		web.addDataScheme("https");
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, web);
		about.findViewById(R.id.about_google_share).performClick();
		assertEquals(Intent.ACTION_VIEW + " https://plus.google.com/share?url=" + app.getString(R.string.share_url), started());
		about.findViewById(R.id.about_twitter_share).performClick();
		assertEquals(Intent.ACTION_VIEW + " https://twitter.com/intent/tweet?text=" + text, started());
		about.findViewById(R.id.about_facebook_share).performClick();
		assertEquals(Intent.ACTION_VIEW + " http://www.facebook.com/sharer/sharer.php?u="
				+ URLEncoder.encode(app.getString(R.string.share_url), "UTF-8"), started());
		// With the default locale set to simplified Chinese, the buttons change targets: the first
		// only toasts, and the other two open other web addresses.
		Locale.setDefault(Locale.SIMPLIFIED_CHINESE);
		about.findViewById(R.id.about_google_share).performClick();
		assertEquals("\u60a8\u6ca1\u6709\u5b89\u88c5\u5fae\u4fe1", ShadowToast.getTextOfLatestToast());
		about.findViewById(R.id.about_twitter_share).performClick();
		assertEquals(Intent.ACTION_VIEW + " http://v.t.sina.com.cn/share/share.php?title=" + text, started());
		about.findViewById(R.id.about_facebook_share).performClick();
		assertEquals(Intent.ACTION_VIEW + " http://share.v.t.qq.com/index.php?c=share&a=index&title=" + text, started());
		// The default locale is static JVM state, so it is set back to US before the back key
		// finishes the screen.
		Locale.setDefault(Locale.US);
		about.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(about.isFinishing());
	}
}
