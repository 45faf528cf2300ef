/*
 * Shows the first-run help screen, or skips it once the stored isFirstUser flag is false. The
 * start button forwards to Main and stores false so later launches skip this screen. The back key
 * also forwards but leaves the flag unchanged, so the help shows again next time. goToMain copies
 * the incoming intent's extras onto the Main intent and finishes this activity, so it does not
 * stay on the back stack.
 */
package mobi.evnevik.android.tinyapp.flashlight.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import mobi.evnevik.android.tinyapp.flashlight.Main;
import mobi.evnevik.android.tinyapp.flashlight.R;

public class HelpActivity extends Activity implements OnClickListener {

	private Button startButton;
	private SharedPreferences.Editor prefsEditor;
	private SharedPreferences prefs;

	public void onClick(View v) {
		if (v.getId() == R.id.start_button) {
			goToMain();
			prefsEditor.putBoolean("isFirstUser", false);
			prefsEditor.commit();
		}
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help_first);
		prefs = getSharedPreferences("mobi.evnevik.android.tinyapp.flashlight_preferences",
				MODE_PRIVATE);
		prefsEditor = getSharedPreferences("mobi.evnevik.android.tinyapp.flashlight_preferences",
				MODE_PRIVATE).edit();
		
		startButton = (Button) findViewById(R.id.start_button);
		startButton.setOnClickListener(this);

		// The layout and button are set up before this check, but the activity finishes at once
		// when help was already completed.
		if (!prefs.getBoolean("isFirstUser", true)) {
			goToMain();
		}
	}
	
	/**
	 * Back is consumed and leads to Main instead of leaving the app.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goToMain();
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	private void goToMain() {
		Intent intent = new Intent();
		intent.setClass(this, Main.class);
		intent.putExtras(getIntent());
		startActivity(intent);
		finish();
	}
}
