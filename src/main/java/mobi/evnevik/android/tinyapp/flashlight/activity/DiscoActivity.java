/*
 * Shows a disco screen with a close button, a tappable background that swaps the disco image
 * between two drawables, and a switch that swaps its own image. Tapping the background also
 * replaces the held click-sound MediaPlayer, and onDestroy releases whichever player remains.
 */
package mobi.evnevik.android.tinyapp.flashlight.activity;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import mobi.evnevik.android.tinyapp.flashlight.R;

public class DiscoActivity extends Activity implements View.OnClickListener {
	private ImageView backButton;
	private RelativeLayout discoLayout;
	private ImageView discoImage;
	/**
	 * True while disco_background is showing; it flips on each background tap.
	 */
	Boolean toggled = true;
	private ImageView lightButton;
	private boolean lightOn = false;
	private MediaPlayer player;

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.iv_disco_bkg) {

			this.finish();
		} else if (view.getId() == R.id.disco_background) {
			if (toggled) {
				discoImage.setImageResource(R.drawable.disco_background_off);
				toggled = false;
			} else {
				discoImage.setImageResource(R.drawable.disco_background);
				toggled = true;
			}
			// The previous player is released before a new one replaces it, so at most one player
			// is held.
			if (player != null) {
				player.release();
			}
			player = MediaPlayer.create(this, R.raw.swich);
			if (lightOn) {
			}
		} else if (view.getId() == R.id.iv_disco_switch) {
			// The switch only swaps its own image; it changes neither the disco image nor the
			// player.
			if (!lightOn) {
				lightOn = true;
				lightButton.setImageResource(R.drawable.btn_switch_on);
			} else {
				lightOn = false;
				lightButton.setImageResource(R.drawable.btn_switch_off);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.disco);

		backButton = (ImageView) findViewById(R.id.iv_disco_bkg);
		backButton.setOnClickListener(this);

		// Clicks land on this layout, but the picture that changes is the separate iv_disco view.
		discoLayout = (RelativeLayout) findViewById(R.id.disco_background);
		discoLayout.setOnClickListener(this);

		lightButton = (ImageView) findViewById(R.id.iv_disco_switch);
		lightButton.setOnClickListener(this);

		discoImage = (ImageView) findViewById(R.id.iv_disco);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (player != null) {
			player.release();
		}
	}
}
