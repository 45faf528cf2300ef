/*
 * Shows a bulb screen with three image buttons: one closes the screen, one flips a mute icon, and
 * one toggles the lamp icon. State is kept in the soundOn and lightOn flags and in one
 * MediaPlayer, which onClick recreates on each sound-button press and onDestroy releases.
 */
package mobi.evnevik.android.tinyapp.flashlight.activity;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import mobi.evnevik.android.tinyapp.flashlight.R;

public class BulbActivity extends Activity implements View.OnClickListener{
	
	private ImageView backButton;
	private ImageView soundButton;
	private ImageView lightButton;
	/**
	 * Package-private; in this class only the sound-button branch reads or writes it.
	 */
	Boolean soundOn = true;
	private boolean lightOn = false;
	private MediaPlayer player;
	
	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.iv_bulb_bkg) {
			
			this.finish(); 
		} else if(view.getId() == R.id.iv_sound_switch) {
			if(soundOn){
				soundButton.setImageResource(R.drawable.btn_mute_off);
				soundOn = false;
			} else {
				soundButton.setImageResource(R.drawable.btn_mute_on); 
				soundOn = true;
			}
			// The click sound plays only while the light is on. Here soundOn changes nothing but
			// the icon. The last click's player is released before a new one is made.
			if (player != null) {
				// At most one player is held at a time: the previous one is released before the
				// next is created.
				player.release();
			}
			player = MediaPlayer.create(this, R.raw.swich);
			if(lightOn && player != null) {
				player.start();
			}
		} else if (view.getId() == R.id.iv_lamp_switch) {
			// Toggling the lamp only swaps the image; it neither plays a sound nor touches the
			// player.
			if(!lightOn) {
				lightOn = true;
				lightButton.setImageResource(R.drawable.btn_switch_on);
			} else {	
					lightOn = false;	
					lightButton.setImageResource(R.drawable.btn_switch_off); 
			}
		}
	}
	
	@Override
	protected void 	onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bulb);
		
		backButton = (ImageView) findViewById(R.id.iv_bulb_bkg);
		backButton.setOnClickListener(this);
		
		soundButton = (ImageView) findViewById(R.id.iv_sound_switch);
		soundButton.setOnClickListener(this);
		
		lightButton = (ImageView) findViewById(R.id.iv_lamp_switch);
		lightButton.setOnClickListener(this);
	}
	
	@Override
    protected void onDestroy() {
        super.onDestroy();     
        // Releases the player from the last sound-button press, if there was one.
        if (player != null) {
            player.release();
        }
    }

}
