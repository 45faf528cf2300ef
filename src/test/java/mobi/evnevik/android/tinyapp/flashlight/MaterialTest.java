/*
 * Robolectric tests that drive the material program's splash, intro, drawer, about, settings and
 * feedback screens through clicks, back presses and timed looper steps. Each test starts from the
 * flash-equipped device that setUp prepares. The helpers advance the main looper, read the last
 * trackGeneric line logged under "TCUManager3", and pop the next started intent. Tests then check
 * titles, views, stored preferences, started intents, tracked report fields and snackbar texts.
 * Timing matters: several screens start their next screen only after a delay, so tests idle to
 * just before and just after it.
 */
package mobi.evnevik.android.tinyapp.flashlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.preference.ListPreference;
import android.preference.Preference;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.viewpagerindicator.CirclePageIndicator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

import mobi.evnevik.android.tinyapp.flashlight.data.DataCollection;
import mobi.evnevik.android.tinyapp.flashlight.util.PreferencesUtils;
import mobi.evnevik.android.tinyapp.flashlight.util.Utils;

/** The material program's screens other than the light modes: splash, intro, drawer, about, settings, feedback. */
@RunWith(RobolectricTestRunner.class)
public class MaterialTest {

	/**
	 * Runs before each test, so every test sees a device with a camera flash, media that plays,
	 * and no leftover animations.
	 */
	@Before
	public void setUp() {
		Host.device(true);
		// The animation library's running animations outlive a test and would hold up new ones.
		com.nineoldandroids.animation.ValueAnimator.clearAllAnimations();
	}

	/**
	 * Moves the main looper's clock forward by ms and runs whatever falls due; idle(0) runs only
	 * work that is already due, such as posted page or fragment changes.
	 */
	static void idle(long ms) {
		ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
	}

