package mobi.evnevik.android.tinyapp.flashlight.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import mobi.evnevik.android.tinyapp.flashlight.R;

/**
 * The tab screens' help, in a dialog over the light: the settings tab's help page (look_help),
 * whose start button closes it.
 */
public class HelpDialog extends Dialog implements View.OnClickListener {

	public HelpDialog(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.look_help);
		findViewById(R.id.start_button).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		dismiss();
	}
}
