package mobi.evnevik.android.tinyapp.flashlight.activity;

import android.view.View;

/**
 * Blows the candle out (flame hidden, fire sound paused) or lights it again (fire sound resumed
 * when the switch is on).
 */
public class CandleLeftClickListener implements View.OnClickListener {
	final CandleActivity activity;

	public CandleLeftClickListener(CandleActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.flameAnimation.isRunning()) {
			activity.flameAnimation.stop();
			activity.flameView.setVisibility(View.INVISIBLE);
			if (activity.player != null && activity.player.isPlaying()) {
				activity.player.pause();
			}
		} else {
			activity.flameView.setVisibility(View.VISIBLE);
			activity.flameAnimation.start();
			if (activity.isOn && activity.player != null) {
				activity.player.start();
			}
		}
	}
}
