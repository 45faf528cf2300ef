package mobi.evnevik.android.tinyapp.flashlight.activity;

import android.os.Handler;
import android.os.Message;

/**
 * Changes the lights on the UI thread: message 0 shows red, message 1 moves on to the next light
 * (red, yellow, green, red...). The voice plays with each change when sound is on.
 */
public class TrafficLightsHandler extends Handler {
	final TrafficLightsActivity activity;

	public TrafficLightsHandler(TrafficLightsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 0 || activity.greenOn) {
			TrafficLightsActivity.showRed(activity);
		} else if (activity.redOn) {
			TrafficLightsActivity.showYellow(activity);
		} else {
			TrafficLightsActivity.showGreen(activity);
		}
		if (activity.soundOn && activity.player != null) {
			activity.player.start();
		}
	}
}
