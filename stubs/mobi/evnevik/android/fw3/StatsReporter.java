// Stand-in for the maker's stats reporter (fw3): nothing sent off the machine; reports are logged.
package mobi.evnevik.android.fw3;

import android.util.Log;

import java.util.Map;

public class StatsReporter {
	private static final String TAG = "StatsReporter";
	private static final StatsReporter INSTANCE = new StatsReporter();

	public static StatsReporter getInstance() {
		return INSTANCE;
	}

	public void report(Map<String, String> params) {
		Log.i(TAG, "report " + params);
	}
}
