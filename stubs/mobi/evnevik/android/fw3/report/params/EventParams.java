// Stand-in for the maker's ad SDK (fw3): the parameters of a banner event report.
package mobi.evnevik.android.fw3.report.params;

import java.util.HashMap;
import java.util.Map;

public class EventParams {
	/** A new map holding the event type; the stand-in's ad meta adds nothing. */
	public static Map<String, String> create(String type, Object meta) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("type", type);
		return params;
	}
}
