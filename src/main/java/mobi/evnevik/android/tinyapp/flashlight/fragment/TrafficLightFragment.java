/*
 * Shows an animated traffic light on the screen, with a volume slider and a switch that starts and
 * stops both the animation and a repeating sound. The flag open is the shared state: startLight
 * and stopLight flip it, the lifecycle methods read it, and the FAB receiver reads it to resume
 * the sound. Sound repeats through a runnable on the parent's handler that reposts itself, and
 * stopPlaySound cancels it. While the light is on, a tap on the layout shows or hides the
 * controls, which the parent's auto-hide timer then hides again.
 */
package mobi.evnevik.android.tinyapp.flashlight.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.gc.materialdesign.views.Slider;

import mobi.evnevik.android.tinyapp.flashlight.MainActivity;
import mobi.evnevik.android.tinyapp.flashlight.R;
import mobi.evnevik.android.tinyapp.flashlight.fragment.parent.AbstractScreenLightFragment;
import mobi.evnevik.android.tinyapp.flashlight.util.MediaUtil;
import mobi.evnevik.android.tinyapp.flashlight.view.TrafficView;

public class TrafficLightFragment extends AbstractScreenLightFragment
		implements View.OnClickListener, Slider.OnValueChangedListener {

	private Slider slider;
	private boolean open = false;
	private ImageView soundImg, trafficSwitch;
	private RelativeLayout trafficLayout, sliderLayout;
	private MediaUtil mediaUtil, mediaUtilSwitch;
	private TrafficView trafficView;
	private String lastVolume;
	private BroadcastReceiver mReceiver;
	private boolean isClicktrafficLayout = false;
	private boolean isOpenSound;

	/**
	 * Plays the clip and reposts itself every 1000 ms, so the sound loops until stopPlaySound
	 * removes the callback.
	 */
	private Runnable mPlaySoundRunnable = new Runnable() {
		@Override
		public void run() {
			mediaUtil.start();
			handler.postDelayed(this, 1 * 1000);
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_traffic, container,
				false);
		// initView must run first, because init reads lastVolume, which initView loads.
		initView(view);
		init();
		return view;
	}

	@Override
	protected void initView(View view) {
		lastVolume = preferencesUtils.getLastTrafficVolumeValue();
		soundImg = (ImageView) view.findViewById(R.id.traffic_light_img);
		trafficView = (TrafficView) view.findViewById(R.id.traffic_view);
		trafficLayout = (RelativeLayout) view.findViewById(R.id.traffic_layout);
		// Stays disabled until startLight, so taps toggle the controls only while the light is on.
		trafficLayout.setEnabled(false);
		trafficLayout.setOnClickListener(this);
		sliderLayout = (RelativeLayout) view.findViewById(R.id.slider_layout);
		trafficSwitch = (ImageView) view.findViewById(R.id.traffic_light_switch);
		trafficSwitch.setOnClickListener(this);
		slider = (Slider) view.findViewById(R.id.slider_bar);
		slider.setOnValueChangedListener(this);
		// 设置音量停止条的位置
		slider.setValue(Integer.valueOf(lastVolume));
	}

	@Override
	protected void init() {
		mediaUtil = new MediaUtil(getActivity(), R.raw.traffic_lights, false);
		mediaUtil.setVolume(Integer.valueOf(lastVolume));
		mediaUtilSwitch = new MediaUtil(getActivity(), R.raw.switch_button, false);
		// Pauses the looping sound when the FAB opens. Sound resumes on close only if the light is
		// on and the fragment is not being removed.
		mReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				if ("mobi.evnevik.android.tinyapp.flashlight.FAB_OPEN".equals(action)) {
					stopPlaySound();
				} else if ("com.example.android.supportv4.FAB_CLOSE".equals(action)) {
					if (open && !isRemoving() ) {
						startPlaySound();
					}
				}
			}
		};
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Reread on every resume, so a changed sound preference applies the next time the light
		// sound starts.
		isOpenSound = preferencesUtils.getIsOpenSound("pref_key_traffic_sound");
		if (open) {
			startPlaySound();
		}
		if (getActivity() instanceof MainActivity) {
			((MainActivity) getActivity()).registerFABReceiver(mReceiver);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Cancels the posted runnable so the sound does not keep looping while paused.
		stopPlaySound();
		if (getActivity() instanceof MainActivity) {
			((MainActivity) getActivity()).unRegisterFABReceiver(mReceiver);
		}
		if (open) {
			sendParamsSwitchButtonHomeClose("7");
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mediaUtil.release();
		mediaUtilSwitch.release();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.traffic_light_switch) {
			if (!open) {
				startLight();
				sendParamsSwitchButtonOpen("7");
			} else {
				stopLight();
				sendParamsSwitchButtonClose("7");
			}
			if (isOpenSound) {
				mediaUtilSwitch.start();
			}
		} else if (v.getId() == R.id.traffic_layout) {
			// Each tap flips between showing and hiding the slider and switch. Both branches then
			// toggle the action bar.
			if (isClicktrafficLayout != true) {
				isClicktrafficLayout = true;
				setActionBarBackgroundNull();
				sliderLayout.setVisibility(View.VISIBLE);
				trafficSwitch.setVisibility(View.VISIBLE);
				// The int alpha runs 0 to 255, so 100 dims the switch to about 39% opacity.
				// stopLight restores it to 255.
				trafficSwitch.setAlpha(100);
				startAutoHiddenView();
			} else {
				isClicktrafficLayout = false;
				sliderLayout.setVisibility(View.GONE);
				trafficSwitch.setVisibility(View.GONE);
			}
			postToggleActionBarRunnable();
		}
	}

	@Override
	public void onValueChanged(int newValue) {
		mediaUtil.setVolume(newValue);
		// Saved as a String so the next initView can place the slider at this value.
		preferencesUtils.setLastTrafficVolumeValue(String.valueOf(newValue));
		if (open) {
			// Moving the slider while the light is on restarts the auto-hide timer, so the
			// controls stay visible during use.
			startAutoHiddenView();
		}
		if (newValue != 0) {
			soundImg.setImageResource(R.drawable.sound_img);
		} else {
			soundImg.setImageResource(R.drawable.sound_close);
		}
	}

	@Override
	protected int getMenuResources() {
		return -1;
	}

	@Override
	protected void autoHiddenView() {
		// The action bar is toggled only when the controls were shown. This keeps it in step with
		// the toggle done on the tap that showed them.
		if (isClicktrafficLayout) {
			postToggleActionBarRunnable();
		}
		isClicktrafficLayout = false;
		sliderLayout.setVisibility(View.GONE);
		trafficSwitch.setVisibility(View.GONE);
	}

	private void startPlaySound() {
		if (isOpenSound) {
			// Starts the loop 50 ms later, and only when the sound preference is on.
			handler.postDelayed(mPlaySoundRunnable, 50);
		}
	}

	private void stopPlaySound() {
		handler.removeCallbacks(mPlaySoundRunnable);
	}

	@Override
	public void startLight() {
		// The guard makes repeated calls a no-op, so the animation and sound loop are not started
		// twice.
		if (!open) {
			open = true;
			sliderLayout.setVisibility(View.GONE);
			trafficSwitch.setVisibility(View.GONE);
			trafficView.setVisibility(View.VISIBLE);
			trafficSwitch.setImageResource(R.drawable.trafficlight_on);
			lastVolume = preferencesUtils.getLastTrafficVolumeValue();
			trafficView.start();
			postToggleActionBarRunnable();
			trafficLayout.setEnabled(true);
			startPlaySound();
		}
	}

	@Override
	public void stopLight() {
		if (open) {
			open = false;
			isClicktrafficLayout = false;
			trafficLayout.setEnabled(false);
			sliderLayout.setVisibility(View.VISIBLE);
			trafficSwitch.setImageResource(R.drawable.trafficlight_off);
			trafficSwitch.setVisibility(View.VISIBLE);
			trafficSwitch.setAlpha(255);
			trafficView.setVisibility(View.GONE);
			trafficView.stop();
			// Resets the action bar to its colour and hidden state, since the light screen may
			// have left it transparent.
			setActionBarBackground(R.color.material_blue_500);
			setActionBarShowState(false);
			postToggleActionBarRunnable();
			stopAutoHiddenView();
			stopPlaySound();
		}
	}

	@Override
	public boolean isStart() {
		return open;
	}

}
