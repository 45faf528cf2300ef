package mobi.evnevik.android.tinyapp.flashlight;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;

/**
 * Base of the secondary screens: their action bar shows Up, which closes the screen, unless
 * showActionBar() hides the bar.
 */
public abstract class AbsBaseActivity extends ActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActionBar actionBar = getSupportActionBar();
		if (showActionBar()) {
			actionBar.setDisplayHomeAsUpEnabled(true);
		} else {
			actionBar.hide();
		}
	}

	protected boolean showActionBar() {
		return true;
	}

	@Override
	public boolean onSupportNavigateUp() {
		finish();
		return true;
	}
}
