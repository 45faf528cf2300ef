// Stand-in for the maker's newer exit dialog (fw3): the same exit button as DialogExit, set
// through setExitListener.
package mobi.evnevik.android.fw3.control;

import android.content.Context;
import android.content.DialogInterface;

public class ExitDialog extends DialogExit {
	public ExitDialog(Context context, Object exitContent, Object meta) {
		super(context, 0, false, null, null);
	}

	public void setExitListener(DialogInterface.OnClickListener listener) {
		setOnExitButtonClickListener(listener);
	}
}
