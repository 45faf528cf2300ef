/*
 * Closes the candle screen on a tap by finishing the activity it was built with.
 */
package mobi.evnevik.android.tinyapp.flashlight.activity;

import android.view.View;

/**
 * Leaves the candle screen.
 */
public class CandleRightClickListener implements View.OnClickListener {
	final CandleActivity activity;

	public CandleRightClickListener(CandleActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