	/** The last tracking call the stand-in logged. */
	static String tracked() {
		// Keeps overwriting last, so the newest matching line wins; null means no trackGeneric
		// line was logged under that tag.
		String last = null;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("TCUManager3")) {
			if (item.msg.startsWith("trackGeneric")) {
				last = item.msg;
			}
		}
		return last;
	}

	/** Where the screen went; expected null for an intent without a class. */
	static Intent next(Activity from, Class<?> expected) {
		// getNextStartedActivity hands out each started intent once, oldest first, so successive
		// calls check starts in the order they happened.
		Intent intent = shadowOf(from).getNextStartedActivity();
		// Chooser and ACTION_VIEW intents carry no component, which is why passing null as
		// expected matches them.
		assertEquals(expected == null ? null : expected.getName(),
				intent.getComponent() == null ? null : intent.getComponent().getClassName());
		return intent;
	}

	/**
	 * The back press between the two waits shows it does not cut the timed hand-off short: the
	 * screen is still open at 2900 ms and moves on at 3000 ms.
	 */
	@Test
	public void splashFadesInThenOpensIntroWithTheLaunchExtras() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
				new Intent().putExtra("k", "v")).setup().get();
		View text = splash.findViewById(R.id.start_text);
		assertEquals(0f, text.getAlpha(), 0.01f);
		splash.onBackPressed();
		idle(2900);
		// At 2900 ms the fade is complete, but nothing has started and the splash is not finishing
		// yet.
		assertEquals(1f, text.getAlpha(), 0.01f);
		assertFalse(splash.isFinishing());
		assertNull(shadowOf(splash).getNextStartedActivity());
		// The extra 100 ms brings the total to 3000 ms, when the intro opens with the launch extra
		// k=v passed on and the splash finishes.
		idle(100);
		assertEquals("v", next(splash, HelpActivity.class).getStringExtra("k"));
		assertTrue(splash.isFinishing());
	}

	/** Robolectric's ViewSwitcher keeps its own displayed index, so the filled child is looked for among both. */
	private static boolean switcherShows(HelpActivity help, int pos) {
		ViewSwitcher switcher = (ViewSwitcher) help.findViewById(R.id.activity_help_switcher);
		for (int i = 0; i < 2; i++) {
			View v = switcher.getChildAt(i);
			// A page's strings are reached by adding pos to the first title and body ids, so this
			// relies on the ids of pages 0 to 2 following one another.
			if (help.getString(R.string.help_switcher_title_1 + pos).equals(
					((TextView) v.findViewById(R.id.help_text_switcher_item_title)).getText().toString())
					&& help.getString(R.string.help_switcher_body_1 + pos).equals(
					((TextView) v.findViewById(R.id.help_text_switcher_item_body)).getText().toString())) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void introPagesChangeTextImageAndButtons() {
		HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
		ViewPager pager = (ViewPager) help.findViewById(R.id.activity_help_pager);
		assertTrue(help.findViewById(R.id.activity_help_indicator) instanceof CirclePageIndicator);
		assertEquals(3, pager.getAdapter().getCount());
		// Pages are visited 1, 2, 0, so moving back from the last page is checked as well as
		// moving forward.
		for (int pos : new int[] { 1, 2, 0 }) {
			pager.setCurrentItem(pos);
			idle(0);
			assertTrue(switcherShows(help, pos));
			View page = ((Fragment) pager.getAdapter().instantiateItem(pager, pos)).getView();
			ImageView image = (ImageView) page.findViewById(R.id.activity_help_fragment_pager_item_image);
			// The page image is found the same way, as help_phone plus pos.
			assertEquals(R.drawable.help_phone + pos, shadowOf(image.getDrawable()).getCreatedFromResId());
			// assertEquals on booleans checks both ways: on page 2 done shows and skip, jump text
			// and next are gone; on pages 0 and 1 the reverse holds.
			boolean last = pos == 2;
			assertEquals(last, help.findViewById(R.id.done_text).getVisibility() == View.VISIBLE);
			assertEquals(last, help.findViewById(R.id.jump_button).getVisibility() == View.GONE);
			assertEquals(last, help.findViewById(R.id.jump_text).getVisibility() == View.GONE);
			assertEquals(last, help.findViewById(R.id.next_img).getVisibility() == View.GONE);
		}
	}

	/** Closes the intro with the given button (1 skip, 2 done, 3 back); returns where it went. */
	private static Intent closeIntro(Intent launch, int button) {
		// Button codes 1, 2 and 3 are also the v2 value the report must carry.
		ActivityController<HelpActivity> c = Robolectric.buildActivity(HelpActivity.class, launch).setup();
		HelpActivity help = c.get();
		if (button == 3) {
			help.onBackPressed();
		} else {
			help.findViewById(button == 1 ? R.id.jump_button : R.id.done_text).performClick();
		}
		assertTrue(help.isFinishing());
		// The activity is taken through to destroy before the log is read, so a report sent at any
		// point of closing is counted.
		c.pause().stop().destroy();
		DataCollection data = (DataCollection) help.getApplication();
		String t = tracked();
		// t is the failure message, so a mismatch prints the whole tracked line; v1 is the app's
		// id and v20 its version name.
		assertTrue(t, t.contains("v2=" + button) && t.contains("v1=" + data.getId()) && t.contains("v19=0")
				&& t.contains("v20=" + data.getVersionName()));
		// Null when closing started nothing, as when the intro was opened from settings.
		return shadowOf(help).getNextStartedActivity();
	}

	@Test
	public void introButtonsOpenMainOnceAndReport() {
		PreferencesUtils prefs = new PreferencesUtils(Robolectric.buildActivity(Activity.class).get());
		// Each pass sets show-help back to true, so every button is tested as on a first run; each
		// must start MainActivity with the extra forwarded and clear show-help.
		for (int button = 1; button <= 3; button++) {
			prefs.setIsShowHelp(true);
			Intent main = closeIntro(new Intent().putExtra("from", "main").putExtra("k", "v"), button);
			assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
			assertEquals("v", main.getStringExtra("k"));
			assertFalse(prefs.getIsShowHelp());
		}
		// A later launch without "from" goes straight on; from settings it only finishes.
		ActivityController<HelpActivity> later = Robolectric.buildActivity(HelpActivity.class).setup();
		assertTrue(later.get().isFinishing());
		next(later.get(), MainActivity.class);
		prefs.setIsShowHelp(true);
		// From "setting", closing only finishes: nothing starts and show-help stays true.
		assertNull(closeIntro(new Intent().putExtra("from", "setting"), 2));
		assertTrue(prefs.getIsShowHelp());
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	@Test
	public void drawerItemsOpenTheirScreensAndReport() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		int wait = main.getResources().getInteger(R.integer.ref_drawer_anim_duration);
		// Share starts its chooser at once, without the drawer delay, and reports v3=1.
		click(main, R.id.drawer_action_share);
		Intent chooser = next(main, null);
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(main.getString(R.string.share_intent_subject), share.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(main.getString(R.string.share_intent_text), share.getStringExtra(Intent.EXTRA_TEXT));
		assertTrue(tracked().contains("v3=1"));
		int[] items = { R.id.drawer_action_about_us, R.id.drawer_action_help, R.id.drawer_action_setting, R.id.drawer_action_feedback };
		Class<?>[] screens = { AboutActivity.class, HelpActivity.class, SettingsActivity.class, FeedbackActivity.class };
		// The four items report v3=2 to 5 when clicked, but start their screens only when the
		// drawer animation's duration has passed.
		for (int i = 0; i < items.length; i++) {
			click(main, items[i]);
			assertTrue(tracked().contains("v3=" + (i + 2)));
			// One millisecond short of that duration nothing has started, which ties the start to
			// the delay.
			idle(wait - 1);
			assertNull(shadowOf(main).getNextStartedActivity());
			idle(1);
			assertEquals("main", next(main, screens[i]).getStringExtra("from"));
		}
		click(main, R.id.drawer_action_our_app);
		assertTrue(tracked().contains("v3=6"));
		idle(wait);
		assertEquals(main.getString(R.string.more_link), next(main, null).getDataString());
		new PreferencesUtils(main).setIsShowHelp(false);
		// Unlike the launch without "from", an intro opened from main stays open even when
		// show-help is false.
		assertFalse(Robolectric.buildActivity(HelpActivity.class, new Intent().putExtra("from", "main")).setup().get().isFinishing());
	}

	@Test
	public void aboutShowsTheVersionAndOpensMoreApps() {
		// Set on the package info before the screen is built, since about reads the version while
		// it is created.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionName = "2.4";
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		assertEquals("2.4", ((TextView) about.findViewById(R.id.about_version)).getText().toString());
		click(about, R.id.about_share_layout);
		Intent more = next(about, null);
		assertEquals(Intent.ACTION_VIEW, more.getAction());
		assertEquals(about.getString(R.string.more_link), more.getDataString());
	}

	/** Clicks the preference with this key in the settings list on screen. */
	private static void clickPref(SettingsActivity settings, String key) {
		// The settings fragment's root view is the preference ListView, so its adapter lists the
		// preferences on screen.
		ListView list = (ListView) settings.getSupportFragmentManager().findFragmentById(android.R.id.content).getView();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof Preference && key.equals(((Preference) item).getKey())) {
				// The item's position is passed as its id; idle(0) then runs the posted work, such
				// as swapping in a category's fragment.
				list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
				idle(0);
				return;
			}
		}
		// Fails with the key as message when it is not in the list now on screen.
		fail(key);
	}

	/**
	 * Waits (up to 2 s) for the snackbar to show this text, then for it to time out and hide: the
	 * design library holds a snackbar queued behind another only weakly, so a GC could drop it.
	 */
	static void assertSnack(Activity a, int string) {
		String shown = null;
		// Polls every 50 ms and stops as soon as the text matches, at most 40 times, so about 2 s.
		for (int i = 0; i < 40 && !a.getString(string).equals(shown); i++) {
			idle(50);
			TextView text = (TextView) a.findViewById(android.support.design.R.id.snackbar_text);
			shown = text == null ? null : text.getText().toString();
		}
		assertEquals(a.getString(string), shown);
		idle(3100);
	}

	@Test
	public void settingsCategoriesOpenTheirScreensAndReturn() {
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		String top = settings.getString(R.string.drawer_action_setting);
		assertEquals(top, settings.getTitle());
		String[] keys = { "pref_key_cate_led_lights_torch", "pref_key_cate_led_lights_flash", "pref_key_cate_led_lights_comm",
				"pref_key_cate_screen_lights_screen", "pref_key_cate_screen_lights_traffic", "pref_key_cate_screen_lights_police" };
		String[] titles = { "Flashlight", "Strobe", "General", "Screen light", "Traffic light", "Police light" };
		// Even indexes return by the home menu item, odd ones by back press, so each way is tried
		// three times; both must restore the top title without finishing.
		for (int i = 0; i < keys.length; i++) {
			clickPref(settings, keys[i]);
			assertEquals(titles[i], settings.getTitle());
			assertTrue(settings.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof SettingsActivity.PrefsFragmentInner);
			if (i % 2 == 0) {
				assertTrue(shadowOf(settings).clickMenuItem(android.R.id.home));
			} else {
				settings.onBackPressed();
			}
			idle(0);
			assertEquals(top, settings.getTitle());
			assertFalse(settings.isFinishing());
		}
	}

	@Test
	public void settingsResetsAndActions() {
		PreferencesUtils prefs = new PreferencesUtils(Robolectric.buildActivity(Activity.class).get());
		// Non-default values are stored first so that the resets below are visible.
		prefs.setLastScreenLightValue("80");
		prefs.setScreenColorValue(0xff00ff00);
		prefs.setLastFlashSliderBarValue("6");
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		clickPref(settings, "pref_key_cate_screen_lights_screen");
		clickPref(settings, "brightness_default_settings");
		assertEquals("255", prefs.getLastScreenLightValue());
		// The screen reset restores brightness "255" and the color 0xffff748e.
		assertEquals(0xffff748e, prefs.getScreenColorValue());
		ListView list = (ListView) settings.getSupportFragmentManager().findFragmentById(android.R.id.content).getView();
		// Item 0 of the category list is its ListPreference, so this checks that the list on
		// screen shows the reset value too.
		assertEquals("255", ((ListPreference) list.getAdapter().getItem(0)).getValue());
		settings.onBackPressed();
		idle(0);
		clickPref(settings, "pref_key_cate_led_lights_flash");
		clickPref(settings, "flash_default_settings");
		assertEquals("3", prefs.getLastFlashSliderBarValue());
		list = (ListView) settings.getSupportFragmentManager().findFragmentById(android.R.id.content).getView();
		assertEquals("3", ((ListPreference) list.getAdapter().getItem(0)).getValue());
		settings.onBackPressed();
		idle(0);
		clickPref(settings, "pref_key_help");
		assertEquals("setting", next(settings, HelpActivity.class).getStringExtra("from"));
		clickPref(settings, "pref_key_feedback");
		assertEquals("setting", next(settings, FeedbackActivity.class).getStringExtra("from"));
		clickPref(settings, "pref_key_share");
		assertEquals(Intent.ACTION_CHOOSER, next(settings, null).getAction());
		clickPref(settings, "pref_key_cate_other_shortcut");
		// The shortcut request is the last broadcast sent, after which a confirmation snackbar
		// follows.
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", sent.get(sent.size() - 1).getAction());
		assertSnack(settings, R.string.shortcuts_toast);
		// Each click of set_full_screen flips the window's FLAG_FULLSCREEN, set on the first click
		// and cleared on the second.
		clickPref(settings, "set_full_screen");
		assertTrue((settings.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		clickPref(settings, "set_full_screen");
		assertTrue((settings.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == 0);
	}

	@Test
	public void feedbackKeepsTheContactChecksAndSends() {
		ActivityController<FeedbackActivity> first = Robolectric.buildActivity(FeedbackActivity.class).setup();
		((EditText) first.get().findViewById(R.id.feedback_contact)).setText("me@example.com");
		// Destroying the first screen and building a new one checks that the contact text is kept
		// across screens.
		first.pause().stop().destroy();
		FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
		EditText contact = (EditText) feedback.findViewById(R.id.feedback_contact);
		EditText content = (EditText) feedback.findViewById(R.id.feedback_content);
		assertEquals("me@example.com", contact.getText().toString());
		ShadowConnectivityManager cm = shadowOf((ConnectivityManager) feedback.getSystemService(Context.CONNECTIVITY_SERVICE));
		// The current network info is saved so it can be restored after going offline.
		android.net.NetworkInfo network = ((ConnectivityManager) feedback.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		// With no active network, sending shows the network snackbar instead of sending.
		cm.setActiveNetworkInfo(null);
		content.setText("fine");
		click(feedback, R.id.feedback_button);
		assertSnack(feedback, R.string.network_not_avaliable);
		cm.setActiveNetworkInfo(network);
		// 101 x characters: 31 breaks the 30 contact limit, empty content breaks the required
		// rule, 101 breaks the 100 content limit.
		String many = new String(new char[101]).replace('\0', 'x');
		String[][] cases = { { many.substring(0, 31), "", "warning_feedback_contact_length_30" },
				{ "", "", "warning_feedback_content_null" }, { "", many, "warning_feedback_content_length_100" } };
		for (String[] c : cases) {
			contact.setText(c[0]);
			content.setText(c[1]);
			click(feedback, R.id.feedback_button);
			// Warning strings are looked up by resource name, so each case names its expected
			// text.
			assertSnack(feedback, feedback.getResources().getIdentifier(c[2], "string", feedback.getPackageName()));
		}
		// None of the refused sends produced a report.
		assertNull(tracked());
		// Exactly 30 and 100 characters are accepted, so the limits are inclusive.
		contact.setText(many.substring(0, 30));
		content.setText(many.substring(0, 100));
		click(feedback, R.id.feedback_button);
		String t = tracked();
		assertTrue(t, t.contains("v10=" + many.substring(0, 30)) && t.contains("v11=" + many.substring(0, 100)) && t.contains("v19=4"));
		idle(2400);
		// At 2400 ms after sending the screen is still open; it finishes only after the success
		// snackbar has shown.
		assertFalse(feedback.isFinishing());
		assertSnack(feedback, R.string.feedback_successful);
		idle(200);
		assertTrue(feedback.isFinishing());
		// The old-version link opens the tab generation's start screen, the same component
		// Utils.getOldVersionIntent names.
		click(feedback, R.id.old_text);
		assertEquals(Utils.getOldVersionIntent(feedback).getComponent(), shadowOf(feedback).getNextStartedActivity().getComponent());
	}
}
