package mobi.evnevik.android.tinyapp.flashlight;

import android.graphics.Color;

import java.util.TimerTask;

/**
 * Runs on the Timer's thread; each tick swaps the layout between red and blue on the UI thread.
 */
public class AlarmTask extends TimerTask {
	final AlarmActivity activity;

	public AlarmTask(AlarmActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				activity.layout.setBackgroundColor(activity.count++ % 2 == 0 ? Color.RED : Color.BLUE);
			}
		});
	}
}
