// Stand-in for the maker's exit dialog (fw3): no ads, just an exit button (id
// android.R.id.button1) that closes the dialog and calls the listener with BUTTON_POSITIVE; Back
// cancels it.
package mobi.evnevik.android.fw3.control;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;

import mobi.evnevik.android.fw3.LocalADShowControls;

public class DialogExit extends Dialog {
	private DialogInterface.OnClickListener mListener;

	public DialogExit(Context context, int theme, boolean flag, LocalADShowControls.AdControl exitAds, Object bean) {
		super(context, theme);
		Button exit = new Button(context);
		exit.setId(android.R.id.button1);
		exit.setText("Exit");
		exit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				mListener.onClick(DialogExit.this, BUTTON_POSITIVE);
			}
		});
		setContentView(exit);
	}

	public void setOnExitButtonClickListener(DialogInterface.OnClickListener listener) {
		mListener = listener;
	}
}
