package mobi.evnevik.android.tinyapp.flashlight.util;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * One raw sound of the app, played through its own MediaPlayer.
 */
public class MediaUtil {

	/**
	 * Top of the volume sliders' range; setVolume scales by it.
	 */
	private static final float MAX_VOLUME = 15f;

	private MediaPlayer mediaPlayer;

	public MediaUtil(Context context, int rawRes, boolean loop) {
		mediaPlayer = MediaPlayer.create(context, rawRes);
		mediaPlayer.setLooping(loop);
	}

	/**
	 * Plays from the start, or on from where pause() stopped; does nothing while playing.
	 */
	public void start() {
		mediaPlayer.start();
	}

	public void pause() {
		// Pausing a player that is not playing would put it in its error state.
		if (mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
		}
	}

	public void release() {
		mediaPlayer.release();
	}

	public void setVolume(int volume) {
		mediaPlayer.setVolume(volume / MAX_VOLUME, volume / MAX_VOLUME);
	}
}
