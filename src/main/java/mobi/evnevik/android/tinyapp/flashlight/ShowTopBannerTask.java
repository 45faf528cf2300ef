package mobi.evnevik.android.tinyapp.flashlight;

import android.view.View;

/**
 * Shows the top banner container once the ad config enables it; a tap on it opens the banner.
 */
public class ShowTopBannerTask implements Runnable {
	final TabBarActivity activity;

	public ShowTopBannerTask(TabBarActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.findViewById(R.id.u_tab_bar_top_container).setVisibility(View.VISIBLE);
	}
}
