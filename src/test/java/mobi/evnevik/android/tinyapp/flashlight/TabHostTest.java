/*
 * Checks the tab program: the start page's three-second delay, the first-run flag that help keeps
 * in the default preferences, and the Main tab host. For the tab host it covers the five tabs, the
 * sliding indicator, the tap sound, the screen timeout written on resume, the exit dialog and the
 * usage report on stop. Tab switching goes through tab(), which clicks a radio child and returns
 * the LocalActivityManager's current activity. pref() writes the default shared preferences that
 * Main reads when it is built or resumed. The GroupChild shadow is installed for the whole class
 * through @Config.
 */
package mobi.evnevik.android.tinyapp.flashlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Matrix;
import android.media.SoundPool;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

import mobi.evnevik.android.tinyapp.flashlight.activity.FlashlightActivity;
import mobi.evnevik.android.tinyapp.flashlight.activity.HelpActivity;
import mobi.evnevik.android.tinyapp.flashlight.activity.MoreActivity;
import mobi.evnevik.android.tinyapp.flashlight.activity.ScreenActivity;
import mobi.evnevik.android.tinyapp.flashlight.activity.SettingActivity;
import mobi.evnevik.android.tinyapp.flashlight.activity.SosActivity;
import mobi.evnevik.android.tinyapp.flashlight.activity.StartActivity;
import mobi.evnevik.android.tinyapp.flashlight.activity.ZteFlashlight;
import mobi.evnevik.android.tinyapp.flashlight.activity.ZteSosActivity;
import mobi.evnevik.android.tinyapp.flashlight.bean.AppData;

