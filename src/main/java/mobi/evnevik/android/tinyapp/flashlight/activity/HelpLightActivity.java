/*
 * Shows a help image with a close button. It posts message 1 to a HelpLightHandler 500 ms after
 * creation. onDestroy removes any pending message 1, so it is not delivered after the screen is
 * gone.
 */
package mobi.evnevik.android.tinyapp.flashlight.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import mobi.evnevik.android.tinyapp.flashlight.R;

public class HelpLightActivity extends Activity implements OnClickListener {
	
	ImageView helpView;
	private ImageView closeView;
	
	protected Handler handler = new HelpLightHandler(this);

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.light_help);
		
		helpView = (ImageView) findViewById(R.id.help_view);
		closeView = (ImageView) findViewById(R.id.close_button);
		closeView.setOnClickListener(this);
		
		handler.sendEmptyMessageDelayed(1, 500);
	}
	
	protected void onDestroy() {
		super.onDestroy();
		handler.removeMessages(1);
	}
	
	public void onClick(View v) {
		if (v.getId() == R.id.close_button) {
			finish();
		}
	}
}
