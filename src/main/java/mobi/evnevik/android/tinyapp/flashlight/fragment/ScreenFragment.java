/*
 * Turns the screen into a light by filling a layout with a chosen color and raising the window
 * brightness, with a brightness slider and a color-picker menu. startLight and stopLight flip the
 * open flag, swap the visible views and switch between the saved slider brightness and the system
 * brightness captured in init. While lit, taps on the layout toggle an overlay holding the switch
 * and the slider, and autoHiddenView hides it again. onPause always restores the system
 * brightness, while onResume reapplies the saved value only if the light is on.
 */
package mobi.evnevik.android.tinyapp.flashlight.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.gc.materialdesign.views.Slider;
import com.gc.materialdesign.widgets.ColorSelector;

import mobi.evnevik.android.tinyapp.flashlight.R;
import mobi.evnevik.android.tinyapp.flashlight.fragment.parent.AbstractScreenLightFragment;
import mobi.evnevik.android.tinyapp.flashlight.util.MediaUtil;
import mobi.evnevik.android.tinyapp.flashlight.util.Utils;

public class ScreenFragment extends AbstractScreenLightFragment implements View.OnClickListener, Slider.OnValueChangedListener,
		ColorSelector.OnColorSelectedListener {

	/**
	 * Divisor that maps slider values onto the window's 0 to 1 brightness fraction.
	 */
	private static int MAX_BRIGHTNESS = 255;

	private ImageView screenLightImg;
	private ImageView screenSwitch;
	private RelativeLayout screenLayout;
	private RelativeLayout sliderLayout;
	private Slider slider;
	private boolean open = false;
	/**
	 * Color currently painted on the layout; it is the starting point of the animation when a new
	 * color is picked.
	 */
	private int lastColor = Color.WHITE;
	private boolean isClickScreenLayout = false;
	private String lastLight;
	/**
	 * Read once in init, then restored on pause and on stop.
	 */
	private int systemBrightness;
	private MediaUtil mediaUtil;

	public ScreenFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_screen, container, false);
		initView(view);
		init();
		return view;
	}

	@Override
	protected void initView(View view) {
		lastLight = preferencesUtils.getLastScreenLightValue();
		lastColor = preferencesUtils.getScreenColorValue();

		screenLightImg = (ImageView) view.findViewById(R.id.screen_light_img);

		screenLayout = (RelativeLayout) view.findViewById(R.id.screen_layout);
        screenLayout.setEnabled(false);
		screenLayout.setOnClickListener(this);

		sliderLayout = (RelativeLayout) view.findViewById(R.id.slider_layout);
		sliderLayout.setVisibility(View.GONE);

		screenSwitch = (ImageView) view.findViewById(R.id.screen_light_switch);
		screenSwitch.setOnClickListener(this);

		slider = (Slider) view.findViewById(R.id.slider_bar);
		slider.setOnValueChangedListener(this);
		// Integer.valueOf throws NumberFormatException if the saved value is not a decimal integer
		// string.
		slider.setValue(Integer.valueOf(lastLight));
	}

	@Override
	protected void init() {
		systemBrightness = Utils.getSystemScreenBrightness(getActivity());
		mediaUtil = new MediaUtil(getActivity(), R.raw.switch_button, false);
	}

	@Override
	public void onResume() {
		super.onResume();
		if (open) {
			lastLight = preferencesUtils.getLastScreenLightValue();
			// Reapplies the saved brightness after onPause reset the window to the system value.
			setScreenBrightness(Integer.valueOf(lastLight));
			slider.setValue(Integer.valueOf(lastLight));
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		mediaUtil.release();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_color_set:
			int color = preferencesUtils.getScreenColorValue();
			// The picker opens on the saved color and reports the choice back through
			// onColorSelected.
			ColorSelector colorSelector = new ColorSelector(getActivity(), color, this);
			colorSelector.setCancelable(true);
			colorSelector.setCanceledOnTouchOutside(true);
			colorSelector.show();
			sendParamsSwitchButtonOpen("9");
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onColorSelected(int color) {
		preferencesUtils.setScreenColorValue(color);
		// Animates from the previous color to the new one before lastColor is overwritten;
		// swapping these two lines would animate from the new color to itself.
		postColorAnimRunnable(screenLayout, lastColor, color);
		lastColor = color;
		Log.e("onColorSelected", "" + color);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Runs whether or not the light is on, so the window always returns to the system level
		// when the fragment pauses.
		setScreenBrightness(systemBrightness);
		if (open) {
			sendParamsSwitchButtonHomeClose("3");
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.screen_light_switch) {
			if (!open) {
				startLight();
				sendParamsSwitchButtonOpen("3");
			} else {
				stopLight();
				sendParamsSwitchButtonClose("3");
			}
			// Unlike the switch sound in the police screen, this click is not gated by any
			// setting.
			mediaUtil.start();
		} else if (v.getId() == R.id.screen_layout) {
			if (!isClickScreenLayout) {
				isClickScreenLayout = true;
				setActionBarBackgroundNull();
				sliderLayout.setVisibility(View.VISIBLE);
				screenSwitch.setVisibility(View.VISIBLE);
				sliderLayout.setVisibility(View.VISIBLE);
				screenSwitch.setAlpha(100);
				setFragmentMenuShowState(true);
				startAutoHiddenView();
			} else {
				isClickScreenLayout = false;
				sliderLayout.setVisibility(View.GONE);
				screenSwitch.setVisibility(View.GONE);
				sliderLayout.setVisibility(View.GONE);
			}
			postToggleActionBarRunnable();
		}
	}

	private void setScreenBrightness(int brightness) {
		WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
		// Dividing by 255.0 avoids integer truncation: a value of 128 gives about 0.50, and 255
		// gives 1.0.
		lp.screenBrightness = (float) (brightness / (MAX_BRIGHTNESS * 1.0));
		getActivity().getWindow().setAttributes(lp);
	}

	@Override
	public void onValueChanged(int value) {
		if (value != 0) {
			screenLightImg.setImageResource(R.drawable.screen_light_img);
		} else {
			screenLightImg.setImageResource(R.drawable.light_gray);
		}
		// Values below 30 are raised to 30 before use. So a slider at 0 shows the gray icon, yet
		// sets brightness 30/255 (about 0.12) and saves "30".
		value = value < 30 ? 30 : value;

		setScreenBrightness(value);
		preferencesUtils.setLastScreenLightValue(String.valueOf(value));
		// Restarts the auto-hide timer only while the light is on.
		if (open) {
			startAutoHiddenView();
		}
	}

	@Override
	protected int getMenuResources() {
		return R.menu.screen_light;
	}

	@Override
	protected void autoHiddenView() {
		// Toggles the action bar only if the overlay was visible, matching the toggle made when
		// onClick opened it.
		if (isClickScreenLayout) {
			postToggleActionBarRunnable();
		}
		isClickScreenLayout = false;
		sliderLayout.setVisibility(View.GONE);
		screenSwitch.setVisibility(View.GONE);
	}

    @Override
    public void startLight() {
        if (!open) {
            open = true;
            screenLayout.setEnabled(true);
            sliderLayout.setVisibility(View.GONE);
            screenSwitch.setVisibility(View.GONE);
            sliderLayout.setVisibility(View.GONE);
            screenSwitch.setImageResource(R.drawable.screenlight_on);
            // Rereads the saved brightness on each start, so the light comes on at the slider's
            // last stored value.
            lastLight = preferencesUtils.getLastScreenLightValue();
            setScreenBrightness(Integer.valueOf(lastLight));
            // Paints the saved color; stopLight resets the layout to white.
            screenLayout.setBackgroundColor(lastColor);
            postToggleActionBarRunnable();
        }
    }

    @Override
    public void stopLight() {
        if (open) {
            open = false;
            isClickScreenLayout = false;
            screenLayout.setEnabled(false);
            // The slider layout ends up GONE after these two lines, so only the opaque switch
            // stays visible while the light is off.
            sliderLayout.setVisibility(View.VISIBLE);
            sliderLayout.setVisibility(View.GONE);
            screenSwitch.setImageResource(R.drawable.screenlight_off);
            screenSwitch.setVisibility(View.VISIBLE);
            screenSwitch.setAlpha(255);
            screenLayout.setBackgroundColor(Color.WHITE);
            setScreenBrightness(systemBrightness);
            setFragmentMenuShowState(false);
            setActionBarBackground(R.color.material_blue_500);
            setActionBarShowState(false);
            postToggleActionBarRunnable();
            stopAutoHiddenView();
        }
    }

    @Override
    public boolean isStart() {
        return open;
    }

}
