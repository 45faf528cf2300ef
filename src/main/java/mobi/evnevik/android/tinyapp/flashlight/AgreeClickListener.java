package mobi.evnevik.android.tinyapp.flashlight;

import android.view.View;

/**
 * The agree button of the user agreement: stores the acceptance and opens the torch.
 */
public class AgreeClickListener implements View.OnClickListener {
	final LicenseActivity activity;

	public AgreeClickListener(LicenseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		LicenseActivity.acceptAgreement(activity);
	}
}
