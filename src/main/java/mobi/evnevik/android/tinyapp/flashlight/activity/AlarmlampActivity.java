/*
 * Plays a looping alarm sound that a switch image starts and pauses, with the switch picture
 * changing to match. onCreate creates the player and sets it to loop, onClick toggles lampOn, and
 * onDestroy releases the player.
 */
package mobi.evnevik.android.tinyapp.flashlight.activity;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import mobi.evnevik.android.tinyapp.flashlight.R;

public class AlarmlampActivity extends Activity implements View.OnClickListener{
	
	private ImageView lampImage;
	private boolean lampOn = false;
	private MediaPlayer player;
	
	/**
	 * Closes the screen for whichever view is wired to this method; the view argument is not used.
	 */
	public void doClick(View v) {
		this.finish();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.iv_lamp_switch) {
			if(!lampOn) {
				lampOn = true;
				lampImage.setImageResource(R.drawable.btn_switch_on);
				if(lampOn && player != null) {
					player.start();
				}
			} else {	
				lampOn = false;	
				lampImage.setImageResource(R.drawable.btn_switch_off);
				if(player != null) {
					// pause keeps the playback position, so the next switch-on resumes the loop
					// where it stopped.
					player.pause();
				}
			}
		}	
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alarmlamp);
        lampImage = (ImageView) findViewById(R.id.iv_lamp_switch);
        lampImage.setOnClickListener(this);
        player = MediaPlayer.create(this, R.raw.alarmlamp);
        // Looping is set only here, once, and start after pause continues that same looping
        // playback.
        player.setLooping(true);
	}
	
	@Override
	protected void  onDestroy() {
		super.onDestroy();
		if (player != null) {
            player.release();
        }		
	}

}
