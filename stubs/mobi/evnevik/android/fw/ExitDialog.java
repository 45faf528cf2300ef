// Stand-in for the maker's older exit dialog (fw): the same exit button as fw3's DialogExit, set
// through setOnExitListener.
package mobi.evnevik.android.fw;

import android.content.Context;
import android.content.DialogInterface;

import mobi.evnevik.android.fw3.control.DialogExit;

public class ExitDialog extends DialogExit {
	public ExitDialog(Context context) {
		super(context, 0, false, null, null);
	}

	public void setOnExitListener(DialogInterface.OnClickListener listener) {
		setOnExitButtonClickListener(listener);
	}
}
