package mobi.evnevik.android.tinyapp.flashlight.activity;

import java.util.TimerTask;

/**
 * Fires when the auto-off delay has passed; the handler turns the flash off on the UI thread.
 */
public class TimeoutTask extends TimerTask {
	final FlashlightActivity activity;

	public TimeoutTask(FlashlightActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.handler.sendEmptyMessage(1);
	}
}
