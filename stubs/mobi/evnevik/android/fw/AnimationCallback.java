// Stand-in for the maker's SDK (fw): told when a GIFTView has finished.
package mobi.evnevik.android.fw;

public interface AnimationCallback {
	void onAnimationCompleted();
}
