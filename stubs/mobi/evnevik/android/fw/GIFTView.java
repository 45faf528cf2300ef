// Stand-in for the maker's gift (ad animation) view (fw): play shows the given picture until it
// is closed (close, or Back through onKeyDown), then tells the callback.
package mobi.evnevik.android.fw;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.ImageView;

public class GIFTView extends ImageView {
	public AnimationCallback callback;
	private boolean mShowing;

	public GIFTView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void play(int resId, int loops, int width, int height, boolean flagA, boolean flagB) {
		setImageResource(resId);
		mShowing = true;
	}

	public boolean isShowing() {
		return mShowing;
	}

	public void close(boolean byUser) {
		mShowing = false;
		setVisibility(GONE);
		callback.onAnimationCompleted();
	}

	public void release() {
		setImageDrawable(null);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		}
		close(true);
		return true;
	}
}
