// Stand-in for the maker's older ad/analytics SDK (fw): no gifts (ads) are ever shown, nothing is
// sent off the machine; requests and stats are logged.
package mobi.evnevik.android.fw;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class FrameworkManager {
	private static final String TAG = "FrameworkManager";
	private static final FrameworkManager INSTANCE = new FrameworkManager();

	public static FrameworkManager getInstance() {
		return INSTANCE;
	}

	public void init(Context context) {
		Log.i(TAG, "init");
	}

	public void onLaunch(Context context) {
		Log.i(TAG, "onLaunch");
	}

	public void onNotificationOpened(Context context, String msgId) {
		Log.i(TAG, "onNotificationOpened " + msgId);
	}

	public void setGiftListener(GiftListener listener) {
		// Never called back: the stand-in has no gift to show.
	}

	public void sendRequest(Map<String, String> params) {
		Log.i(TAG, "sendRequest " + params);
	}

	public void sendStats(Map<String, String> stats) {
		Log.i(TAG, "sendStats " + stats);
	}
}
