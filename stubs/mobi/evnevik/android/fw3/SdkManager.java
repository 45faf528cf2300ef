// Stand-in for the maker's ad/analytics SDK (fw3): no ads, nothing sent off the machine; the
// reports only log what they are given.
package mobi.evnevik.android.fw3;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class SdkManager {
	private static final String TAG = "SdkManager";
	private static final SdkManager INSTANCE = new SdkManager();

	public static SdkManager getInstance() {
		return INSTANCE;
	}

	public static void onStop(Context context) {
		Log.i(TAG, "onStop");
	}

	public void init(Context context) {
		Log.i(TAG, "init");
	}

	/** Answers at once with a config that enables no banner. */
	public void requestConfig(AdConfigListener listener, Map<String, String> params) {
		Log.i(TAG, "requestConfig " + params);
		listener.onConfigLoaded(new AdConfig());
	}

	public void onConfigReceived() {
		Log.i(TAG, "onConfigReceived");
	}

	public void reportUsageStats(Map<String, String> params) {
		Log.i(TAG, "reportUsageStats " + params);
	}

	public void reportTopBannerEvent(Map<String, String> params) {
		Log.i(TAG, "reportTopBannerEvent " + params);
	}

	public void reportBottomBannerEvent(Map<String, String> params) {
		Log.i(TAG, "reportBottomBannerEvent " + params);
	}
}
