// Stand-in for the maker's ad SDK (fw3): told the config SdkManager.requestConfig loaded.
package mobi.evnevik.android.fw3;

public interface AdConfigListener {
	void onConfigLoaded(AdConfig config);
}
