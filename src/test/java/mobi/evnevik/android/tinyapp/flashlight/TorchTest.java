/*
 * Exercises the torch program under Robolectric: the agreement screen and the TorchActivity
 * toggle, swipes, brightness bar, menu panel, SOS blinking, options menu and exit flow. It also
 * covers the stats and camera release on stop and destroy, and the separate screen SOS, alarm,
 * settings and caution screens. Most tests call start(), which keeps the controller in ctl and the
 * activity in torch so that the view helpers and lifecycle steps act on them. Timed behaviour is
 * driven by advancing the paused main looper, except on the Timer-driven screens, which are polled
 * in real time. The default locale is restored after each test because one test changes it.
 */
package mobi.evnevik.android.tinyapp.flashlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.os.PowerManager;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import mobi.evnevik.android.tinyapp.flashlight.bean.AppData;

/** The torch program: agreement, torch screen and what it opens. */
@RunWith(RobolectricTestRunner.class)
public class TorchTest {
	/**
	 * Captured when each test instance is created, so tearDown can undo the Chinese locale set by
	 * agreementInChineseLocale.
	 */
	private final Locale locale = Locale.getDefault();
	private Application app;
	private SharedPreferences prefs;
	private ActivityController<TorchActivity> ctl;
	private TorchActivity torch;

