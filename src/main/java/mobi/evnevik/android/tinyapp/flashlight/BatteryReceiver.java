package mobi.evnevik.android.tinyapp.flashlight;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Shows the battery level (0..100) on the torch screen's icon as its drawable level.
 */
public class BatteryReceiver extends BroadcastReceiver {
	final TorchActivity activity;

	public BatteryReceiver(TorchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		activity.iconView.setImageLevel(intent.getIntExtra("level", 0));
	}
}
