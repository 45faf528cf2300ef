// Stand-in for the maker's SDK helper (fw3): records that an activity started, in the log.
package mobi.evnevik.android.fw3.base.util;

import android.app.Activity;
import android.util.Log;

public class ActivityHelper {
	public static void setup(Activity activity) {
		Log.i("ActivityHelper", "setup " + activity.getClass().getSimpleName());
	}
}
