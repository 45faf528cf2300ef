/*
 * Switches SOS flashing of the camera flash on and off from a single switch image, with a click
 * sound and a lock menu action. switchClick flips the inherited open flag. It starts the flash
 * through startFlash, or stops it through closeLight and removeCallbacks. The switch reaches it
 * through onClick, and onResume calls it when auto-open is set. The getters near the end hand the
 * surface view, switch image and resource ids to the parent class.
 */
package mobi.evnevik.android.tinyapp.flashlight.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import mobi.evnevik.android.tinyapp.flashlight.R;
import mobi.evnevik.android.tinyapp.flashlight.fragment.parent.AbstractFlashFragment;
import mobi.evnevik.android.tinyapp.flashlight.util.MediaUtil;
import mobi.evnevik.android.tinyapp.flashlight.util.Utils;

public class SOSFragment extends AbstractFlashFragment implements View.OnClickListener {

	private MediaUtil mediaUtil;
	private ImageView SosSwitch;
	private SurfaceView surfaceView;
	
	public SOSFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_sos, container, false);
		initView(view);
		init();
		return view;
	}

	@Override
	protected void initView(View view) {
		surfaceView = (SurfaceView) view.findViewById(R.id.camera_preview);

		SosSwitch = (ImageView) view.findViewById(R.id.sos_light_switch);
		SosSwitch.setOnClickListener(this);
	}

	@Override
	protected void init() {
		// Click-sound player only; onDestroy releases it.
		mediaUtil = new MediaUtil(getActivity(), R.raw.switch_button, false);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// switchClick toggles rather than sets, so this call turns the flash on only when it is
		// currently off.
		if (isAutoOpenFlash) {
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
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.sos_light_switch) {
			switchClick();
		}

	}

	private void switchClick() {
		if (!open) {
			open = true;
			SosSwitch.setImageResource(R.drawable.sos_on);
			startFlash();
			// The dialog appears after startFlash has already been called, when the device reports
			// no flash.
			if (!Utils.hasFlashLight(getActivity())) {
				Utils.showNoFlashDialog(getActivity());
			}
			setFragmentMenuShowState(true);
			sendParamsSwitchButtonOpen("5");
		} else if (open) {
			open = false;
			SosSwitch.setImageResource(R.drawable.sos_off);
			closeLight();
			// Clears pending callbacks after closing the light, then hides the fragment menu that
			// opening showed.
			removeCallbacks();
			setFragmentMenuShowState(false);
			sendParamsSwitchButtonClose("5");
		}
		// Plays the click after either toggle direction when the flash sound setting is on.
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
		return SosSwitch;
	}

	/**
	 * Fixed values for this fragment: the slider value is always "0" and isSosLight always returns
	 * true.
	 */
	@Override
	protected String getSliderBarValue() {
		return "0";
	}

	@Override
	protected boolean isSosLight() {
		return true;
	}

	@Override
	protected int getSwitchOffImgResources() {
		return R.drawable.sos_off;
	}

	@Override
	protected int getMenuResources() {
		return R.menu.common_lock;
	}

    @Override
    public void startLight() {

    }

    @Override
    public void stopLight() {

    }

    /**
     * Always returns false, whatever the open flag that switchClick maintains.
     */
    @Override
    public boolean isStart() {
        return false;
    }

}
