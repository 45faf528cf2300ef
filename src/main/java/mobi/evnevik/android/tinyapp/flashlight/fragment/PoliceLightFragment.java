/*
 * Runs a flashing police-light screen with a looping siren and a volume slider. startLight and
 * stopLight flip the open flag and swap which views are visible. While the light is on, taps on
 * the light area show or hide an overlay holding the switch and the slider, and autoHiddenView
 * hides that overlay again. onResume reloads the sound setting and the last volume from
 * preferences and registers the broadcast receiver built in init; onPause unregisters it, so init
 * must run before the first onResume. onDestroy releases both MediaUtil players created in init.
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
import mobi.evnevik.android.tinyapp.flashlight.view.PoliceView;

public class PoliceLightFragment extends AbstractScreenLightFragment implements View.OnClickListener, Slider.OnValueChangedListener {

	private ImageView soundImg;
	private ImageView policeSwitch;
	private PoliceView policeView;
	private RelativeLayout policeLayout;
	private RelativeLayout sliderLayout;
	private Slider slider;
	/**
	 * True while the police animation runs; start and stop are both guarded by it, so repeated
	 * calls do nothing.
	 */
	private boolean open = false;
	private MediaUtil mediaUtil;
	private MediaUtil mediaUtilSwitch;
	/**
	 * True while the switch and slider overlay is shown over the running light.
	 */
	private boolean isClickpoliceLayout = false;
	/**
	 * Refreshed from preferences on each resume; when false, both the siren and the click sound
	 * stay silent.
	 */
	private boolean isOpenSound;
	private String lastVolume;
	private BroadcastReceiver mReceiver;

	public PoliceLightFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_police, container, false);
		initView(view);
		init();
		return view;
	}

	@Override
	protected void initView(View view) {

		soundImg = (ImageView) view.findViewById(R.id.police_light_img);
		policeView = (PoliceView) view.findViewById(R.id.police_view);

        policeLayout = (RelativeLayout) view.findViewById(R.id.police_layout);
        // Disabled until startLight runs, so taps on the area toggle the overlay only while the
        // light is on.
        policeLayout.setEnabled(false);
		policeLayout.setOnClickListener(this);

		sliderLayout = (RelativeLayout) view
				.findViewById(R.id.slider_layout);

		policeSwitch = (ImageView) view.findViewById(R.id.police_light_switch);
		policeSwitch.setOnClickListener(this);

		slider = (Slider) view.findViewById(R.id.slider_bar);
		slider.setOnValueChangedListener(this);
	}

	@Override
	protected void init() {
		// The siren player is built with true and the click player with false; that flag is the
		// only difference between these two calls.
		mediaUtil = new MediaUtil(getActivity(), R.raw.police_light, true);
		mediaUtilSwitch = new MediaUtil(getActivity(), R.raw.switch_button, false);

		mReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				// One action pauses the siren. The other restarts it only if the light is still on
				// and the fragment is not being removed, and an IllegalStateException thrown by
				// the player on restart is swallowed.
				if ("mobi.evnevik.android.tinyapp.flashlight.FAB_OPEN".equals(action)) {
					stopPlaySound();

				} else if ("com.example.android.supportv4.FAB_CLOSE".equals(action)) {
					if (open && !isRemoving()) {
						try {
							startPlaySound();
						} catch (IllegalStateException e) {
						}
					}
				}
			}

		};
	}

	@Override
	public void onResume() {
		super.onResume();
        isOpenSound = preferencesUtils.getIsOpenSound("pref_key_police_sound");
		lastVolume = preferencesUtils.getLastPoliceVolumeValue();
		// Integer.valueOf throws NumberFormatException if the stored volume is not a decimal
		// integer string.
		slider.setValue(Integer.valueOf(lastVolume));
		mediaUtil.setVolume(Integer.valueOf(lastVolume));
		// Restarts the siren that onPause paused, since open stays true across a pause.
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
		stopPlaySound();
		if (getActivity() instanceof MainActivity) {
			((MainActivity) getActivity()).unRegisterFABReceiver(mReceiver);
		}
		if (open) {
			// Reports the close only when the light was on at the moment of pausing; open itself
			// is left true so onResume can resume playback.
			sendParamsSwitchButtonHomeClose("6");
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
		if (v.getId() == R.id.police_light_switch) {
			if (!open) {
				startLight();
				sendParamsSwitchButtonOpen("6");
			} else {
				stopLight();
				sendParamsSwitchButtonClose("6");
			}
			// The click sound follows either toggle direction, gated by the same sound setting as
			// the siren.
			if (isOpenSound) {
				mediaUtilSwitch.start();
			}
		} else if (v.getId() == R.id.police_layout) {
			if (!isClickpoliceLayout) {
				isClickpoliceLayout = true;
				setActionBarBackgroundNull();
				sliderLayout.setVisibility(View.VISIBLE);
				policeSwitch.setVisibility(View.VISIBLE);
				// ImageView.setAlpha(int) takes 0 to 255, so 100 draws the switch partly
				// transparent over the light; stopLight restores 255.
				policeSwitch.setAlpha(100);
				startAutoHiddenView();
			} else {
				isClickpoliceLayout = false;
				sliderLayout.setVisibility(View.GONE);
				policeSwitch.setVisibility(View.GONE);
			}
			postToggleActionBarRunnable();
		}
	}

	@Override
	public void onValueChanged(int value) {
		// Each change is applied and saved at once. While the light is on, each change also
		// restarts the auto-hide timer, so the overlay stays up while the user drags, and a value
		// of 0 swaps in the muted icon.
		mediaUtil.setVolume(value);
		preferencesUtils.setLastPoliceVolumeValue(String.valueOf(value));
		if (open) {
			startAutoHiddenView();
		}
		if (value != 0) {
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
		// Toggles the action bar only if the overlay was showing, matching the toggle made when
		// onClick opened it.
		if (isClickpoliceLayout) {
			postToggleActionBarRunnable();
		}
		isClickpoliceLayout = false;
		sliderLayout.setVisibility(View.GONE);
		policeSwitch.setVisibility(View.GONE);
	}

	@Override
	public void startLight() {
		if (!open) {
			open = true;
			sliderLayout.setVisibility(View.GONE);
			policeSwitch.setVisibility(View.GONE);
			policeView.setVisibility(View.VISIBLE);
			policeSwitch.setImageResource(R.drawable.policelight_on);
			policeView.start();
			postToggleActionBarRunnable();
			policeLayout.setEnabled(true);
			startPlaySound();
		}
	}

	@Override
	public void stopLight() {
		if (open) {
			open = false;
			isClickpoliceLayout = false;
			policeLayout.setEnabled(false);
			// Leaves the slider and a fully opaque switch visible so the light can be turned back
			// on, and cancels any pending auto-hide.
			sliderLayout.setVisibility(View.VISIBLE);
			policeSwitch.setImageResource(R.drawable.policelight_off);
			policeSwitch.setVisibility(View.VISIBLE);
			policeSwitch.setAlpha(255);
			policeView.setVisibility(View.GONE);
			policeView.stop();
			setActionBarBackground(R.color.material_blue_500);
			setActionBarShowState(false);
			postToggleActionBarRunnable();
			stopAutoHiddenView();
			stopPlaySound();
		}
	}

	private void startPlaySound() {
		if (isOpenSound) {
			mediaUtil.start();
		}
	}

	private void stopPlaySound() {
		// Pauses unconditionally, even if the siren was never started.
		mediaUtil.pause();
	}

	@Override
	public boolean isStart() {
		return open;
	}

}