	/** A camera another app holds: opening it fails as on a device. */
	@Implements(Camera.class)
	public static class BusyCamera {
		@Implementation
		protected static Camera open() {
			throw new RuntimeException("Fail to connect to camera service");
		}
	}

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		prefs = PreferenceManager.getDefaultSharedPreferences(app);
	}

	@After
	public void tearDown() {
		Locale.setDefault(locale);
	}

	/** Opens the torch screen from the launcher screen (no agreement in the default locale). */
	private TorchActivity start(boolean flash) {
		Host.device(flash);
		LicenseActivity license = Robolectric.buildActivity(LicenseActivity.class).setup().get();
		// The launcher screen has already finished and left one started intent, and building from
		// that intent hands its extras to the torch screen.
		ctl = Robolectric.buildActivity(TorchActivity.class, shadowOf(license).getNextStartedActivity()).setup();
		return torch = ctl.get();
	}

	private View view(int id) {
		return torch.findViewById(id);
	}

	/**
	 * Reads the mode from the camera's current parameters, where the activity sets torch or off.
	 */
	private String flashMode(Camera camera) {
		return camera.getParameters().getFlashMode();
	}

	private int imageOf(int id) {
		// Compares resource ids rather than drawables, because the shadow remembers which resource
		// each drawable was loaded from.
		return shadowOf(((ImageView) view(id)).getDrawable()).getCreatedFromResId();
	}

	/**
	 * Fails with a NullPointerException if nothing was started.
	 */
	private String started() {
		return shadowOf(torch).getNextStartedActivity().getComponent().getClassName();
	}

	private float brightness() {
		// screenBrightness is the window's 0 to 1 fraction, so the tests compare it against n/255.
		return torch.getWindow().getAttributes().screenBrightness;
	}

	@Test
	public void agreementInChineseLocale() {
		Locale.setDefault(Locale.CHINESE);
		// Three extras are set so that each can be checked as forwarded after agreeing.
		Intent in = new Intent().putExtra("from", "not_de").putExtra("stat", "1").putExtra("rid_n2", "m7");
		LicenseActivity license = Robolectric.buildActivity(LicenseActivity.class, in).setup().get();
		assertFalse(license.isFinishing());
		TextView text = (TextView) license.findViewById(R.id.agreement_text);
		assertEquals(app.getString(R.string.user_agreement), text.getText().toString());
		// The agreement text carries exactly one link span.
		assertEquals(1, ((Spanned) text.getText()).getSpans(0, text.length(), URLSpan.class).length);
		license.findViewById(R.id.agree_button).performClick();
		assertTrue(prefs.getBoolean("userAgreementAgree", false));
		assertTrue(license.isFinishing());
		Intent next = shadowOf(license).getNextStartedActivity();
		assertEquals(TorchActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("not_de", next.getStringExtra("from"));
		assertEquals("1", next.getStringExtra("stat"));
		assertEquals("m7", next.getStringExtra("rid_n2"));
		// Once accepted it goes straight on.
		LicenseActivity again = Robolectric.buildActivity(LicenseActivity.class).setup().get();
		assertTrue(again.isFinishing());
		assertEquals(TorchActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void torchToggleSwitchesFlash() {
		start(true);
		// The camera field is read once, and the same object is queried after each click.
		Camera camera = torch.camera;
		view(R.id.torch_button).performClick();
		assertEquals(Camera.Parameters.FLASH_MODE_TORCH, flashMode(camera));
		view(R.id.torch_button).performClick();
		assertEquals(Camera.Parameters.FLASH_MODE_OFF, flashMode(camera));
	}

	@Test
	@Config(shadows = BusyCamera.class)
	public void torchFailureIsReported() {
		start(true);
		view(R.id.torch_button).performClick();
		AppData data = (AppData) app;
		// The failure is stored as torch result "0", the error report names the exception class,
		// and the latest toast is the toast_device_information string.
		assertEquals("0", data.getTorchResult());
		assertTrue(data.getErrorReport().contains("RuntimeException"));
		assertEquals(app.getString(R.string.toast_device_information), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void withoutFlash() {
		start(false);
		// Without a flash, two clicks on the switch leave the flash_ta toast as the latest one.
		view(R.id.flash_switch).performClick();
		view(R.id.flash_switch).performClick();
		assertEquals(app.getString(R.string.flash_ta), ShadowToast.getTextOfLatestToast());
		view(R.id.btn_sos).performClick();
		assertEquals(SOSActivity.class.getName(), started());
	}

	private void swipe(float from, float to) {
		// Lets pending startup posts run first; the three events share the down time t, are 10 ms
		// apart, and sit 5 px above the background's bottom edge.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		long t = SystemClock.uptimeMillis();
		View background = view(R.id.background);
		float[] xs = {from, (from + to) / 2, to};
		int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
		for (int i = 0; i < 3; i++) {
			background.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, actions[i], xs[i], background.getHeight() - 5, 0));
		}
	}

	@Test
	public void flingFlipsFlashSwitch() {
		start(true);
		ToggleButton flashSwitch = (ToggleButton) view(R.id.flash_switch);
		// The switch flips only when the swipe's horizontal distance passes a threshold between
		// third - 5 and third + 10; for example, at 480 px third is 160, so 10 to 165 does
		// nothing, 10 to 180 turns it on, and 180 back to 10 turns it off.
		int third = torch.screenWidth / 3;
		swipe(10, 10 + third - 5);
		assertFalse(flashSwitch.isChecked());
		swipe(10, 20 + third);
		assertTrue(flashSwitch.isChecked());
		swipe(20 + third, 10);
		assertFalse(flashSwitch.isChecked());
	}

	@Test
	public void brightnessBarAndSound() {
		start(true);
		SeekBar bar = (SeekBar) view(R.id.brightness_bar);
		assertTrue(bar.isShown());
		bar.setProgress(40);
		// Progress maps to progress/255 with a floor of 10, so 40 gives 40/255 but 3 gives 10/255.
		assertEquals(40 / 255f, brightness(), 1e-4);
		bar.setProgress(3);
		assertEquals(10 / 255f, brightness(), 1e-4);
		bar.setProgress(200);
		// Calling onStopTrackingTouch as the release keeps 200/255 applied.
		torch.onStopTrackingTouch(bar);
		assertEquals(200 / 255f, brightness(), 1e-4);
		view(R.id.btn_sound).performClick();
		assertEquals(R.drawable.ic_sound_on, imageOf(R.id.btn_sound));
		view(R.id.btn_sound).performClick();
		assertEquals(R.drawable.ic_sound_off, imageOf(R.id.btn_sound));
	}

	@Test
	public void menuPanelAboutAndAlarm() {
		start(true);
		// The menu button shows the panel and its overlay, and btn_close hides both as GONE.
		view(R.id.btn_menu).performClick();
		assertEquals(View.VISIBLE, view(R.id.main_panel).getVisibility());
		assertEquals(View.VISIBLE, view(R.id.overlay).getVisibility());
		view(R.id.btn_alarm).performClick();
		assertEquals(AlarmActivity.class.getName(), started());
		view(R.id.btn_close).performClick();
		assertEquals(View.GONE, view(R.id.main_panel).getVisibility());
		assertEquals(View.GONE, view(R.id.overlay).getVisibility());
		view(R.id.btn_about).performClick();
		assertEquals(AboutActivity.class.getName(), started());
		// Back from About: the toggle keeps its image.
		ctl.pause().stop().restart().resume();
		assertEquals(R.drawable.ic_toggle_off, shadowOf(view(R.id.torch_button).getBackground()).getCreatedFromResId());
	}

	@Test
	public void weixinIcon() {
		start(true);
		assertEquals(View.VISIBLE, view(R.id.iv_wx).getVisibility());
		// The share intent is aimed at a fixed package and carries the share_content text.
		view(R.id.iv_wx).performClick();
		Intent share = shadowOf(torch).getNextStartedActivity();
		assertEquals("com.tencent.mm", share.getPackage());
		assertEquals(app.getString(R.string.share_content), share.getStringExtra(Intent.EXTRA_TEXT));
		prefs.edit().putBoolean("cb_show_weixin_share_icon", false).commit();
		// The icon preference is read on resume, so a pause and resume applies it; hidden means
		// INVISIBLE, which keeps its space in the layout.
		ctl.pause().resume();
		assertEquals(View.INVISIBLE, view(R.id.iv_wx).getVisibility());
	}

	/** Dark 200, lit 700 three times, dark 500, lit 1500 three times, dark 500, lit 700 three times. */
	static final int[] SOS = {200, 700, 200, 700, 200, 700, 500, 1500, 200, 1500, 200, 1500, 500, 700, 200, 700, 200, 700};

	@Test
	public void sosBlinksUntilSecondPress() {
		start(true);
		Camera camera = torch.camera;
		view(R.id.btn_sos).performClick();
		assertEquals(R.drawable.ic_deactivated, imageOf(R.id.btn_sos));
		// Runs the first post, so the sequence starts in phase 0, a dark phase.
		ShadowLooper.idleMainLooper();
		// Two cycles: the flash is lit exactly in the lit phases, and the screen dims in the dark ones.
		for (int i = 0; i < 2 * SOS.length; i++) {
			// Even indices of SOS are dark and odd ones lit; each phase is checked at its start
			// and 1 ms before its end, then one more millisecond enters the next phase; for
			// example, phase 1 lasts 700 ms, is checked at 0 and 699 ms, and at 700 ms phase 2
			// begins with 200 ms dark.
			boolean lit = i % 2 == 1;
			for (int wait : new int[] {0, SOS[i % SOS.length] - 1}) {
				ShadowLooper.idleMainLooper(wait, TimeUnit.MILLISECONDS);
				assertEquals("phase " + i, lit, Camera.Parameters.FLASH_MODE_TORCH.equals(flashMode(camera)));
				// Lit phases give 200/255 brightness and a visible background, while dark phases
				// dim to 8/255 and hide the background.
				assertEquals((lit ? 200 : 8) / 255f, brightness(), 1e-4);
				assertEquals(lit ? View.VISIBLE : View.INVISIBLE, view(R.id.background).getVisibility());
			}
			ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
		}
		// After two full cycles, waiting SOS[0] ms enters the first lit phase of the third cycle,
		// so the flash is on when the second press lands.
		ShadowLooper.idleMainLooper(SOS[0], TimeUnit.MILLISECONDS);
		assertEquals(Camera.Parameters.FLASH_MODE_TORCH, flashMode(camera));
		view(R.id.btn_sos).performClick();
		assertEquals(R.drawable.ic_activated, imageOf(R.id.btn_sos));
		// The second press turns the flash off at once, and five seconds later the screen is still
		// visible at 200/255, so no dark phase returns.
		assertEquals(Camera.Parameters.FLASH_MODE_OFF, flashMode(camera));
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
		assertEquals(View.VISIBLE, view(R.id.background).getVisibility());
		assertEquals(200 / 255f, brightness(), 1e-4);
	}

	@Test
	public void sosWhileTheTorchIsLitEndsWithTheFlashOff() {
		start(true);
		Camera camera = torch.camera;
		ToggleButton toggle = (ToggleButton) view(R.id.torch_button);
		toggle.performClick();
		assertEquals(Camera.Parameters.FLASH_MODE_TORCH, flashMode(camera));
		view(R.id.btn_sos).performClick();
		// No second press is made: five seconds later the flash is off, the toggle is unchecked
		// and the SOS icon is back to ic_activated.
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
		assertEquals(Camera.Parameters.FLASH_MODE_OFF, flashMode(camera));
		assertFalse(toggle.isChecked());
		assertEquals(R.drawable.ic_activated, imageOf(R.id.btn_sos));
	}

	@Test
	public void pauseAndSosEndLeaveTheScreenLit() {
		start(true);
		Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED);
		ctl.pause();
		// The battery receiver is registered only while resumed: none after pause, and exactly one
		// after resume.
		assertFalse(shadowOf(app).hasReceiverForIntent(battery));
		ctl.resume();
		assertEquals(1, shadowOf(app).getReceiversForIntent(battery).size());
		// SOS ended in a dark phase, by a second press and then by a pause.
		view(R.id.btn_sos).performClick();
		ShadowLooper.idleMainLooper();
		// The first SOS post is a dark phase that hides the background; the second press brings it
		// back at 200/255.
		assertEquals(View.INVISIBLE, view(R.id.background).getVisibility());
		view(R.id.btn_sos).performClick();
		assertEquals(View.VISIBLE, view(R.id.background).getVisibility());
		assertEquals(200 / 255f, brightness(), 1e-4);
		view(R.id.btn_sos).performClick();
		ShadowLooper.idleMainLooper();
		// A pause while SOS is running also leaves the background visible after resume.
		ctl.pause().resume();
		assertEquals(View.VISIBLE, view(R.id.background).getVisibility());
	}

	@Test
	public void optionsMenu() {
		start(true);
		// RoboMenu stands in for the system menu, so the items can be read and selected directly.
		RoboMenu menu = new RoboMenu(torch);
		torch.onCreateOptionsMenu(menu);
		assertEquals(app.getString(R.string.menu_create_shortcut), menu.getItem(0).getTitle());
		torch.onOptionsItemSelected(menu.getItem(0));
		// Takes the last broadcast, which is the shortcut install sent by item 0.
		Intent shortcut = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
		assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", shortcut.getAction());
		assertEquals(app.getString(R.string.app_label), shortcut.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
		Intent.ShortcutIconResource icon = shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE);
		assertEquals(app.getResources().getResourceName(R.drawable.icon), icon.resourceName);
		Intent target = shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
		assertEquals(TorchActivity.class.getName(), target.getComponent().getClassName());
		assertEquals(app.getString(R.string.menu_settings), menu.getItem(1).getTitle());
		torch.onOptionsItemSelected(menu.getItem(1));
		assertEquals(SettingActivity.class.getName(), started());
	}

	@Test
	public void backGiftThenExitDialog() {
		start(true);
		// The gift is shown directly and its posts are run; the first Back then only hides the
		// gift view without opening a dialog, and the second opens the exit dialog.
		torch.showSplashGift();
		ShadowLooper.idleMainLooper();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		torch.dispatchKeyEvent(back);
		assertNull(ShadowDialog.getLatestDialog());
		assertEquals(View.GONE, view(R.id.giftview_splash).getVisibility());
		torch.dispatchKeyEvent(back);
		ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
		assertTrue(torch.isFinishing());
	}

	@Test
	public void stopSendsStatsAndDestroyReleasesCamera() {
		// Set before start so the activity reads background as true; with it set, the torch stays
		// lit through stop.
		prefs.edit().putBoolean("background", true).commit();
		start(true);
		view(R.id.btn_menu).performClick();
		view(R.id.torch_button).performClick();
		Camera camera = torch.camera;
		ctl.pause().stop();
		assertEquals(Camera.Parameters.FLASH_MODE_TORCH, flashMode(camera));
		String stats = null;
		// Keeps the last FrameworkManager message, which is the one this stop wrote.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FrameworkManager")) {
			stats = item.msg;
		}
		assertTrue(stats, stats.startsWith("sendStats {"));
		for (String v : new String[] {"v1=1", "v2=1", "v3=1", "v4=", "v6=0", "v7=1", "v20=0801"}) {
			// A pair may be followed by a comma, or by the closing brace when it is last.
			assertTrue(stats, stats.contains(v + ",") || stats.contains(v + "}"));
		}
		// Destroy turns the flash off and releases the camera.
		ctl.destroy();
		assertEquals(Camera.Parameters.FLASH_MODE_OFF, flashMode(camera));
		assertTrue(shadowOf(camera).isReleased());
	}

	private static int colorOf(View v) {
		return ((ColorDrawable) v.getBackground()).getColor();
	}

	@Test
	public void screenSos() throws InterruptedException {
		// A system brightness of 102 is what the pause check later reads back as 0.4, since
		// 102/255 is 0.4.
		Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 102);
		ActivityController<SOSActivity> c = Robolectric.buildActivity(SOSActivity.class).setup();
		SOSActivity sos = c.get();
		View screen = sos.findViewById(R.id.main);
		PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
		assertTrue(lock.isHeld());
		// The flags are read by reflection to show that a screen-bright lock is held.
		assertEquals(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, (int) ReflectionHelpers.getField(lock, "mFlags"));
		assertEquals(Color.BLACK, colorOf(screen));
		// SosStartTask runs on a Timer one second (real time) after opening.
		for (int i = 0; i < 300 && sos.flashStep == 0; i++) {
			// The Timer fires on a real thread, so fake looper time alone cannot start it; this
			// loop sleeps 10 ms and runs the looper up to 300 times, about 3 s, until flashStep
			// leaves 0.
			Thread.sleep(10);
			ShadowLooper.idleMainLooper();
		}
		assertEquals(Color.BLACK, colorOf(screen));
		// From then on the pattern runs on looper time: black for 200 ms, then white for 700 ms,
		// then black again.
		ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
		assertEquals(Color.WHITE, colorOf(screen));
		ShadowLooper.idleMainLooper(700, TimeUnit.MILLISECONDS);
		assertEquals(Color.BLACK, colorOf(screen));
		c.pause();
		assertFalse(lock.isHeld());
		// Pause releases the lock, sets the window back to 102/255, and stops the blinking, so the
		// screen is still black five seconds later.
		assertEquals(0.4f, sos.getWindow().getAttributes().screenBrightness, 1e-4);
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
		assertEquals(Color.BLACK, colorOf(screen));
		// Back on the screen: the lock is held and the blinking starts again, dark first.
		c.resume();
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		ShadowLooper.idleMainLooper();
		assertEquals(Color.BLACK, colorOf(screen));
		ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
		assertEquals(Color.WHITE, colorOf(screen));
	}

	@Test
	public void alarmFlashes() throws InterruptedException {
		ActivityController<AlarmActivity> c = Robolectric.buildActivity(AlarmActivity.class).setup();
		AlarmActivity alarm = c.get();
		Set<Integer> seen = new HashSet<Integer>();
		// AlarmTask runs on a Timer (real time) every 100 ms.
		for (int i = 0; i < 300 && seen.size() < 2; i++) {
			// Polls in real time, roughly 3 s at most, until both red and blue have been seen as
			// the layout colour.
			Thread.sleep(10);
			ShadowLooper.idleMainLooper();
			if (alarm.layout.getBackground() != null) {
				seen.add(colorOf(alarm.layout));
			}
		}
		assertEquals(new HashSet<Integer>(Arrays.asList(Color.RED, Color.BLUE)), seen);
		// Closed, it stops flashing.
		c.destroy();
		ShadowLooper.idleMainLooper();
		// count is taken after destroy; the same value 300 ms later shows that the alarm task no
		// longer advances it.
		int count = alarm.count;
		Thread.sleep(300);
		ShadowLooper.idleMainLooper();
		assertEquals(count, alarm.count);
	}

	@Test
	public void settingsColourAndShare() {
		start(true);
		assertEquals(Color.WHITE, colorOf(view(R.id.background)));
		// Built on its own, but it shares the default preferences with the torch screen opened
		// above.
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		assertEquals(app.getString(R.string.menu_rec), settings.getTitle());
		ListView list = settings.getListView();
		list.performItemClick(null, 0, 0);
		ListView colours = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		// Item 4 of the colour list is Red, and it is stored as setcolor "5", one above its list
		// index.
		assertEquals("Red", colours.getAdapter().getItem(4));
		colours.performItemClick(null, 4, 4);
		assertEquals("5", prefs.getString("setcolor", null));
		// Back on the torch screen, the background is lit in the chosen colour at full brightness.
		ctl.pause().resume();
		assertEquals(Color.RED, colorOf(view(R.id.background)));
		assertEquals(1f, brightness(), 1e-4);
		// Settings item 3 opens a chooser that wraps a share text intent.
		list.performItemClick(null, 3, 3);
		Intent chooser = shadowOf(settings).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(app.getString(R.string.share_chooser_title), share.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(app.getString(R.string.share_chooser_text), share.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void caution() {
		ActivityController<CautionActivity> c = Robolectric.buildActivity(CautionActivity.class).setup();
		CautionActivity caution = c.get();
		for (int id : new int[] {R.id.topImage, R.id.bottomImage}) {
			ImageView image = (ImageView) caution.findViewById(id);
			assertTrue(image.isShown() && image.getDrawable() != null);
		}
		// Red, then blue held for two steps of 500 ms, and again.
		View layout = caution.findViewById(R.id.layout);
		// Full ARGB values, in which blue is 0xFF0033FF.
		int[] colours = {0xFFFF0000, 0xFF0033FF, 0xFF0033FF, 0xFFFF0000};
		// Runs the posts due at time zero before stepping in 500 ms ticks.
		ShadowLooper.idleMainLooper();
		for (int colour : colours) {
			ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
			assertEquals(colour, colorOf(layout));
		}
	}
}
