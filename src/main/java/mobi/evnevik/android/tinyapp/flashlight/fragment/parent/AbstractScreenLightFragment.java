/*
 * Gives screen-light fragments a delayed auto-hide: a runnable on the handler calls the subclass's
 * autoHiddenView once the delay passes, but only while the fragment is attached to a MainActivity
 * whose isShowFabEntry returns false.
 */
package mobi.evnevik.android.tinyapp.flashlight.fragment.parent;

import android.os.Handler;

import mobi.evnevik.android.tinyapp.flashlight.MainActivity;

public abstract class AbstractScreenLightFragment extends AbstractBaseLightFragment {

    protected final Handler handler = new Handler();

    protected void startAutoHiddenView() {
        startAutoHiddenView(5000);
    }

    protected void startAutoHiddenView(long delay) {
        // Removing first keeps a single pending run, so each call restarts the countdown.
        handler.removeCallbacks(mAutoHiddenViewRunnable);
        handler.postDelayed(mAutoHiddenViewRunnable, delay);
    }

    protected void stopAutoHiddenView() {
        handler.removeCallbacks(mAutoHiddenViewRunnable);
    }

    protected abstract void autoHiddenView();

    private Runnable mAutoHiddenViewRunnable = new Runnable() {
        @Override
        public void run() {
            MainActivity actionBarActivity = (MainActivity) getActivity();
            if (actionBarActivity != null && !actionBarActivity.isShowFabEntry()) {
                autoHiddenView();
            }
        }
    };


}
