package mobi.evnevik.android.tinyapp.flashlight;

import java.util.TimerTask;

/**
 * Starts the screen SOS; startSos only posts to the activity's UI-thread handler.
 */
public class SosStartTask extends TimerTask {
	final SOSActivity activity;

	public SosStartTask(SOSActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.startSos();
	}
}
