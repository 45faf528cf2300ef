// Stand-in for the maker's SDK (fw): asked to show a gift (ad) animation; the stand-in never asks.
package mobi.evnevik.android.fw;

public interface GiftListener {
	void showSplashGift();

	void showExitGift();
}
