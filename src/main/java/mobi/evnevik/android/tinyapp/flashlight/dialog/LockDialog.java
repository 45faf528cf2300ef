package mobi.evnevik.android.tinyapp.flashlight.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import mobi.evnevik.android.tinyapp.flashlight.R;

/**
 * Locks the light screen against stray touches. Its owner makes it uncancellable, so only a long
 * press on the unlock button closes it.
 */
public class LockDialog extends Dialog {

	public LockDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_lock);
		findViewById(R.id.lock_unlock).setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				dismiss();
				return true;
			}
		});
	}
}