/** The tab program's start page, first-run help and tab host (Main / TabBarActivity). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TabHostTest.GroupChild.class)
public class TabHostTest {
	/** Host setting: Robolectric's getParent() ignores the parent an ActivityGroup gives its tabs. */
	@Implements(Activity.class)
	public static class GroupChild extends ShadowActivity {
		/**
		 * Returns the mParent field the framework stored on the real activity, so a tab activity
		 * started inside Main sees Main as its parent.
		 */
		@Implementation
		protected Activity getParent() {
			return ReflectionHelpers.getField(realActivity, "mParent");
		}
	}

	private Application app;

	@Before
	public void setUp() {
		app = Host.device(true);
	}

	/**
	 * i is a radio child index from 0 to 4, and the current activity is read after the click, so
	 * the result is the tab just shown; an index of 5 or more gives a null child and a
	 * NullPointerException.
	 */
	private Activity tab(Main main, int i) {
		((RadioGroup) main.findViewById(R.id.u_tab_bar_radio)).getChildAt(i).performClick();
		return main.getLocalActivityManager().getCurrentActivity();
	}

	/**
	 * Only Boolean and String values are handled, and any other type fails the String cast; commit
	 * writes synchronously, so an activity built next sees the value.
	 */
	private void pref(String key, Object value) {
		android.content.SharedPreferences.Editor e = PreferenceManager.getDefaultSharedPreferences(app).edit();
		if (value instanceof Boolean) e.putBoolean(key, (Boolean) value); else e.putString(key, (String) value);
		e.commit();
	}

	@Test
	public void startPageOpensHelpAfterThreeSecondsOnLaterRuns() {
		// Sets the later-run flag in the named preference file the start page reads, which is
		// separate from the default preferences used below.
		app.getSharedPreferences("mobi.evnevik.android.thermometer_preferences", 0).edit().putBoolean("isStart", true).commit();
		StartActivity start = Robolectric.buildActivity(StartActivity.class, new Intent().putExtra("from", "x")).setup().get();
		// Nothing is started before the delay has passed.
		assertNull(shadowOf(start).getNextStartedActivity());
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		Intent help = shadowOf(start).getNextStartedActivity();
		assertEquals(HelpActivity.class.getName(), help.getComponent().getClassName());
		// The from extra is forwarded unchanged to help.
		assertEquals("x", help.getStringExtra("from"));
		assertTrue(start.isFinishing());
	}

	@Test
	public void firstRunHelpBackKeepsFlagStartClearsItThenForwards() {
		HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
		assertFalse(help.isFinishing());
		// On a first run, Back still forwards to Main but leaves isFirstUser at its default of
		// true; only the start button clears it.
		help.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(Main.class.getName(), shadowOf(help).getNextStartedActivity().getComponent().getClassName());
		assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("isFirstUser", true));
		help = Robolectric.buildActivity(HelpActivity.class).setup().get();
		help.findViewById(R.id.start_button).performClick();
		assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("isFirstUser", true));
		// With the flag cleared, a fresh help screen finishes during setup and forwards straight
		// to Main.
		help = Robolectric.buildActivity(HelpActivity.class).setup().get();
		assertTrue(help.isFinishing());
		assertEquals(Main.class.getName(), shadowOf(help).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void fiveTabsInOrderEachShownInTheContent() {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		// With default preferences the flashlight tab is shown first, even though it is the third
		// button.
		assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof FlashlightActivity);
		Class<?>[] order = {SosActivity.class, ScreenActivity.class, FlashlightActivity.class, MoreActivity.class, SettingActivity.class};
		LinearLayout content = (LinearLayout) main.findViewById(R.id.u_tab_bar_content);
		for (int i = 0; i < 5; i++) {
			Activity a = tab(main, i);
			assertEquals(order[i], a.getClass());
			// Selecting a tab puts that tab's decor view in as the first child of the content
			// layout.
			assertSame(a.getWindow().getDecorView(), content.getChildAt(0));
		}
		// Coming back finds the same tab activity again.
		Activity sos = main.getLocalActivityManager().getActivity(SosActivity.class.getName());
		// The manager keeps each tab activity under its class name, and selecting the tab again
		// returns that same instance.
		assertSame(sos, tab(main, 0));
		AppData data = (AppData) app;
		// Main records the device capabilities as "1" or "0" strings on the application object,
		// which is an AppData.
		assertEquals("1", data.getHasFlash());
		assertEquals("0", data.getZteDevice());
		assertEquals("0", data.getZteFlashlight());
	}

	@Test
	public void zteDeviceWithFlashGetsZteTabs() {
		// After Host.zte, tabs 0 and 2 get the ZTE variants of SOS and flashlight, and both ZTE
		// fields read "1".
		Host.zte();
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		assertTrue(tab(main, 0) instanceof ZteSosActivity);
		assertTrue(tab(main, 2) instanceof ZteFlashlight);
		assertEquals("1", ((AppData) app).getZteDevice());
		assertEquals("1", ((AppData) app).getZteFlashlight());
	}

	@Test
	public void firstTabIsScreenWhenFlashlightIsNotDefault() {
		// With flashlight_default off, the first tab shown is the screen light.
		pref("flashlight_default", false);
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof ScreenActivity);
	}

	@Test
	public void selectingSlidesIndicatorAndPlaysTapSoundWhenOn() {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		// w is the width of one tab, and the indicator's offset is measured from the centre tab at
		// index 2; for example, on a 480 px display w is 96, so a move from tab 4 to tab 1
		// animates from 192 to -96.
		int w = main.getWindowManager().getDefaultDisplay().getWidth() / 5;
		View indicator = main.findViewById(R.id.tab_bar_indicator_content);
		for (int from = 0; from < 5; from++) {
			for (int to = 0; to < 5; to++) {
				if (from != to) {
					tab(main, from);
					tab(main, to);
					// Time 0 gives the start of the animation and 1000 ms is taken as past its
					// end.
					assertEquals(from + ">" + to, (from - 2) * w, x(indicator.getAnimation(), 0), 0.01);
					assertEquals(from + ">" + to, (to - 2) * w, x(indicator.getAnimation(), 1000), 0.01);
				}
			}
		}
		// The pool is private, so it is read by reflection and its load is completed by hand; with
		// bottom_play_sound unset, no tap is played.
		SoundPool pool = ReflectionHelpers.getField(main, "soundPool");
		shadowOf(pool).notifyResourceLoaded(R.raw.tabbar_tap_01, true);
		assertFalse(shadowOf(pool).wasResourcePlayed(R.raw.tabbar_tap_01));
		pref("bottom_play_sound", true);
		tab(main, 0);
		shadowOf(pool).notifyResourceLoaded(R.raw.tabbar_tap_01, true);
		assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.tabbar_tap_01));
	}

	/**
	 * Initialises the animation with zero sizes and a start time of 0, samples it at time ms, and
	 * returns the x translation from the resulting matrix; for example, a translate from 0 to 96
	 * sampled after its end gives 96.
	 */
	private static float x(Animation a, long time) {
		Transformation t = new Transformation();
		a.initialize(0, 0, 0, 0);
		a.setStartTime(0);
		a.getTransformation(time, t);
		float[] v = new float[9];
		t.getMatrix().getValues(v);
		return v[Matrix.MTRANS_X];
	}

	@Test
	public void resumeWritesScreenTimeout() throws Exception {
		ActivityController<Main> c = Robolectric.buildActivity(Main.class).setup();
		// Setup alone writes 300000 ms, the value for index 4.
		assertEquals(300000, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT));
		// screenTimeout is a string index into these milliseconds, so "0" gives 10 s and "4" gives
		// five minutes; each pause and resume reads it again.
		int[] ms = {10000, 30000, 60000, 180000, 300000};
		for (int i = 0; i < 5; i++) {
			pref("screenTimeout", String.valueOf(i));
			c.pause().resume();
			assertEquals(ms[i], Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT));
		}
	}

	@Test
	public void backShowsExitDialogWhoseExitButtonFinishes() {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		// Back is consumed and only opens a dialog; button1 is that dialog's positive button.
		assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertFalse(main.isFinishing());
		ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
		assertTrue(main.isFinishing());
	}

	@Test
	public void stopReportsUsageStats() {
		ActivityController<Main> c = Robolectric.buildActivity(Main.class).setup();
		// Tab 3 is MoreActivity, and clicking its first grid item is counted in the report sent on
		// stop.
		GridView grid = (GridView) tab(c.get(), 3).findViewById(R.id.grid);
		grid.performItemClick(null, 0, 0);
		// Clearing the log first makes entry 0 the report written by this stop.
		ShadowLog.clear();
		c.pause().stop();
		// In a {k=v, k=v} message, turning the braces into a space and a comma leaves every pair,
		// including the last, preceded by a space and followed by a comma, which the contains
		// checks below rely on.
		String report = ShadowLog.getLogsForTag("SdkManager").get(0).msg.replace('{', ' ').replace('}', ',');
		assertTrue(report, report.startsWith("reportUsageStats"));
		for (String kv : new String[] {"v1=1", "v2=0", "v3=0", "v4=0", "v5=1", "v7=-1", "v8=-5", "v9=-5", "v10=0", "v11=-5", "v12=-5",
				"v13=-5", "v14=-5", "v15=-5", "v16=-5", "v20=0803"}) {
			assertTrue(kv + " in " + report, report.contains(" " + kv + ","));
		}
	}
}
