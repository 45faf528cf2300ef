/*
 * Tests drive MainActivity with Robolectric and check what each screen mode does. setUp clears
 * static state that outlives a test, and start() builds a resumed activity. Each test then clicks
 * views, writes default shared preferences and idles the main looper to move time on. It checks
 * the camera flash mode, switch images, titles, dialogs, notifications and media player states.
 * Preferences must be written before start(), or be followed by a pause and resume of the same
 * activity, for the app to see them. DeviceCamera turns Camera.takePicture into a delayed jpeg
 * callback and counts the calls, and private fields such as mediaPlayer, mCamera and mLoop are
 * read through ReflectionHelpers.
 */
package mobi.evnevik.android.tinyapp.flashlight.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.gc.materialdesign.views.Slider;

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
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import mobi.evnevik.android.tinyapp.flashlight.Host;
import mobi.evnevik.android.tinyapp.flashlight.MainActivity;
import mobi.evnevik.android.tinyapp.flashlight.R;
import mobi.evnevik.android.tinyapp.flashlight.dialog.LockDialog;
import mobi.evnevik.android.tinyapp.flashlight.fragment.parent.AbstractBaseLightFragment;
import mobi.evnevik.android.tinyapp.flashlight.util.PreferencesUtils;
import mobi.evnevik.android.tinyapp.flashlight.util.Unitle;
import mobi.evnevik.android.tinyapp.flashlight.util.Utils;
import mobi.evnevik.android.tinyapp.flashlight.view.CameraPreview;

