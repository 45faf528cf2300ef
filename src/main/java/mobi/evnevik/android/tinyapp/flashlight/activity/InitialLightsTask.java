package mobi.evnevik.android.tinyapp.flashlight.activity;

import java.util.TimerTask;

/**
 * The first lights task: asks the handler to show red.
 */
public class InitialLightsTask extends TimerTask {
	final TrafficLightsActivity activity;

	public InitialLightsTask(TrafficLightsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.handler.sendEmptyMessage(0);
	}
}
