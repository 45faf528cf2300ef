package mobi.evnevik.android.tinyapp.flashlight.activity;

import java.util.TimerTask;

/**
 * Runs on the timer's thread and asks the handler to move on to the next light.
 */
public class LightsSwitchTask extends TimerTask {
	final TrafficLightsActivity activity;

	public LightsSwitchTask(TrafficLightsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.handler.sendEmptyMessage(1);
	}
}
