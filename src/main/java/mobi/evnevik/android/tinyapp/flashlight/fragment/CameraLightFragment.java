/*
 * Camera-based light screen made of a CameraPreview surface and a switch image. Toggling, locking
 * and the on-state logic stay in AbstractCameraLightFragment, reached through switchClick,
 * setSwitchStatus, lock and the getters overridden here. onStart calls setActionBarBackgroundNull,
 * and onStop sets the bar back to material_blue_500. onCreateView runs initView before init, and
 * when isOpenFlashSound is set, a MediaUtil click sound follows each switch toggle; the sound is
 * released in onDestroy.
 */
package mobi.evnevik.android.tinyapp.flashlight.fragment;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import mobi.evnevik.android.tinyapp.flashlight.R;
import mobi.evnevik.android.tinyapp.flashlight.fragment.parent.AbstractCameraLightFragment;
import mobi.evnevik.android.tinyapp.flashlight.util.MediaUtil;
import mobi.evnevik.android.tinyapp.flashlight.view.CameraPreview;

public class CameraLightFragment extends AbstractCameraLightFragment {

	private CameraPreview mPreview;
	private ImageView CameraLightSwitch;
	private MediaUtil mediaUtil;

	@Override
	public void onStart() {
		super.onStart();
		setActionBarBackgroundNull();
	}
	@Override
	public void onStop(){
		super.onStop();
		ActionBarActivity actionBarActivity = (ActionBarActivity) getActivity();
		ActionBar actionBar = actionBarActivity.getSupportActionBar();
		int color = getResources().getColor(R.color.material_blue_500);
		actionBar.setBackgroundDrawable(new ColorDrawable(color));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_camera_light, container,
				false);
		initView(view);
		init();
		return view;
	}

	protected void initView(View view) {
	    mPreview = (CameraPreview) view.findViewById(R.id.camer_flashlight_view);
	    mPreview.setOnClickListener(this);
		CameraLightSwitch = (ImageView) view
				.findViewById(R.id.camera_light_switch);
		CameraLightSwitch.setOnClickListener(this);
        // ImageView.setAlpha(int) takes 0 to 255, so 100 leaves the switch about 39 percent
        // opaque.
        CameraLightSwitch.setAlpha(100);
	}

	@Override
	protected void init() {
		mediaUtil = new MediaUtil(getActivity(), R.raw.switch_button, false);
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
		// A tap on the switch toggles the light and may play the sound, while a tap on the preview
		// only calls setSwitchStatus and plays nothing.
		if (v.getId() == R.id.camera_light_switch) {
			switchClick();
            if (isOpenFlashSound) {
                mediaUtil.start();
            }
        }else if(v.getId() == R.id.camer_flashlight_view){
            setSwitchStatus();
        }
	}

	@Override
	public void onResume() {
		super.onResume();
		// Auto-open toggles the light on every resume, not only the first, and plays the sound the
		// same way a switch tap does.
		if (isAutoOpenFlash) {
			switchClick();
            if (isOpenFlashSound) {
                mediaUtil.start();
            }
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mediaUtil.release();
	}

	/**
	 * The startLight, stopLight and isStart hooks do nothing here, and isStart always reports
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

	@Override
	protected ImageView getSwitchImg() {
		return CameraLightSwitch;
	}

	@Override
	protected CameraPreview getPreview() {
		return mPreview;
	}

	@Override
	protected int getMenuResources() {
		return R.menu.common_lock;
	}
}
