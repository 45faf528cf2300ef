/*
 * Simulates a lighter. Each tap on the lighter button toggles a looping flame AnimationDrawable
 * and the flame view's visibility, and plays a click sound when sound is on. The sound setting
 * lives only in a field, so it starts off on every creation and is not saved. The back button
 * finishes the screen. onDestroy releases the last click player.
 */
package mobi.evnevik.android.tinyapp.flashlight.activity;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;

import mobi.evnevik.android.tinyapp.flashlight.R;

public class LighterActivity extends Activity implements OnClickListener {

	private Button lighterButton;
	private ImageView flameView;
	private ImageView backButton;
	private ImageView soundToggle;

	private boolean soundOn = false;
	private AnimationDrawable flameAnimation;
	private MediaPlayer player;
	
	public void onClick(View v) {
		if (v.getId() == R.id.lighter_button) {
			// Makes the flame loop until the next tap stops it, not play its frames once.
			flameAnimation.setOneShot(false);
			// When the flame is running, it is stopped and hidden, and a playing player is paused
			// before the new click is created below.
			if (flameAnimation.isRunning()) {
				flameAnimation.stop();
				flameView.setVisibility(View.INVISIBLE);
				if (soundOn && (player != null) && player.isPlaying()) {
					player.pause();
				}
			} else {
				// The background is fetched again before starting, so the start applies to the
				// drawable the view currently shows.
				flameAnimation = (AnimationDrawable) flameView.getBackground();
				flameAnimation.start();
				flameView.setVisibility(View.VISIBLE);
			}
			// The click sound is created on every tap (the last one released first) but plays only
			// when sound is on.
			if (player != null) {
				player.release();
			}
			player = MediaPlayer.create(this, R.raw.click);
			if (soundOn && player != null) {
				player.start();
			}
		} else if (v.getId() == R.id.back_button) {
			finish();
		} else if (v.getId() == R.id.sound_toggle) {
			if (!soundOn) {
				soundOn = true;
				soundToggle.setImageResource(R.drawable.ic_sound_on);
			} else {
				soundOn = false;
				soundToggle.setImageResource(R.drawable.ic_sound_off);
			}
		}
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lighter);
		lighterButton = (Button) findViewById(R.id.lighter_button);
		lighterButton.setOnClickListener(this);
		flameView = (ImageView) findViewById(R.id.flame_view);
		backButton = (ImageView) findViewById(R.id.back_button);
		backButton.setOnClickListener(this);
		soundToggle = (ImageView) findViewById(R.id.sound_toggle);
		soundToggle.setOnClickListener(this);
		
		// Sets the animation list as the view background; the AnimationDrawable is then read back
		// from the view.
		flameView.setBackgroundResource(R.anim.lighter_flame_anim);
		flameAnimation = (AnimationDrawable) flameView.getBackground();
	}
	
	protected void onDestroy() {
		super.onDestroy();
		if (player != null) {
			player.release();
		}
	}

	/**
	 * An AnimationDrawable started in onCreate does not run before the view is attached to a
	 * window, so it is started once the window gains focus, unless the flame was put out.
	 */
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus && flameAnimation != null && flameView.getVisibility() == View.VISIBLE) {
			flameAnimation.start();
		}
	}

}
