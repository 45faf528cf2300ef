// Stand-in for the maker's ad SDK (fw3): the ad controls of one request; each kind (own apps,
// gift list, exit) has no ads.
package mobi.evnevik.android.fw3;

import java.util.Collections;
import java.util.List;

public class LocalADShowControls {
	public static class AdControl {
		public boolean isAdAvil() {
			return false;
		}

		public List<Object> getAds() {
			return Collections.emptyList();
		}
	}

	private final AdControl mNone = new AdControl();

	public AdControl getOwnControl() {
		return mNone;
	}

	public AdControl getListControl() {
		return mNone;
	}

	public AdControl getExitControl() {
		return mNone;
	}

	/** The request's ad data: none. */
	public Object getCkuBaseBean() {
		return null;
	}

	public boolean isAllADClosed() {
		return true;
	}
}
