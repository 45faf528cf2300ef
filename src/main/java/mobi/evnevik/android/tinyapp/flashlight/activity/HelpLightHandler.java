package mobi.evnevik.android.tinyapp.flashlight.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * Message 1, sent 500 ms after the help light opens, shows the help picture.
 */
public class HelpLightHandler extends Handler {
	final HelpLightActivity activity;

	public HelpLightHandler(HelpLightActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1) {
			activity.helpView.setVisibility(View.VISIBLE);
		}
	}
}