/** The material main screen: its start, mode panel, Back, and each light mode as MainActivity shows it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MainScreenTest.DeviceCamera.class)
public class MainScreenTest {

	/** Host setting: a real camera answers a picture later, not inside takePicture. */
	@Implements(Camera.class)
	public static class DeviceCamera extends ShadowCamera {
		/**
		 * Counts every takePicture call; it is static, so setUp zeroes it, and the ZTE test
		 * compares counts taken before and after an idle.
		 */
		static int pictures;
		@RealObject
		private Camera camera;

		/**
		 * Counts the call, then posts the jpeg callback with an empty byte array 300 ms later on
		 * the main looper, so it runs only when a test idles that long; the shutter and raw
		 * callbacks are never called.
		 */
		@Implementation
		protected void takePicture(Camera.ShutterCallback s, Camera.PictureCallback raw, final Camera.PictureCallback jpeg) {
			pictures++;
			new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
				@Override
				public void run() {
					jpeg.onPictureTaken(new byte[0], camera);
				}
			}, 300);
		}
	}

	/**
	 * Kept so tests can pause and resume the same activity and make it reread preferences.
	 */
	private ActivityController<MainActivity> ctl;
	private MainActivity main;

	@Before
	public void setUp() {
		Host.device(true);
		// Host: a frame takes 1 ms and framework animations no time, so idling runs the app's own delays.
		ShadowChoreographer.setFrameDelay(Duration.ofMillis(1));
		android.animation.ValueAnimator.setDurationScale(0);
		// The app's, the animation library's and the camera host's statics outlive a test.
		Unitle.mCamera = null;
		Unitle.isLightOn = false;
		DeviceCamera.pictures = 0;
		com.nineoldandroids.animation.ValueAnimator.clearAllAnimations();
		((Map<?, ?>) ReflectionHelpers.getStaticField(ShadowCamera.class, "cameraParameters")).clear();
	}

	/**
	 * Moves the main looper's clock on by ms and runs every task due by then; idle(0) runs only
	 * tasks already due, such as posted broadcasts.
	 */
	static void idle(long ms) {
		ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
	}

	/**
	 * setup() runs the activity through create, start and resume, so its views and first fragment
	 * exist before any click.
	 */
	private MainActivity start() {
		ctl = Robolectric.buildActivity(MainActivity.class).setup();
		return main = ctl.get();
	}

	private String title() {
		return String.valueOf(main.getSupportActionBar().getTitle());
	}

	/**
	 * The clickable child at index 1 of the fab_entry group; one click opens the mode panel and
	 * the next closes it.
	 */
	private View entry() {
		return ((ViewGroup) main.findViewById(R.id.fab_entry)).getChildAt(1);
	}

	/** Picks a mode from the panel and waits for the switch. */
	private Fragment mode(int gridId) {
		// The switch lands exactly at twice the item animation duration: with duration d, the old
		// fragment is still current after 2d - 1 ms and the new one after 2d, as
		// eachPanelItemSwitchesTheMode checks.
		entry().performClick();
		main.findViewById(gridId).performClick();
		idle(2 * main.getResources().getInteger(R.integer.control_panel_item_anim_duration));
		return main.getCurrFragment();
	}

	/**
	 * Takes only Boolean or String values, since any other type fails the String cast. commit()
	 * writes at once, so the next line already reads the new value.
	 */
	private void setPref(String key, Object value) {
		SharedPreferences.Editor e = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit();
		if (value instanceof Boolean) {
			e.putBoolean(key, (Boolean) value);
		} else {
			e.putString(key, (String) value);
		}
		e.commit();
	}

	/** The flash mode the camera is set to. */
	static String flash() {
		// Reads the flash mode through a newly opened camera. setUp clears the host's stored
		// camera parameters so no mode carries over from an earlier test.
		return Camera.open().getParameters().getFlashMode();
	}

	/** The player of the MediaUtil in the owner's field. */
	private static ShadowMediaPlayer player(Object owner, String field) {
		// Reads the named field of owner, then that object's mediaPlayer field, and returns its
		// shadow; a missing or null field fails the test here.
		return shadowOf(ReflectionHelpers.<MediaPlayer>getField(ReflectionHelpers.getField(owner, field), "mediaPlayer"));
	}

	private static boolean playing(Object owner, String field) {
		// True only in the STARTED state, so a paused, stopped or idle player counts as silent.
		return player(owner, field).getState() == ShadowMediaPlayer.State.STARTED;
	}

	private static final String TORCH = Camera.Parameters.FLASH_MODE_TORCH;
	private static final String OFF = Camera.Parameters.FLASH_MODE_OFF;

	private int image(int id) {
		// Gives the resource the ImageView's drawable was created from, so switch images can be
		// compared with R.drawable ids.
		return shadowOf(((ImageView) main.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	private boolean shown(int id) {
		return main.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/** Moves a slider as a user's drag does. */
	private Slider drag(int value) {
		// setProgress alone does not reach the app as a user change, so the listener is called
		// with fromUser true. It gets the clamped progress, which is why Integer.MAX_VALUE lands
		// on the slider's maximum.
		Slider slider = (Slider) main.findViewById(R.id.slider_bar);
		slider.setProgress(value);
		shadowOf(slider).getOnSeekBarChangeListener().onProgressChanged(slider, slider.getProgress(), true);
		return slider;
	}

	/**
	 * Null when the key was never written.
	 */
	private String pref(String key) {
		return PreferenceManager.getDefaultSharedPreferences(main).getString(key, null);
	}

	@Test
	public void opensInLightModeWithTheDrawerClosed() {
		start();
		assertTrue(main.getCurrFragment() instanceof LightFragment);
		assertEquals(main.getString(R.string.flash_light), title());
		assertFalse(main.isNavigationDrawerOpen());
		assertEquals(Utils.getScreenWidth(main) - main.getResources().getDimensionPixelSize(
				R.dimen.navigation_drawer_gap_to_edge_of_screen), main.findViewById(R.id.navigation_drawer).getLayoutParams().width);
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void noFlashGetsTheDialog() {
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, false);
		start();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(main.getString(R.string.no_flash_hint), shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getMessage());
	}

	@Test
	public void panelOpensAndClosesWithTitleMenuBroadcastAndSound() {
		start();
		final List<String> got = new ArrayList<String>();
		IntentFilter filter = new IntentFilter(MainActivity.ACTION_FAB_OPEN);
		filter.addAction(MainActivity.ACTION_FAB_CLOSE);
		LocalBroadcastManager.getInstance(main).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				got.add(intent.getAction());
			}
		}, filter);
		Fragment light = main.getCurrFragment();
		entry().performClick();
		assertEquals(main.getString(R.string.panel_title), title());
		assertFalse(light.isMenuVisible());
		assertTrue(playing(main, "mediaUtil"));
		idle(200);
		setPref("pref_key_fab_type_sound", false);
		entry().performClick();
		assertFalse(playing(main, "mediaUtil"));
		assertEquals(main.getString(R.string.flash_light), title());
		assertEquals(AbstractBaseLightFragment.getFragmentMenuShowState(), light.isMenuVisible());
		idle(0);
		assertEquals(Arrays.asList(MainActivity.ACTION_FAB_OPEN, MainActivity.ACTION_FAB_CLOSE), got);
	}

	@Test
	public void eachPanelItemSwitchesTheMode() {
		start();
		int[] grids = { R.id.grid_flash, R.id.grid_screen, R.id.grid_camera, R.id.grid_sos, R.id.grid_police,
				R.id.grid_traffic, R.id.grid_lantern, R.id.grid_light };
		Class<?>[] types = { FlashFragment.class, ScreenFragment.class, CameraLightFragment.class, SOSFragment.class,
				PoliceLightFragment.class, TrafficLightFragment.class, LanternLightFragment.class, LightFragment.class };
		int[] titles = { R.string.flash, R.string.screen, R.string.camera_light, R.string.sos_light, R.string.police_light,
				R.string.traffic_light, R.string.lantern_light, R.string.flash_light };
		for (int i = 0; i < grids.length; i++) {
			Fragment before = main.getCurrFragment();
			entry().performClick();
			main.findViewById(grids[i]).performClick();
			assertTrue(playing(main, "mediaUtilControl"));
			idle(2 * main.getResources().getInteger(R.integer.control_panel_item_anim_duration) - 1);
			assertSame(before, main.getCurrFragment());
			idle(1);
			assertTrue(types[i].isInstance(main.getCurrFragment()));
			assertEquals(main.getString(titles[i]), title());
			assertFalse(main.isShowFabEntry());
		}
		entry().performClick();
		main.findViewById(R.id.grid_gift).performClick();
		idle(200);
		Intent gift = shadowOf(main).getNextStartedActivity();
		assertEquals(main.getString(R.string.more_link), gift.getDataString());
	}

	@Test
	public void zteStartsInZteLightAndRefusesTheCamera() {
		Host.zte();
		start();
		assertTrue(main.getCurrFragment() instanceof ZteLightFragment);
		Fragment zte = main.getCurrFragment();
		assertEquals(main.getString(R.string.app_name), title());
		mode(R.id.grid_camera);
		assertEquals("该机型暂不支持此功能", ShadowToast.getTextOfLatestToast());
		assertSame(zte, main.getCurrFragment());
	}

	@Test
	public void backClosesPanelThenStopsLightThenAsksToExit() {
		start();
		mode(R.id.grid_lantern);
		main.findViewById(R.id.lantern_light_switch).performClick();
		LanternLightFragment lantern = (LanternLightFragment) main.getCurrFragment();
		entry().performClick();
		main.onBackPressed();
		assertFalse(main.isShowFabEntry());
		assertTrue(lantern.isStart());
		main.onBackPressed();
		assertFalse(lantern.isStart());
		assertNull(ShadowDialog.getLatestDialog());
		main.onBackPressed();
		Dialog exit = ShadowDialog.getLatestDialog();
		assertTrue(exit.isShowing());
		exit.findViewById(android.R.id.button1).performClick();
		assertTrue(main.isFinishing());
	}

	@Test
	public void lightSwitchesTheTorchWithItsNotification() {
		start();
		NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
		main.findViewById(R.id.light_switch).performClick();
		assertEquals(TORCH, flash());
		assertEquals(R.drawable.light_on, image(R.id.light_switch));
		Notification n = shadowOf(nm).getNotification(1);
		assertTrue((n.flags & Notification.FLAG_ONGOING_EVENT) != 0);
		assertEquals(MainActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
		main.findViewById(R.id.light_switch).performClick();
		assertEquals(OFF, flash());
		assertEquals(R.drawable.light_off, image(R.id.light_switch));
		assertEquals(0, shadowOf(nm).size());
		setPref("notification_remind", false);
		ctl.pause().resume();
		main.findViewById(R.id.light_switch).performClick();
		assertEquals(TORCH, flash());
		assertEquals(0, shadowOf(nm).size());
	}

	@Test
	public void lockDialogStaysUntilUnlocked() {
		start();
		main.findViewById(R.id.light_switch).performClick();
		assertTrue(shadowOf(main).clickMenuItem(R.id.action_lock));
		Dialog lock = ShadowDialog.getLatestDialog();
		assertTrue(lock instanceof LockDialog);
		lock.onBackPressed();
		assertTrue(lock.isShowing());
		lock.findViewById(R.id.lock_unlock).performLongClick();
		assertFalse(lock.isShowing());
	}

	@Test
	public void lightGoesOffAfterTheTimeout() {
		setPref("timeout_close", true);
		setPref("set_timeout", "0");
		start();
		LightFragment light = (LightFragment) main.getCurrFragment();
		main.findViewById(R.id.light_switch).performClick();
		long delay = light.task.scheduledExecutionTime() - System.currentTimeMillis();
		assertTrue(delay > 9000 && delay <= 10000);
		light.task.run(); // the timer thread's turn
		light.task.cancel();
		idle(0);
		assertEquals(OFF, flash());
		assertEquals(R.drawable.light_off, image(R.id.light_switch));
	}

	@Test
	public void longPressLightsOnlyWhilePressed() {
		start();
		View ripple = main.findViewById(R.id.light_switch_ripple);
		// Ticked in settings while the light screen is open, then back to it.
		setPref("pre_long_press_open", true);
		ctl.pause().resume();
		// Arguments are down time, event time, action, x, y and meta state; the up event is 10 ms
		// after its down.
		ripple.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		assertEquals(TORCH, flash());
		ripple.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 1, 1, 0));
		idle(0);
		assertEquals(OFF, flash());
		// Ticked off again: a tap toggles once, on release.
		setPref("pre_long_press_open", false);
		ctl.pause().resume();
		ripple.dispatchTouchEvent(MotionEvent.obtain(20, 20, MotionEvent.ACTION_DOWN, 1, 1, 0));
		assertEquals(OFF, flash());
		ripple.dispatchTouchEvent(MotionEvent.obtain(20, 30, MotionEvent.ACTION_UP, 1, 1, 0));
		idle(0);
		assertEquals(TORCH, flash());
	}

	@Test
	public void shakeTogglesTheLightAfterAPause() {
		setPref("pre_shake_open_flash", true);
		SensorManager sm = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		Sensor accel = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sm).addSensor(accel);
		start();
		ctl.pause().resume();
		shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accel, new float[] { 30, 0, 0 }).build());
		assertEquals(TORCH, flash());
		idle(1000);
		shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accel, new float[] { 0, 0, 30 }).build());
		assertEquals(OFF, flash());
	}

	@Test
	public void strobeBlinksAtTheSliderFrequency() {
		start();
		mode(R.id.grid_flash);
		assertEquals(3, ((Slider) main.findViewById(R.id.slider_bar)).getProgress());
		drag(Integer.MAX_VALUE);
		assertEquals("6", pref("last_flash_frequency_value"));
		main.findViewById(R.id.flash_light_switch).performClick();
		String seen = "";
		for (int ms : new int[] { 25, 50, 50, 50 }) {
			idle(ms);
			seen += TORCH.equals(flash()) ? "1" : "0";
		}
		assertEquals("1010", seen);
		main.findViewById(R.id.flash_light_switch).performClick();
		assertEquals(OFF, flash());
		drag(0);
		main.findViewById(R.id.flash_light_switch).performClick();
		idle(2150);
		assertEquals(TORCH, flash());
		idle(100);
		assertEquals(OFF, flash());
		main.findViewById(R.id.flash_light_switch).performClick();
		idle(5000);
		assertEquals(OFF, flash());
	}

	@Test
	public void screenLightKeepsColourAndBrightness() {
		// A stored "128" gives brightness 128/255, and the colour saved before the mode opens is
		// drawn when it starts. Dragging to 10 gives 30/255 and stores "30", so the stored value
		// is not the raw progress, while the top, 255, gives full brightness. The controls hide
		// within 5 s.
		setPref("last_screen_light", "128");
		start();
		new PreferencesUtils(main).setScreenColorValue(0xff00ff00);
		ScreenFragment screen = (ScreenFragment) mode(R.id.grid_screen);
		main.findViewById(R.id.screen_light_switch).performClick();
		View layout = main.findViewById(R.id.screen_layout);
		assertEquals(0xff00ff00, ((ColorDrawable) layout.getBackground()).getColor());
		assertEquals(128 / 255f, main.getWindow().getAttributes().screenBrightness, 0.001f);
		layout.performClick();
		assertTrue(shown(R.id.slider_layout) && shown(R.id.screen_light_switch));
		drag(10);
		assertEquals(30 / 255f, main.getWindow().getAttributes().screenBrightness, 0.001f);
		assertEquals("30", pref("last_screen_light"));
		assertEquals(255, drag(Integer.MAX_VALUE).getProgress());
		assertEquals(1f, main.getWindow().getAttributes().screenBrightness, 0.001f);
		idle(5000);
		assertFalse(shown(R.id.slider_layout) || shown(R.id.screen_light_switch));
		assertTrue(shadowOf(main).clickMenuItem(R.id.action_color_set));
		Dialog selector = ShadowDialog.getLatestDialog();
		// The colour bars are siblings of the positive button.
		ViewGroup bars = (ViewGroup) selector.findViewById(android.R.id.button1).getParent();
		int[] rgb = { 255, 0, 0 };
		// Child 0 is skipped; children 1 to 3 get red 255, green 0 and blue 0.
		for (int i = 0; i < 3; i++) {
			((SeekBar) bars.getChildAt(i + 1)).setProgress(rgb[i]);
		}
		selector.findViewById(android.R.id.button1).performClick();
		// After OK and one second, 0xffff0000 is both saved and drawn. Back then stops the screen
		// light and opens no new dialog, so the selector is still the latest.
		idle(1000);
		assertEquals(0xffff0000, new PreferencesUtils(main).getScreenColorValue());
		assertEquals(0xffff0000, ((ColorDrawable) layout.getBackground()).getColor());
		main.onBackPressed();
		assertFalse(screen.isStart());
		assertSame(selector, ShadowDialog.getLatestDialog());
	}

	@Test
	public void cameraLightPreviewsAndSwitchesTheFlash() throws InterruptedException {
		start();
		mode(R.id.grid_camera);
		CameraPreview preview = (CameraPreview) main.findViewById(R.id.camer_flashlight_view);
		Camera camera = ReflectionHelpers.getField(preview, "mCamera");
		assertTrue(shadowOf(camera).isPreviewing());
		assertSame(preview.getHolder(), shadowOf(camera).getPreviewDisplay());
		// The host's holder reports no surface: one attach, and surfaceChanged returns.
		Thread changed = new Thread(() -> preview.surfaceChanged(preview.getHolder(), 0, 1, 1));
		changed.setDaemon(true);
		changed.start();
		changed.join(2000);
		assertFalse(changed.isAlive());
		main.findViewById(R.id.camera_light_switch).performClick();
		assertEquals(TORCH, flash());
		main.findViewById(R.id.camera_light_switch).performClick();
		assertEquals(OFF, flash());
		preview.performClick();
		assertTrue(shown(R.id.camera_light_switch));
		preview.performClick();
		assertFalse(shown(R.id.camera_light_switch));
	}

	@Test
	public void sosRunsItsPatternUntilSwitchedOff() {
		start();
		mode(R.id.grid_sos);
		main.findViewById(R.id.sos_light_switch).performClick();
		String seen = "";
		for (int ms : new int[] { 0, 700, 200, 700, 200, 700, 500 }) {
			idle(ms);
			seen += TORCH.equals(flash()) ? "1" : "0";
		}
		assertEquals("1010101", seen);
		main.findViewById(R.id.sos_light_switch).performClick();
		assertEquals(OFF, flash());
		idle(5000);
		assertEquals(OFF, flash());
	}

	/** Whether the view's drawing loop runs (the host's surface takes no drawing). */
	private static boolean animating(View view) {
		// Reads the view's private mLoop boolean by reflection.
		return ReflectionHelpers.<Boolean>getField(view, "mLoop");
	}

	/** The thread in the view's drawing loop, once it is there (null after five seconds). */
	private static Thread drawing(View view) throws InterruptedException {
		// Polls every live thread's stack up to 500 times, 10 ms apart, and returns the first
		// thread with a frame in the view's class. The map order decides which thread wins if
		// several match.
		for (int i = 0; i < 500; i++) {
			for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
				for (StackTraceElement e : t.getValue()) {
					if (e.getClassName().equals(view.getClass().getName())) {
						return t.getKey();
					}
				}
			}
			Thread.sleep(10);
		}
		return null;
	}

	private static float volume(Object fragment) {
		return player(fragment, "mediaUtil").getLeftVolume();
	}

	@Test
	public void policeLightAnimatesAndSoundsAtTheKeptVolume() {
		setPref("last_police_volume_value", "5");
		start();
		Fragment police = mode(R.id.grid_police);
		main.findViewById(R.id.police_light_switch).performClick();
		View view = main.findViewById(R.id.police_view);
		assertTrue(shown(R.id.police_view) && animating(view));
		assertTrue(playing(police, "mediaUtil"));
		assertEquals(5 / 15f, volume(police), 0.001f);
		entry().performClick();
		idle(0);
		assertFalse(playing(police, "mediaUtil"));
		entry().performClick();
		idle(0);
		assertTrue(playing(police, "mediaUtil"));
		main.findViewById(R.id.police_layout).performClick();
		drag(Integer.MAX_VALUE);
		assertEquals(1f, volume(police), 0.001f);
		assertEquals("15", pref("last_police_volume_value"));
		main.findViewById(R.id.police_light_switch).performClick();
		assertFalse(animating(view) || playing(police, "mediaUtil"));
	}

	@Test
	public void trafficLightAnimatesAndSoundsAtTheKeptVolume() throws InterruptedException {
		setPref("last_traffic_volume_value", "5");
		start();
		Fragment traffic = mode(R.id.grid_traffic);
		main.findViewById(R.id.traffic_light_switch).performClick();
		View view = main.findViewById(R.id.traffic_view);
		idle(60);
		assertTrue(shown(R.id.traffic_view) && animating(view));
		// The surface goes and comes back within the one-second sleep: the old thread ends.
		Thread old = drawing(view);
		SurfaceHolder holder = ((SurfaceView) view).getHolder();
		((SurfaceHolder.Callback) view).surfaceDestroyed(holder);
		((SurfaceHolder.Callback) view).surfaceCreated(holder);
		old.join(3000);
		// Passes only if the old drawing thread has ended and the loop runs again after the new
		// surface.
		assertFalse(old.isAlive() || !animating(view));
		assertTrue(playing(traffic, "mediaUtil"));
		assertEquals(5 / 15f, volume(traffic), 0.001f);
		main.findViewById(R.id.traffic_layout).performClick();
		drag(Integer.MAX_VALUE);
		assertEquals(1f, volume(traffic), 0.001f);
		assertEquals("15", pref("last_traffic_volume_value"));
		main.findViewById(R.id.traffic_light_switch).performClick();
		idle(1100);
		assertFalse(animating(view) || playing(traffic, "mediaUtil"));
	}

	@Test
	public void lanternAnimatesWhileOn() {
		start();
		mode(R.id.grid_lantern);
		View layout = main.findViewById(R.id.lantern_layout);
		main.findViewById(R.id.lantern_light_switch).performClick();
		assertTrue(((AnimationDrawable) layout.getBackground()).isRunning());
		AnimationDrawable anim = (AnimationDrawable) layout.getBackground();
		layout.performClick();
		main.findViewById(R.id.lantern_light_switch).performClick();
		assertFalse(anim.isRunning());
		assertEquals(Color.WHITE, ((ColorDrawable) layout.getBackground()).getColor());
	}

	@Test
	public void zteLightFlashesThroughItsPreview() {
		Host.zte();
		start();
		CameraPreview preview = (CameraPreview) ((ViewGroup) main.findViewById(R.id.camera_preview)).getChildAt(0);
		Camera camera = ReflectionHelpers.getField(preview, "mCamera");
		assertTrue(shadowOf(camera).isPreviewing());
		assertEquals(Camera.Parameters.FLASH_MODE_ON, camera.getParameters().getFlashMode());
		assertEquals(R.drawable.light_on, image(R.id.light_switch));
		int n = DeviceCamera.pictures;
		idle(1000);
		assertTrue(DeviceCamera.pictures > n);
		main.findViewById(R.id.light_switch).performClick();
		assertEquals(R.drawable.light_off, image(R.id.light_switch));
		// Any jpeg callback posted before the switch is at most 300 ms away, so it runs before the
		// baseline count is read.
		idle(300);
		n = DeviceCamera.pictures;
		idle(1000);
		assertEquals(n, DeviceCamera.pictures);
		main.findViewById(R.id.light_switch).performClick();
		idle(1000);
		assertTrue(DeviceCamera.pictures > n);
	}
}
