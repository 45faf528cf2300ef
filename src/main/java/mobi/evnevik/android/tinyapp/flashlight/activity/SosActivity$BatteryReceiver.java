package mobi.evnevik.android.tinyapp.flashlight.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.ViewGroup;

import mobi.evnevik.android.tinyapp.flashlight.R;

/**
 * Sizes the battery bar from the battery level. The height is always two thirds of the seekbar
 * bitmap height.
 */
public class SosActivity$BatteryReceiver extends BroadcastReceiver {
	
	final SosActivity activity;
	
	public SosActivity$BatteryReceiver(SosActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// A missing "level" extra reads as 0 and falls in the lowest band. Example: a 200 px
		// bitmap at level 50 gives 200 / 2.5 = 80 px.
		int level = intent.getExtras().getInt("level");
		Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.seekbar);
		int layoutWidth = bitmap.getWidth();
		int layoutHeight = (int)((double)bitmap.getHeight()/1.5);
		ViewGroup.LayoutParams params = activity.batteryImage.getLayoutParams();
		
		if(level >= 100) {
			layoutWidth = (int)((double)layoutWidth/1.3);
		} else if(level >= 80 && level < 100) {
			layoutWidth = (int)((double)layoutWidth/1.6);
		} else if(level > 55 && level < 80) {
			layoutWidth = layoutWidth/2;
		} else if(level >= 45 && level <= 55) {
			layoutWidth = (int)((double)layoutWidth/2.5);
		} else if(level >= 20 && level < 45) {
			layoutWidth = (int)((double)layoutWidth/3.5);
		} else if(level < 20) {
			layoutWidth = (int)((double)layoutWidth/5.5);
		}
		params.height = layoutHeight;
		params.width = layoutWidth;
		this.activity.batteryImage.setLayoutParams(params);
	}
}
