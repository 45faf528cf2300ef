/*
 * Runs a lantern frame animation with an optional background sound. onCreate loads both the
 * animation and the sound. onWindowFocusChanged starts the animation, and onDestroy releases the
 * player. Sound starts off, so nothing plays until the first toggle.
 */
package mobi.evnevik.android.tinyapp.flashlight.activity;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import mobi.evnevik.android.tinyapp.flashlight.R;

/**
 * Plays the lantern frame animation. The toggle button flips soundOn, swaps the button icon and
 * starts or pauses the lantern sound.
 */
public class MultiLanternActivity extends Activity implements OnClickListener {
	private ImageView backButton;
	private ImageView toggleButton;
	private ImageView animView;

	private AnimationDrawable animation;
	private boolean soundOn = false;
	/**
	 * May be null, because MediaPlayer.create returns null when the sound cannot be prepared; each
	 * use checks for that.
	 */
	private MediaPlayer player;

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.back_button) {
			finish();
		} else if (view.getId() == R.id.toggle_button) {
			if (!soundOn) {
				soundOn = true;
				toggleButton.setImageResource(R.drawable.selector_sound_on);
				if (player != null)
					player.start();
			} else {
				soundOn = false;
				toggleButton.setImageResource(R.drawable.selector_sound_off);
				if (player != null)
					player.pause();
			}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.multi_lantern_layout);

		backButton = (ImageView) findViewById(R.id.back_button);
		backButton.setOnClickListener(this);
		toggleButton = (ImageView) findViewById(R.id.toggle_button);
		toggleButton.setOnClickListener(this);
		
		animView = (ImageView) findViewById(R.id.anim_view);
		player = MediaPlayer.create(this, R.raw.lanterns);
		animView.setBackgroundResource(R.anim.lanterns); // 设置动画资源文件
		animation = (AnimationDrawable) animView.getBackground(); //获取动画实例
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (player != null)
			player.release();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// The animation is started here rather than in onCreate because an AnimationDrawable does
		// not run before its view is attached to a window.
		if (hasFocus && animation != null) 
			animation.start();
	}

}
