package mobi.evnevik.android.tinyapp.flashlight;

import android.content.DialogInterface;

/**
 * The exit button of the tab host's exit dialog: closes the tab host.
 */
public class ExitDialogListener implements DialogInterface.OnClickListener {
	final TabBarActivity activity;

	public ExitDialogListener(TabBarActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}
}
