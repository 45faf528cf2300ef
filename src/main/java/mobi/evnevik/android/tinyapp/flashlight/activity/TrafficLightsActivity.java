/*
 * Shows a traffic-light screen that switches among red, yellow and green images. A daemon Timer
 * runs tasks that work with a Handler, and the showRed, showYellow and showGreen helpers each
 * leave one light visible. restartBlink replaces the current task, scheduling a new one in
 * onCreate and cancelling it in onDestroy before the timer itself. The sound button only flips a
 * flag and its icon.
 */
package mobi.evnevik.android.tinyapp.flashlight.activity;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import java.util.Timer;
import java.util.TimerTask;

import mobi.evnevik.android.tinyapp.flashlight.R;

public class TrafficLightsActivity extends Activity implements OnClickListener {
	private ImageView closeButton;
	private ImageView soundButton;
	ImageView redLight;
	ImageView yellowLight;
	ImageView greenLight;
	
	/**
	 * These flags are kept in step with image visibility by the three show helpers, and exactly
	 * one is true at a time.
	 */
	boolean redOn = true;
	boolean yellowOn = false;
	boolean greenOn = false;
	
	MediaPlayer player;
	boolean soundOn = false;
	
	/**
	 * The true argument makes the timer thread a daemon, so it does not keep the process alive.
	 */
	private Timer timer = new Timer(true);
	final Handler handler = new TrafficLightsHandler(this);
	TimerTask task = new InitialLightsTask(this);	
	
	/**
	 * A cancelled TimerTask cannot be scheduled again, so a fresh LightsSwitchTask is created. It
	 * first runs after 1000 ms and then every 2000 ms. In onCreate this cancels the initial task
	 * before it is ever scheduled.
	 */
	private void restartBlink(boolean cancel) {
		if(timer != null && task != null) {
			task.cancel();
			if(!cancel) {
				task = new LightsSwitchTask(this);
				timer.schedule(task, 1000, 2000);
			}
		}
	}

	/**
	 * Changes views, so it must run on the main thread and not directly on the timer thread.
	 */
	static void showYellow(TrafficLightsActivity activity) {
		activity.redLight.setVisibility(View.INVISIBLE);
		activity.yellowLight.setVisibility(View.VISIBLE);
		activity.greenLight.setVisibility(View.INVISIBLE);
		activity.redOn = false;
		activity.yellowOn = true;
		activity.greenOn = false;
	}

	static void showGreen(TrafficLightsActivity activity) {
		activity.redLight.setVisibility(View.INVISIBLE);
		activity.yellowLight.setVisibility(View.INVISIBLE);
		activity.greenLight.setVisibility(View.VISIBLE);
		activity.redOn = false;
		activity.yellowOn = false;
		activity.greenOn = true;
	}

	static void showRed(TrafficLightsActivity activity) {
		activity.redLight.setVisibility(View.VISIBLE);
		activity.yellowLight.setVisibility(View.INVISIBLE);
		activity.greenLight.setVisibility(View.INVISIBLE);
		activity.redOn = true;
		activity.yellowOn = false;
		activity.greenOn = false;
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.trafficlights_background) {
		} else if(v.getId() == R.id.trafficlights_close_button) {
			// 关闭
			this.finish();
		} else if(v.getId() == R.id.trafficlights_sound_button) {
			// Only the flag and icon change here; the choice is not saved, so each new screen
			// starts with sound off.
			if(!soundOn) {
				soundOn = true;
				soundButton.setImageResource(R.drawable.sound_enable);
			} else {
				soundOn = false;
				soundButton.setImageResource(R.drawable.sound_disable);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.traffic_lights_v2);
        closeButton = (ImageView)findViewById(R.id.trafficlights_close_button);
        closeButton.setOnClickListener(this);
        soundButton = (ImageView)findViewById(R.id.trafficlights_sound_button);
        soundButton.setOnClickListener(this);
        
        redLight = (ImageView) findViewById(R.id.traffic_lights_top_image_view);
        yellowLight = (ImageView) findViewById(R.id.traffic_lights_middle_image_view);
        greenLight = (ImageView) findViewById(R.id.traffic_lights_bottom_image_view);
        
        player = MediaPlayer.create(this, R.raw.traffic_lights_voice);
        
        restartBlink(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(player != null) {
        	player.release();
        }
        
        // Stops the light switching and the timer's thread once the activity is destroyed.
        restartBlink(true);
        // Cancelled after the task, so the timer thread ends and no further runs are scheduled.
        timer.cancel();
    }
}
