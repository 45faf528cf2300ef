package mobi.evnevik.android.tinyapp.flashlight;

import android.view.View;

/**
 * Shows the bottom banner once the ad config enables it; a tap on it opens the banner.
 */
public class ShowBottomBannerTask implements Runnable {
	final TabBarActivity activity;

	public ShowBottomBannerTask(TabBarActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.findViewById(R.id.u_d_bottom_banner).setVisibility(View.VISIBLE);
	}
}
