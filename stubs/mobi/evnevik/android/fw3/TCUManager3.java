// Stand-in for the maker's ad/analytics SDK (fw3): no ads, nothing sent off the machine; the
// tracking calls only log what they are given.
package mobi.evnevik.android.fw3;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class TCUManager3 {
	private static final String TAG = "TCUManager3";
	private static final TCUManager3 INSTANCE = new TCUManager3();

	public static TCUManager3 getInstance() {
		return INSTANCE;
	}

	public static void updateAppUseTimestamp(Context context) {
		Log.i(TAG, "updateAppUseTimestamp " + System.currentTimeMillis());
	}

	public void setContext(Context context) {
		// Nothing to keep: the stand-in loads and sends nothing.
	}

	/** Reports a set of ad controls that holds no ads, so the callers fall back to their own pages. */
	public void issueTCCKU(TCUCKUCallBack callBack, Map<String, String> params) {
		Log.i(TAG, "issueTCCKU " + params);
		callBack.onCKUStateChanged(new LocalADShowControls(), true);
	}

	public void checkLatestAdImages() {
		Log.i(TAG, "checkLatestAdImages: no ads");
	}

	public void trackGeneric(Map<String, String> params) {
		Log.i(TAG, "trackGeneric " + params);
	}

	public void trackOwn(Map<String, String> params) {
		Log.i(TAG, "trackOwn " + params);
	}

	public void trackList(Map<String, String> params) {
		Log.i(TAG, "trackList " + params);
	}
}
