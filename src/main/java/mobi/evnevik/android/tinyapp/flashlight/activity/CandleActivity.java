/*
 * Shows a candle whose flame animation starts when the window gains focus, with a switch that
 * plays or pauses a looping fire sound. onClick handles only the switch; the left and right
 * buttons get separate listener classes that receive this activity. isOn, flameView,
 * flameAnimation and player are package-private, so other classes in this package can read them.
 */
package mobi.evnevik.android.tinyapp.flashlight.activity;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;

import mobi.evnevik.android.tinyapp.flashlight.R;

public class CandleActivity extends Activity implements View.OnClickListener{
	
	private ImageButton toggleButton;	
	private ImageButton rightButton;
	private Button leftButton;
	boolean isOn = false;
	ImageView flameView;
	AnimationDrawable flameAnimation;
	MediaPlayer player;

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.candle_switch) {
			if(!isOn) {
				isOn = true;
				toggleButton.setImageResource(R.drawable.btn_switch_on); 
				// The fire sound is created at switch-on (the last one released first) and set to
				// loop before it starts.
				if (player != null) {
					// Because a new player replaces the old one at each switch-on, the fire sound
					// restarts from the beginning rather than resuming.
					player.release();
				}
				player = MediaPlayer.create(this, R.raw.fire);
				if(player != null) {
	                player.setLooping(true);
	                player.start();
	            }
			} else {	
					isOn = false;	
					toggleButton.setImageResource(R.drawable.btn_switch_off); 
					// Pause needs three things: a running flame animation, a player, and playback
					// in progress. Without all three, only the switch image changes and the sound
					// is left as it is.
					if(flameAnimation.isRunning() && player != null && player.isPlaying()) {
						player.pause();						
					}
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.candle);
		rightButton = (ImageButton) findViewById(R.id.candle_right);
		leftButton = (Button) findViewById(R.id.candle_leftButton);
		toggleButton = (ImageButton) findViewById(R.id.candle_switch);	
		toggleButton.setOnClickListener(this);
		
        flameView = (ImageView) findViewById(R.id.candle_flame); 
        // The background must come from the animation resource before getBackground, because the
        // AnimationDrawable cast depends on it.
        flameView.setBackgroundResource(R.anim.flame_anim);  
        flameAnimation = (AnimationDrawable) flameView.getBackground();       
        // If the left or right view is missing, setOnClickListener throws. The catch prints the
        // error and the screen keeps running, and if it is the left view that is missing, the
        // right button gets no listener either.
        try{
        leftButton.setOnClickListener(new CandleLeftClickListener(this));
        rightButton.setOnClickListener(new CandleRightClickListener(this));
        }catch(Exception e){
        	e.printStackTrace();
        }
	}
	
	@Override
    protected void onDestroy() {
        super.onDestroy();     
        if (player != null) {
            player.release();
        }
    }
	
	@Override 
	public void onWindowFocusChanged(boolean hasFocus) {  		
        super.onWindowFocusChanged(hasFocus);         
        // The start waits for focus because an AnimationDrawable may not run before its view is
        // attached to a window.
        if (hasFocus && flameAnimation != null) {
        	flameAnimation.start();  
        }  
   }
}
