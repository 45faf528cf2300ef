/*
 * Drives each of the three launch chains under Robolectric: a splash screen to help to a main
 * screen, a start page to help to a tab host, and an agreement screen to the torch. Each test
 * builds the first activity and reads the intent it started from its shadow. It then checks the
 * target class and builds the next activity from that same intent, so any extras carry over.
 * reached prints the path that was walked, and setUp prepares the host before any activity is
 * built.
 */
package mobi.evnevik.android.tinyapp.flashlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.RadioGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** Each program started from its launcher screen as the manifest declares it (README's start commands). */
@RunWith(RobolectricTestRunner.class)
public class StartsTest {

	@Before
	public void setUp() {
		// Runs before every test, so each chain starts from the same prepared host.
		Host.device(true);
	}

	/**
	 * Pops the next intent recorded on the shadow of from and fails unless its component is
	 * expected; if nothing was started, the null intent fails with a NullPointerException at
	 * getComponent.
	 */
	private static Intent next(Activity from, Class<?> expected) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return intent;
	}

	private static void reached(String path, Activity screen) {
		System.out.println("reached: " + path + " (title \"" + screen.getTitle() + "\")");
	}

	@Test
	public void material() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// The splash screen moves on from a delayed post, so the main looper is advanced three
		// seconds of fake time before the finish check.
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		assertTrue(splash.isFinishing());
		// The intent the splash screen started is passed in, so the help screen sees exactly what
		// a real launch would give it.
		HelpActivity help = Robolectric.buildActivity(HelpActivity.class, next(splash, HelpActivity.class)).setup().get();
		help.findViewById(R.id.jump_button).performClick();
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next(help, MainActivity.class)).setup().get();
		assertTrue(main.getCurrFragment() != null);
		reached("SplashActivity -> HelpActivity -> MainActivity", main);
	}

	@Test
	public void tabs() {
		// These names are fully qualified because this package has its own HelpActivity, which
		// material uses, distinct from the one under activity.
		Activity start = Robolectric.buildActivity(mobi.evnevik.android.tinyapp.flashlight.activity.StartActivity.class).setup().get();
		Activity help = Robolectric.buildActivity(mobi.evnevik.android.tinyapp.flashlight.activity.HelpActivity.class,
				next(start, mobi.evnevik.android.tinyapp.flashlight.activity.HelpActivity.class)).setup().get();
		help.findViewById(R.id.start_button).performClick();
		Main main = Robolectric.buildActivity(Main.class, next(help, Main.class)).setup().get();
		RadioGroup tabs = (RadioGroup) main.findViewById(R.id.u_tab_bar_radio);
		// One radio button for each tab.
		assertEquals(5, tabs.getChildCount());
		assertTrue(main.getLocalActivityManager().getCurrentActivity() != null);
		reached("StartActivity -> HelpActivity -> Main with " + tabs.getChildCount() + " tabs, showing "
				+ main.getLocalActivityManager().getCurrentActivity().getClass().getSimpleName(), main);
	}

	@Test
	public void torch() {
		LicenseActivity license = Robolectric.buildActivity(LicenseActivity.class).setup().get();
		// With nothing to agree to, the launcher screen finishes during setup and has already
		// started the torch screen.
		assertTrue(license.isFinishing());
		TorchActivity torch = Robolectric.buildActivity(TorchActivity.class, next(license, TorchActivity.class)).setup().get();
		reached("LicenseActivity -> TorchActivity", torch);
	}
}
