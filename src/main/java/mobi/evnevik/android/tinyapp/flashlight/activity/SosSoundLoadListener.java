package mobi.evnevik.android.tinyapp.flashlight.activity;

import android.media.SoundPool;

/**
 * Plays the SOS sound once it has loaded, when the SOS tab's sound is on.
 */
public class SosSoundLoadListener implements SoundPool.OnLoadCompleteListener {
	final SosActivity activity;
	final int soundId;

	public SosSoundLoadListener(SosActivity activity, int soundId) {
		this.activity = activity;
		this.soundId = soundId;
	}

	@Override
	public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
		if (activity.soundEnabled && sampleId == soundId && status == 0) {
			soundPool.play(soundId, 1f, 1f, 1, 0, 1f);
		}
	}
}
