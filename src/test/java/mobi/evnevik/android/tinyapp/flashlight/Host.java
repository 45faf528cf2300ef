package mobi.evnevik.android.tinyapp.flashlight;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.FeatureFlagsImpl;
import com.android.sdksandbox.flags.Flags;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

/** The device Robolectric plays for the tests: host settings only, no app logic. */
public final class Host {

	private Host() {
	}

	/** A phone with a camera flash, media that plays, and ActivityGroup working. */
	public static Application device(boolean flash) {
		Application app = RuntimeEnvironment.getApplication();
		if (flash) {
			shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
			FeatureInfo f = new FeatureInfo();
			f.name = PackageManager.FEATURE_CAMERA_FLASH;
			shadowOf(app.getPackageManager()).addSystemAvailableFeature(f);
		} else {
			// Robolectric lists no features at all by default; a real device lists some.
			FeatureInfo f = new FeatureInfo();
			f.name = PackageManager.FEATURE_CAMERA;
			shadowOf(app.getPackageManager()).addSystemAvailableFeature(f);
		}
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(100, 0));
		FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl(new FeatureFlagsImpl());
		flags.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
		ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", flags);
		return app;
	}

	/** Plays a ZTE phone. */
	public static void zte() {
		ReflectionHelpers.setStaticField(Build.class, "MODEL", "ZTE Blade");
		ReflectionHelpers.setStaticField(Build.class, "BRAND", "ZTE");
	}
}
