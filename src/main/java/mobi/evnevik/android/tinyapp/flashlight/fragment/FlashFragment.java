/*
 * Flash screen in which a switch image turns the camera flash on and off through the
 * AbstractFlashFragment helpers startFlash, closeLight and removeCallbacks. A Slider supplies a
 * value that is saved to preferences and read back by the parent through getSliderBarValue. The
 * parent's open flag holds the on state. switchClick flips that flag, swaps the switch image,
 * shows or hides the menu and sends open or close events tagged "1". Both init and onResume reload
 * the slider from preferences, so a value saved elsewhere is shown when the screen returns.
 */
package mobi.evnevik.android.tinyapp.flashlight.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.gc.materialdesign.views.Slider;

import mobi.evnevik.android.tinyapp.flashlight.R;
import mobi.evnevik.android.tinyapp.flashlight.fragment.parent.AbstractFlashFragment;
import mobi.evnevik.android.tinyapp.flashlight.util.MediaUtil;
import mobi.evnevik.android.tinyapp.flashlight.util.Utils;

public class FlashFragment extends AbstractFlashFragment implements
		View.OnClickListener,Slider.OnValueChangedListener {


	private ImageView flashSwitch;
	private Slider slider;
	private String sliderBarValue;
	private SurfaceView surfaceView;
    private ImageView flashLightImg;
    private MediaUtil mediaUtil;

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_flash, container, false);
		initView(view);
		init();
		return view;
	}
	
	@Override
	protected void initView(View view) {
        flashLightImg = (ImageView) view.findViewById(R.id.flash_light_img);
	    surfaceView = (SurfaceView) view.findViewById(R.id.camera_preview);
		flashSwitch = (ImageView) view.findViewById(R.id.flash_light_switch);
		flashSwitch.setOnClickListener(this);
		
		slider = (Slider) view.findViewById(R.id.slider_bar);
		slider.setOnValueChangedListener(this);
	}

	@Override
	protected void init() {
		
		sliderBarValue = preferencesUtils.getLastFlashSliderBarValue();
		// Integer.valueOf throws NumberFormatException if the stored preference is not a decimal
		// integer.
		slider.setValue(Integer.valueOf(sliderBarValue));

        mediaUtil = new MediaUtil(getActivity(), R.raw.switch_button, false);
	}
	@Override
	public void onResume() {
		super.onResume();

        sliderBarValue = preferencesUtils.getLastFlashSliderBarValue();
        slider.setValue(Integer.valueOf(sliderBarValue));

		// Auto-open runs the same switchClick as a tap, so the click sound also plays here when it
		// is enabled.
		if(isAutoOpenFlash){
			switchClick();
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
		case R.id.action_lock:
			lock();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onClick(View v) {
        if (v.getId() == R.id.flash_light_switch) {
			switchClick();
		}
	}
	private void switchClick(){
		if (!open) {
			open = true;
			flashSwitch.setImageResource(R.drawable.flash_on);
			startFlash();
            // The flash is started before the device is checked for one, so a device without a
            // flash still flips to the on state and then shows the dialog.
            if (!Utils.hasFlashLight(getActivity())) {
				Utils.showNoFlashDialog(getActivity());
			}
			setFragmentMenuShowState(true);
            sendParamsSwitchButtonOpen("1");
		} else if (open) {
			open = false;
			flashSwitch.setImageResource(R.drawable.flash_off);
			// Closing turns the light off and then removes pending callbacks, which the parent
			// uses for the flashing.
			closeLight();
			removeCallbacks();
			setFragmentMenuShowState(false);
            sendParamsSwitchButtonClose("1");
		}

        // The sound plays on both opening and closing, whatever triggered the toggle.
        if (isOpenFlashSound) {
            mediaUtil.start();
        }
		
	}
	
	@Override
	protected SurfaceView getSurfaceView() {
		return surfaceView;
	}

	@Override
	protected ImageView getSwitchImg() {
		return flashSwitch;
	}


	@Override
	public void onValueChanged(int value) {
		
		sliderBarValue = String.valueOf(value);
		preferencesUtils.setLastFlashSliderBarValue(String.valueOf(value));
        // A value of 1 shows the gray image and any other value shows the lit one; for example, 1
        // gives gray and 2 gives lit.
        if(value != 1){
            flashLightImg.setImageResource(R.drawable.flash_light_img);
        }else{
            flashLightImg.setImageResource(R.drawable.flash_gray);
        }

	}

	@Override
	protected String getSliderBarValue() {
		return sliderBarValue;
	}
	@Override
	protected int getSwitchOffImgResources() {
		return R.drawable.flash_off;
	}
	@Override
	protected boolean isSosLight() {
		// Tells the parent that this screen is not the SOS variant.
		return false;
	}
	@Override
	protected int getMenuResources() {
		return R.menu.common_lock;
	}
	/**
	 * The startLight, stopLight and isStart hooks do nothing here, and isStart always returns
	 * false.
	 */
	@Override
	public void startLight() {
		
	}
	@Override
	public void stopLight() {
	}
	@Override
	public boolean isStart() {
		
		return false;
	}
}
