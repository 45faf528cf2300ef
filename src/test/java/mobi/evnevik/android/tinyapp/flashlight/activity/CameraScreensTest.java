/*
 * Drives the camera-light, background-light and help-light screens through Robolectric activity
 * controllers. It checks the camera shadow's preview, flash mode and release, the drawn icons,
 * toasts, broadcasts, log lines and notifications. Each test first calls Host.device, and also
 * Host.zte for the Zte screen, then builds the activity. setUp clears the shared CameraHolder
 * fields so that a camera or flag left by one test cannot reach the next. The image helper is also
 * imported by EffectScreensTest.
 */
package mobi.evnevik.android.tinyapp.flashlight.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import mobi.evnevik.android.tinyapp.flashlight.Host;
import mobi.evnevik.android.tinyapp.flashlight.R;
import mobi.evnevik.android.tinyapp.flashlight.notification.FlashLightNotificaction;
import mobi.evnevik.android.tinyapp.flashlight.util.CameraHolder;
import mobi.evnevik.android.tinyapp.flashlight.util.PrefUtils;

/** Jobs 1-4 of issue 5: the camera light, the two background lights and the help light. */
@RunWith(RobolectricTestRunner.class)
public class CameraScreensTest {

	@Before
	public void setUp() {
		// CameraHolder's fields are static, and the screens under test read and write them. Each
		// test therefore starts with no shared camera and with both flags false.
		CameraHolder.camera = null;
		CameraHolder.flashOn = false;
		CameraHolder.enabled = false;
	}

