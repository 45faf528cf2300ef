package mobi.evnevik.android.tinyapp.flashlight.activity;

import java.util.TimerTask;

/**
 * The first auto-off task; like TimeoutTask it asks the handler to turn the flash off.
 */
public class CloseTask extends TimerTask {
	final FlashlightActivity activity;

	public CloseTask(FlashlightActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.handler.sendEmptyMessage(1);
	}
}
