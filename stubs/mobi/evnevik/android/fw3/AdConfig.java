// Stand-in for the maker's ad SDK (fw3): an ad config with no ads (both banners off, no exit
// content).
package mobi.evnevik.android.fw3;

public class AdConfig {
	public static class Banner {
		public boolean isEnabled() {
			return false;
		}

		public Object getData() {
			return null;
		}
	}

	private final Banner mBanner = new Banner();

	public Banner getTopBanner() {
		return mBanner;
	}

	public Banner getBottomBanner() {
		return mBanner;
	}

	public Object getExitContent() {
		return null;
	}

	public Object getMeta() {
		return null;
	}

	/** Nothing is shown from it, so a later config may take its place. */
	public boolean isReplaceable() {
		return true;
	}
}
