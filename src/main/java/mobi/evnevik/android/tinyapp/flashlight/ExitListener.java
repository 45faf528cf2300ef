package mobi.evnevik.android.tinyapp.flashlight;

import android.content.DialogInterface;

/**
 * The exit button of the torch screen's exit dialog: closes the torch screen.
 */
public class ExitListener implements DialogInterface.OnClickListener {
	final TorchActivity activity;

	public ExitListener(TorchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}
}
