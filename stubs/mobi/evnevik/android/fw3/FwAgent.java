// Stand-in for the maker's analytics agent (fw3): nothing sent off the machine; events are logged.
package mobi.evnevik.android.fw3;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class FwAgent {
	private static final String TAG = "FwAgent";
	private static final FwAgent INSTANCE = new FwAgent();

	public static FwAgent getInstance() {
		return INSTANCE;
	}

	public void init(Context context) {
		Log.i(TAG, "init");
	}

	public void sendEvent(Map<String, String> params) {
		Log.i(TAG, "sendEvent " + params);
	}
}
