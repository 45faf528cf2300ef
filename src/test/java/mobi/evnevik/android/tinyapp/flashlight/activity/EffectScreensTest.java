/*
 * Checks the traffic-lights screen and the effect screens by clicking their views and reading back
 * drawables, animation state and MediaPlayer shadow states. Every test starts from
 * Host.device(true) and builds its screen with start. Sound is judged through the shadow's State.
 * Where a screen does not expose its player, the private field named player is read by reflection,
 * so renaming that field breaks these tests. Several tests keep an earlier player to show it
 * reached END, meaning it was released when a new one replaced it.
 */
package mobi.evnevik.android.tinyapp.flashlight.activity;

import static mobi.evnevik.android.tinyapp.flashlight.activity.CameraScreensTest.image;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import mobi.evnevik.android.tinyapp.flashlight.Host;
import mobi.evnevik.android.tinyapp.flashlight.R;

/** Jobs 5-12 of issue 5: the traffic lights and the effect screens. */
@RunWith(RobolectricTestRunner.class)
public class EffectScreensTest {

	@Before
	public void setUp() {
		Host.device(true);
	}

	private static <T extends Activity> ActivityController<T> start(Class<T> screen) {
		// setup() runs create, start, postCreate, resume and visible. Animations checked here
		// start only after the explicit windowFocusChanged(true) that some tests add.
		return Robolectric.buildActivity(screen).setup();
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	private static State sound(MediaPlayer player) {
		return shadowOf(player).getState();
	}

	private static State sound(Activity a) {
		// ReflectionHelpers throws if the activity has no field named player.
		return sound((MediaPlayer) ReflectionHelpers.getField(a, "player"));
	}

	private static AnimationDrawable anim(Activity a, int id) {
		// Fails with a ClassCastException if the layout gives the view a background that is not an
		// AnimationDrawable.
		return (AnimationDrawable) a.findViewById(id).getBackground();
	}

	@Test
	public void trafficLightsCycleWithVoice() throws InterruptedException {
		ActivityController<TrafficLightsActivity> c = start(TrafficLightsActivity.class);
		TrafficLightsActivity a = c.get();
		assertEquals(View.VISIBLE, a.redLight.getVisibility());
		// the timer's first change comes after a second
		for (int i = 0; i < 60 && !a.yellowOn; i++) {
			// Polls up to 60 times at 50 ms each, about 3 s of real time, because the timer runs
			// on a real thread. Idling the main looper runs what the timer posted, and the loop
			// stops as soon as yellowOn turns true.
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(a.task instanceof LightsSwitchTask);
		assertEquals(View.INVISIBLE, a.redLight.getVisibility());
		assertEquals(View.VISIBLE, a.yellowLight.getVisibility());
		assertEquals(View.INVISIBLE, a.greenLight.getVisibility());
		// While sound is off, the voice player is prepared but not started.
		assertEquals(State.PREPARED, sound(a.player));

		// Sound on changes the icon to sound_enable. Running the task by hand then moves yellow to
		// green and starts the voice.
		click(a, R.id.trafficlights_sound_button);
		assertEquals(R.drawable.sound_enable, image(a, R.id.trafficlights_sound_button));
		a.task.run();
		ShadowLooper.idleMainLooper();
		assertTrue(a.greenOn && !a.yellowOn && !a.redOn);
		assertEquals(View.VISIBLE, a.greenLight.getVisibility());
		assertEquals(View.INVISIBLE, a.yellowLight.getVisibility());
		assertEquals(State.STARTED, sound(a.player));
		// The next step goes from green to red.
		a.task.run();
		ShadowLooper.idleMainLooper();
		assertTrue(a.redOn && !a.greenOn);
		assertEquals(View.VISIBLE, a.redLight.getVisibility());
		click(a, R.id.trafficlights_sound_button);
		assertEquals(R.drawable.sound_disable, image(a, R.id.trafficlights_sound_button));

		click(a, R.id.trafficlights_close_button);
		assertTrue(a.isFinishing());
		c.destroy();
		// After destroy, the timer task can no longer run, so cancel() returns false.
		assertFalse(a.task.cancel());
	}

	@Test
	public void multiLanternAnimatesWithFocus() {
		ActivityController<MultiLanternActivity> c = start(MultiLanternActivity.class);
		Activity a = c.get();
		assertFalse(anim(a, R.id.anim_view).isRunning());
		// The animation runs only once the window has focus.
		c.windowFocusChanged(true);
		assertTrue(anim(a, R.id.anim_view).isRunning());
		// The toggle starts the sound on its first click and pauses the same player on its second.
		click(a, R.id.toggle_button);
		assertEquals(R.drawable.selector_sound_on, image(a, R.id.toggle_button));
		assertEquals(State.STARTED, sound(a));
		click(a, R.id.toggle_button);
		assertEquals(R.drawable.selector_sound_off, image(a, R.id.toggle_button));
		assertEquals(State.PAUSED, sound(a));
		click(a, R.id.back_button);
		assertTrue(a.isFinishing());
	}

	@Test
	public void lighterPutsOutAndLightsWithClick() {
		// Focus is given at once, because the flame animation needs it.
		Activity a = start(LighterActivity.class).windowFocusChanged(true).get();
		View flame = a.findViewById(R.id.flame_view);
		assertTrue(anim(a, R.id.flame_view).isRunning());
		click(a, R.id.sound_toggle);
		assertEquals(R.drawable.ic_sound_on, image(a, R.id.sound_toggle));
		// With sound on, the lighter button puts the flame out, hides it and starts the sound.
		click(a, R.id.lighter_button);
		assertFalse(anim(a, R.id.flame_view).isRunning());
		assertEquals(View.INVISIBLE, flame.getVisibility());
		assertEquals(State.STARTED, sound(a));
		// The first player is kept. After sound is turned off, relighting leaves a new player only
		// prepared and the first one at END.
		MediaPlayer first = ReflectionHelpers.getField(a, "player");
		click(a, R.id.sound_toggle);
		assertEquals(R.drawable.ic_sound_off, image(a, R.id.sound_toggle));
		click(a, R.id.lighter_button);
		assertTrue(anim(a, R.id.flame_view).isRunning());
		assertEquals(View.VISIBLE, flame.getVisibility());
		assertEquals(State.PREPARED, sound(a));
		assertEquals(State.END, sound(first));
		click(a, R.id.back_button);
		assertTrue(a.isFinishing());
	}

	@Test
	public void candleSwitchSoundFlameAndButtons() {
		ActivityController<CandleActivity> c = start(CandleActivity.class).windowFocusChanged(true);
		CandleActivity a = c.get();
		assertTrue(a.flameAnimation.isRunning());
		// The switch starts a looping fire sound, and the left button pauses and restarts it along
		// with the flame.
		click(a, R.id.candle_switch);
		assertEquals(R.drawable.btn_switch_on, image(a, R.id.candle_switch));
		assertTrue(a.player.isLooping());
		assertEquals(State.STARTED, sound(a.player));
		// blown out and lit again
		click(a, R.id.candle_leftButton);
		assertFalse(a.flameAnimation.isRunning());
		assertEquals(View.INVISIBLE, a.flameView.getVisibility());
		assertEquals(State.PAUSED, sound(a.player));
		click(a, R.id.candle_leftButton);
		assertTrue(a.flameAnimation.isRunning());
		assertEquals(View.VISIBLE, a.flameView.getVisibility());
		assertEquals(State.STARTED, sound(a.player));

		click(a, R.id.candle_switch);
		assertEquals(R.drawable.btn_switch_off, image(a, R.id.candle_switch));
		assertEquals(State.PAUSED, sound(a.player));
		// on again: a new fire sound, the paused one released
		MediaPlayer first = a.player;
		click(a, R.id.candle_switch);
		assertEquals(State.STARTED, sound(a.player));
		assertEquals(State.END, sound(first));
		click(a, R.id.candle_right);
		assertTrue(a.isFinishing());
	}

	@Test
	public void discoSwapsBackgroundAndSwitch() {
		Activity a = start(DiscoActivity.class).get();
		// Each click swaps the background image, and the second click releases the player made by
		// the first.
		click(a, R.id.disco_background);
		assertEquals(R.drawable.disco_background_off, image(a, R.id.iv_disco));
		MediaPlayer first = ReflectionHelpers.getField(a, "player");
		click(a, R.id.disco_background);
		assertEquals(R.drawable.disco_background, image(a, R.id.iv_disco));
		assertEquals(State.END, sound(first));
		click(a, R.id.iv_disco_switch);
		assertEquals(R.drawable.btn_switch_on, image(a, R.id.iv_disco_switch));
		click(a, R.id.iv_disco_switch);
		assertEquals(R.drawable.btn_switch_off, image(a, R.id.iv_disco_switch));
		click(a, R.id.iv_disco_bkg);
		assertTrue(a.isFinishing());
	}

	@Test
	public void bulbSwitchesAndSoundsWhileLampIsOn() {
		Activity a = start(BulbActivity.class).get();
		// The first sound click leaves a player prepared. Once the lamp is on, the next sound
		// click starts a new player, and the first reaches END.
		click(a, R.id.iv_sound_switch);
		assertEquals(R.drawable.btn_mute_off, image(a, R.id.iv_sound_switch));
		assertEquals(State.PREPARED, sound(a));
		MediaPlayer first = ReflectionHelpers.getField(a, "player");
		click(a, R.id.iv_lamp_switch);
		assertEquals(R.drawable.btn_switch_on, image(a, R.id.iv_lamp_switch));
		click(a, R.id.iv_sound_switch);
		assertEquals(R.drawable.btn_mute_on, image(a, R.id.iv_sound_switch));
		assertEquals(State.STARTED, sound(a));
		assertEquals(State.END, sound(first));
		click(a, R.id.iv_lamp_switch);
		assertEquals(R.drawable.btn_switch_off, image(a, R.id.iv_lamp_switch));
		click(a, R.id.iv_bulb_bkg);
		assertTrue(a.isFinishing());
	}

	/** The switch loops the sound and pauses it; the layout's back view (no id, doClick) finishes. */
	private static void switchSound(Activity a, int switchId) {
		click(a, switchId);
		assertEquals(R.drawable.btn_switch_on, image(a, switchId));
		MediaPlayer player = ReflectionHelpers.getField(a, "player");
		assertTrue(player.isLooping());
		assertEquals(State.STARTED, sound(player));
		click(a, switchId);
		assertEquals(R.drawable.btn_switch_off, image(a, switchId));
		assertEquals(State.PAUSED, sound(player));
		// Only the layout root's direct children are searched. A back view nested deeper would not
		// be clicked, and the finishing assert would fail.
		View root = ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
		for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
			View v = ((ViewGroup) root).getChildAt(i);
			if (v.getId() == View.NO_ID && v instanceof ImageView) {
				v.performClick();
			}
		}
		assertTrue(a.isFinishing());
	}

	@Test
	public void ambulanceSirenAndAnimation() {
		ActivityController<AmbulanceActivity> c = start(AmbulanceActivity.class);
		// The siren animation waits for window focus, then the shared switch-and-back check runs.
		assertFalse(anim(c.get(), R.id.iv_siren).isRunning());
		c.windowFocusChanged(true);
		assertTrue(anim(c.get(), R.id.iv_siren).isRunning());
		switchSound(c.get(), R.id.iv_ambulance_switch);
	}

	@Test
	public void alarmlampSoundAndSwappingHalves() {
		Activity a = start(AlarmlampActivity.class).get();
		View root = ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
		// The lamp view is taken as the first child of the layout root, so the layout must keep it
		// in that place.
		AlarmlampView lamp = (AlarmlampView) ((ViewGroup) root).getChildAt(0);
		final List<Integer> colors = new ArrayList<>();
		// This Canvas only records the paint colour of drawRect(Rect, Paint), so each onDraw reads
		// back as a colour list. Drawing through other Canvas methods is not recorded.
		Canvas canvas = new Canvas() {
			@Override
			public void drawRect(Rect r, Paint p) {
				colors.add(p.getColor());
			}
		};
		lamp.onDraw(canvas);
		lamp.onDraw(canvas);
		// Two draws give red, blue, then blue, red. Each onDraw paints two rects, and the halves
		// swap colours from one draw to the next.
		assertEquals(List.of(Color.RED, Color.BLUE, Color.BLUE, Color.RED), colors);
		switchSound(a, R.id.iv_lamp_switch);
	}

	@Test
	public void alarmlampRedrawEndsWhenScreenCloses() throws InterruptedException {
		ActivityController<AlarmlampActivity> c = start(AlarmlampActivity.class);
		View root = ((ViewGroup) c.get().findViewById(android.R.id.content)).getChildAt(0);
		// The view is itself a Runnable. It runs on a daemon thread so that a loop that never ends
		// cannot keep the JVM alive.
		Thread redraw = new Thread((AlarmlampView) ((ViewGroup) root).getChildAt(0));
		redraw.setDaemon(true);
		redraw.start();
		// After the full pause, stop and destroy, the redraw loop must end within the one-second
		// join.
		c.pause().stop().destroy();
		redraw.join(1000);
		assertFalse(redraw.isAlive());
	}
}
