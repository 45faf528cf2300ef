package mobi.evnevik.android.tinyapp.flashlight.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.ViewGroup;

/**
 * Sizes batteryView by charge band. The width shrinks in steps as the level drops, and the height
 * is always the bitmap height divided by 1.5.
 */
public class ZteSosActivity$BatteryReceiver extends BroadcastReceiver {

		final ZteSosActivity activity;

		public ZteSosActivity$BatteryReceiver(ZteSosActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing extra gives 0, the lowest band. The bands assume a 0–100 scale.
			int level = intent.getExtras().getInt("level");

			Bitmap battery = BitmapFactory.decodeResource(activity.getResources(),
					2130837510);
			int imageWidth = battery.getWidth();
			// Truncated, e.g. a height of 90 gives 60.
			int imageHeight = (int) ((double) battery.getHeight() / 1.5);
			ViewGroup.LayoutParams layoutParams = activity.batteryView
					.getLayoutParams();

			// Bands: 100+, 80–99, 56–79, 45–55, 20–44, below 20. With width 130 they give 100, 81,
			// 65, 52, 37 and 23.
			if (100 <= level) {
				layoutParams.width = (int) (imageWidth / 1.3);
			} else if (80 <= level && 100 > level) {
				layoutParams.width = (int) (imageWidth / 1.6);
			} else if (55 < level && 80 > level) {
				layoutParams.width = imageWidth / 2;
			} else if (45 <= level && 55 >= level) {
				layoutParams.width = (int) (imageWidth / 2.5);
			} else if (20 <= level && 45 > level) {
				layoutParams.width = (int) (imageWidth / 3.5);
			} else if (20 > level) {
				layoutParams.width = (int) (imageWidth / 5.5);
			}

			layoutParams.height = imageHeight;
			activity.batteryView.setLayoutParams(layoutParams);
		}
	}
