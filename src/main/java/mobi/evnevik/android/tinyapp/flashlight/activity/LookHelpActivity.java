/*
 * Shows a help page that closes on the button with id start_button or the back key; both only
 * finish this activity. Back is reported as handled, and other keys go to the default handling.
 */
package mobi.evnevik.android.tinyapp.flashlight.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import mobi.evnevik.android.tinyapp.flashlight.R;

public class LookHelpActivity extends Activity implements OnClickListener {
	
	private Button closeButton;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.look_help);
		
		closeButton = (Button) findViewById(R.id.start_button);
		closeButton.setOnClickListener(this);
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}
	
	public void onClick(View v) {
		if (v.getId() == R.id.start_button) {
			finish();
		}
	}
	
}