	/**
	 * Reads, through the drawable's shadow, the resource id that the ImageView's current drawable
	 * was built from. A view that is not an ImageView fails the cast.
	 */
	static int image(Activity a, int id) {
		return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/**
	 * Gives true as soon as any message logged under the tag contains the text as a substring.
	 * Gives false when nothing was logged under that tag.
	 */
	static boolean logged(String tag, String text) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			if (item.msg.contains(text)) {
				return true;
			}
		}
		return false;
	}

	/** The lock-screen notice the notifier takes away when the light goes off. */
	private static NotificationManager notified(Context app) {
		// The notice is posted first, so a test can later count whether it is still there. The
		// returned manager is the one whose shadow size the tests compare.
		new FlashLightNotificaction(app).showNotificaction();
		return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	private static String flashMode(Camera camera) {
		return camera.getParameters().getFlashMode();
	}

	/** The app's first reading of the camera's parameters fails (Camera.open makes the first one). */
	@Implements(Camera.class)
	public static class ShadowFailingCamera extends ShadowCamera {
		/**
		 * Counts getParameters calls on every Camera while this shadow is active. Because it is
		 * static, the test that uses this shadow sets it back to 0 before building the activity.
		 */
		static int readings;

		@Implementation
		protected Camera.Parameters getParameters() {
			// The pre-increment makes reading 2 the only one that throws. Readings 3 and later
			// reach the normal shadow again, so a camera opened after the failure can be read.
			if (++readings == 2) {
				throw new RuntimeException("getParameters failed");
			}
			return super.getParameters();
		}
	}

	@Test
	public void cameraLightPreviewTorchAndPause() {
		Host.device(true);
		ActivityController<CameraFlashlight> c = Robolectric.buildActivity(CameraFlashlight.class).setup();
		CameraFlashlight a = c.get();
		Camera camera = a.camera;
		// Right after setup, the preview must already be bound to the layout's SurfaceView holder
		// and running.
		assertSame(((SurfaceView) a.findViewById(R.id.cameraPreview)).getHolder(), shadowOf(camera).getPreviewDisplay());
		assertTrue(shadowOf(camera).isPreviewing());

		// Each tap flips both the flash mode and the icon: torch shows btn_off, and off shows
		// btn_on.
		a.torchIcon.performClick();
		assertEquals("torch", flashMode(camera));
		assertEquals(R.drawable.btn_off, image(a, R.id.imgbtnToggleCameraFlashlight));
		a.torchIcon.performClick();
		assertEquals("off", flashMode(camera));
		assertEquals(R.drawable.btn_on, image(a, R.id.imgbtnToggleCameraFlashlight));

		// The torch is lit again before the pause, so the pause itself must turn it off, reset the
		// icon, release the camera and send ACTION_CAMERAFLASHLIGHTBACK as the last broadcast.
		a.torchIcon.performClick();
		c.pause();
		assertEquals("off", flashMode(camera));
		assertEquals(R.drawable.btn_on, image(a, R.id.imgbtnToggleCameraFlashlight));
		assertTrue(shadowOf(camera).isReleased());
		List<Intent> sent = shadowOf(a.getApplication()).getBroadcastIntents();
		assertEquals("ACTION_CAMERAFLASHLIGHTBACK", sent.get(sent.size() - 1).getAction());
		// TimerTask.cancel returns false once the task can no longer run, so false shows the pause
		// stopped the icon-hiding timer.
		assertFalse(a.timerTask.cancel());
	}

	@Test
	public void cameraLightWithoutFlashShowsHint() {
		Host.device(false);
		CameraFlashlight a = Robolectric.buildActivity(CameraFlashlight.class).setup().get();
		a.torchIcon.performClick();
		assertEquals(a.getString(R.string.no_flash_hint), ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.btn_on, image(a, R.id.imgbtnToggleCameraFlashlight));
	}

	@Test
	public void cameraLightIconHidesAfterFiveSecondsAndOnTap() {
		Host.device(true);
		CameraFlashlight a = Robolectric.buildActivity(CameraFlashlight.class).setup().get();
		View preview = a.findViewById(R.id.cameraPreview);
		TimerTask first = a.timerTask;
		preview.performClick();
		assertEquals(View.VISIBLE, a.torchIcon.getVisibility());
		// the touch put the hiding back: the first task is off, a new one is due in 5 s
		assertFalse(first.cancel());
		// scheduledExecutionTime is the planned start in milliseconds. A gap in (4000, 5000] means
		// the task was scheduled 5000 ms from the tap, allowing up to a second for the code in
		// between.
		long due = a.timerTask.scheduledExecutionTime() - System.currentTimeMillis();
		assertTrue(due > 4000 && due <= 5000);
		// The task is cancelled first so the real Timer cannot also fire it, then run by hand.
		// Idling the main looper lets whatever it posted take effect.
		assertTrue(a.timerTask.cancel());
		a.timerTask.run();
		ShadowLooper.idleMainLooper();
		assertEquals(View.INVISIBLE, a.torchIcon.getVisibility());
		// When the icon is hidden, a tap shows it; when it is shown, the next tap hides it.
		preview.performClick();
		assertEquals(View.VISIBLE, a.torchIcon.getVisibility());
		preview.performClick();
		assertEquals(View.INVISIBLE, a.torchIcon.getVisibility());
	}

	@Test
	public void backgroundLightOnThenOffOnDestroy() {
		NotificationManager nm = notified(Host.device(true));
		// With flashOn true before setup, the screen must put a camera into CameraHolder.camera
		// and light it. The test at 178 leaves the flag false with a lit camera and expects the
		// opposite.
		CameraHolder.flashOn = true;
		ActivityController<SurfaceViewActivity> c = Robolectric.buildActivity(SurfaceViewActivity.class).setup();
		Camera camera = CameraHolder.camera;
		assertEquals("torch", flashMode(camera));
		// The screen moves its task to the back, so the light keeps running behind other screens.
		assertTrue(shadowOf(c.get()).isTaskMovedToBack());
		// Stopping only reports an event to the FwAgent log and keeps the notice. Destroy is what
		// turns the torch off, releases and clears the shared camera, and removes the notice.
		c.stop();
		assertTrue(logged("FwAgent", "sendEvent"));
		assertEquals(1, shadowOf(nm).size());
		c.destroy();
		assertEquals("off", flashMode(camera));
		assertTrue(shadowOf(camera).isReleased());
		assertNull(CameraHolder.camera);
		assertEquals(0, shadowOf(nm).size());
	}

	@Test
	@Config(shadows = ShadowFailingCamera.class)
	public void backgroundLightReopensCameraAfterFailedSetup() {
		Host.device(true);
		CameraHolder.flashOn = true;
		// With reading 2 failing during setup, the screen must still leave an unreleased camera in
		// torch mode in CameraHolder.
		ShadowFailingCamera.readings = 0;
		Robolectric.buildActivity(SurfaceViewActivity.class).setup();
		assertFalse(shadowOf(CameraHolder.camera).isReleased());
		assertEquals("torch", flashMode(CameraHolder.camera));
	}

	@Test
	public void backgroundLightOffReleasesSharedCameraAndKeepsNoticeWhenNotifierOff() {
		Context app = Host.device(true);
		// With notification_remind false, the notice posted below must survive the light going
		// off.
		PrefUtils.putBoolean(app, "notification_remind", false);
		NotificationManager nm = notified(app);
		// A shared camera already lit in torch mode, with flashOn left false. Starting the screen
		// must turn it off, release it and clear CameraHolder.camera.
		Camera camera = CameraHolder.camera = Camera.open();
		Camera.Parameters p = camera.getParameters();
		p.setFlashMode("torch");
		camera.setParameters(p);
		ActivityController<SurfaceViewActivity> c = Robolectric.buildActivity(SurfaceViewActivity.class).setup();
		assertEquals("off", flashMode(camera));
		assertTrue(shadowOf(camera).isReleased());
		assertNull(CameraHolder.camera);
		assertTrue(shadowOf(c.get()).isTaskMovedToBack());
		c.destroy();
		assertEquals(1, shadowOf(nm).size());
	}

	@Test
	public void zteBackgroundLightFiresFlashAndClosesOnTap() {
		Host.device(true);
		Host.zte();
		CameraHolder.enabled = true;
		// Only create() runs here, so the pictureCallback can be wrapped before start and resume
		// cause the picture.
		ActivityController<ZteSurfaceViewActivity> c = Robolectric.buildActivity(ZteSurfaceViewActivity.class).create();
		final Camera[] taken = new Camera[1];
		final Camera.PictureCallback fire = c.get().pictureCallback;
		// The wrapper records the camera handed to the callback, then calls the screen's own
		// callback so the screen's behaviour is kept.
		c.get().pictureCallback = (data, cam) -> {
			taken[0] = cam;
			fire.onPictureTaken(data, cam);
		};
		c.start().resume();
		Camera camera = CameraHolder.camera;
		// The picture was taken on the shared camera. That camera ends with flash mode on and
		// previewing, and CameraHolder.enabled is cleared once used.
		assertSame(camera, taken[0]);
		assertEquals("on", flashMode(camera));
		assertTrue(shadowOf(camera).isPreviewing());
		assertFalse(CameraHolder.enabled);

		// Tapping the light surface must broadcast CLOSE_FLASH and finish the screen. Pause and
		// stop then log a report under StatsReporter and release the camera.
		c.get().findViewById(R.id.light_surface).performClick();
		List<Intent> sent = shadowOf(c.get().getApplication()).getBroadcastIntents();
		assertEquals("android.flashlightactivity.action.CLOSE_FLASH", sent.get(sent.size() - 1).getAction());
		assertTrue(c.get().isFinishing());
		c.pause().stop();
		assertTrue(logged("StatsReporter", "report"));
		assertTrue(shadowOf(camera).isReleased());
	}

	@Test
	public void zteBackgroundLightTakesNoPictureWhenNotEnabled() {
		Host.device(true);
		Host.zte();
		ActivityController<ZteSurfaceViewActivity> c = Robolectric.buildActivity(ZteSurfaceViewActivity.class).create();
		// enabled is left false by setUp, and any picture makes this callback throw. The screen
		// must end with enabled true and cameraOpened false.
		c.get().pictureCallback = (data, cam) -> {
			throw new AssertionError("picture taken");
		};
		c.start().resume();
		assertTrue(CameraHolder.enabled);
		assertFalse(c.get().cameraOpened);
	}

	@Test
	public void helpLightShowsPictureAfterHalfASecondAndCloses() {
		Host.device(true);
		HelpLightActivity a = Robolectric.buildActivity(HelpLightActivity.class).setup().get();
		assertEquals(View.INVISIBLE, a.helpView.getVisibility());
		// Idling 400 ms and then 100 ms more pins the delay: the picture is still hidden at 400 ms
		// and shown by 500 ms.
		ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
		assertEquals(View.INVISIBLE, a.helpView.getVisibility());
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		assertEquals(View.VISIBLE, a.helpView.getVisibility());
		a.findViewById(R.id.close_button).performClick();
		assertTrue(a.isFinishing());
	}
}
