// Stand-in for the maker's ad SDK (fw3): the common parameters of an ad tracking report.
package mobi.evnevik.android.fw3.common.helper;

import java.util.HashMap;
import java.util.Map;

public class ParamsHelper {
	/** A new map holding the report type; the stand-in's ad data (bean) adds nothing. */
	public static Map<String, String> getIAACommonTrackParams(String type, Object bean) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("type", type);
		return params;
	}
}
