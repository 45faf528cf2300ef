/*
 * Runs a siren screen. A frame animation on an image starts whenever the window gains focus, and a
 * switch image starts or pauses a looping siren sound. onCreate builds the player and takes the
 * AnimationDrawable from the view's background, onClick toggles lampOn and the switch picture, and
 * onDestroy releases the player. The animation does not depend on the switch, which only controls
 * the sound.
 */
package mobi.evnevik.android.tinyapp.flashlight.activity;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import mobi.evnevik.android.tinyapp.flashlight.R;

public class AmbulanceActivity extends Activity implements View.OnClickListener{   
    
    private ImageView switchImage;
    private ImageView sirenView;
    private AnimationDrawable sirenAnimation;
    private MediaPlayer player;
    private boolean lampOn = false;  

	
	/**
	 * Closes the screen for whichever view is wired to this method; the view argument is not used.
	 */
	public void doClick(View v) {
		this.finish(); 
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ambulance);      

        switchImage = (ImageView) findViewById(R.id.iv_ambulance_switch);
        switchImage.setOnClickListener(this);
        
        // set music for ambulance
        player = MediaPlayer.create(this, R.raw.ambulance);
        player.setLooping(true);
        
        //set animation for siren
        sirenView = (ImageView) findViewById(R.id.iv_siren);
        // The background must come from the animation resource before getBackground is called,
        // because the AnimationDrawable cast on the next line depends on it.
        sirenView.setBackgroundResource(R.anim.ambulance_anim);  
        sirenAnimation = (AnimationDrawable) sirenView.getBackground();  
                 
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();     
        if (player != null) {
            player.release();
        }
    }	

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.iv_ambulance_switch) {
			if(!lampOn) {
				lampOn = true;
				switchImage.setImageResource(R.drawable.btn_switch_on);
				
				if(lampOn && player != null) {
					player.start();
				}
				
			} else {	
				lampOn = false;	
				switchImage.setImageResource(R.drawable.btn_switch_off); 
				
				if(player != null) {
					// pause keeps the position, so switching on again resumes the siren rather
					// than restarting it.
					player.pause();
				}	
			}		
		}
		
	}
    
    @Override  
    public void onWindowFocusChanged(boolean hasFocus) {  
        // Called when the current Window of the activity gains or  
        // loses focus  
        super.onWindowFocusChanged(hasFocus);   
        // An AnimationDrawable started before its view is attached to a window may not run, so the
        // start waits for focus. Each return of focus calls start again.
        if (hasFocus && sirenAnimation != null) { 
            sirenAnimation.start();  
       }  
    }

    
}
