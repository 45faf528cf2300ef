/*
 * Screen-based lantern light. Turning it on swaps the layout background for the multi_lantern_bg
 * animation and hides the switch. Turning it off stops the animation, shows a white background,
 * and restores the blue action bar with the switch fully opaque. While the light is on, tapping
 * the layout reveals the switch and toggles the action bar, and autoHiddenView hides them again.
 * The open flag holds the light state, isClicklanternLayout tracks whether the switch is currently
 * revealed over the running light, and open, close and home-close events are tagged "8".
 */
package mobi.evnevik.android.tinyapp.flashlight.fragment;

import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import mobi.evnevik.android.tinyapp.flashlight.R;
import mobi.evnevik.android.tinyapp.flashlight.fragment.parent.AbstractScreenLightFragment;
import mobi.evnevik.android.tinyapp.flashlight.util.MediaUtil;

public class LanternLightFragment extends AbstractScreenLightFragment implements
			View.OnClickListener{
	
	private RelativeLayout lanternLayout;
	private ImageView lanternSwitch;
	private AnimationDrawable animationDrawable;
    private MediaUtil mediaUtil;
	/**
	 * This flag is separate from the parent's state, and startLight and stopLight check it, so
	 * repeated calls have no effect.
	 */
	private boolean open=false;
	private boolean isClicklanternLayout=false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_lantern, container,
				false);
		 initView(view);
		 init();
		 return view;
	}
	
	protected void initView(View view) {
		lanternLayout = (RelativeLayout) view.findViewById(R.id.lantern_layout);
		// The layout stays disabled while the light is off, so background taps are ignored until
		// startLight enables it.
		lanternLayout.setEnabled(false);
		lanternLayout.setOnClickListener(this);
		
		lanternSwitch = (ImageView) view.findViewById(R.id.lantern_light_switch);
		lanternSwitch.setOnClickListener(this);
	}
	
	protected void init() {
        mediaUtil = new MediaUtil(getActivity(), R.raw.switch_button, false);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Leaving the screen with the light on only sends a home-close event, and the light keeps
		// running.
		if (open) {

				sendParamsSwitchButtonHomeClose("8");
		}

	}
	@Override
    public void onDestroy() {
        super.onDestroy();
        mediaUtil.release();
    }
	@Override
	public void onClick(View v) {

		if(v.getId() == R.id.lantern_light_switch){

			if(!open){
				startLight();
                sendParamsSwitchButtonOpen("8");
			}else{
				stopLight();
                sendParamsSwitchButtonClose("8");
			}
            if (isOpenFlashSound) {
                mediaUtil.start();
            }
		}else if(v.getId() == R.id.lantern_layout){

			// The first tap reveals the switch at alpha 100 of 255 and starts the auto-hide, and
			// the second tap hides it again; each tap toggles the action bar once.
			if(!isClicklanternLayout){
				isClicklanternLayout = true;
				setActionBarBackgroundNull();
                lanternSwitch.setVisibility(View.VISIBLE);
                lanternSwitch.setAlpha(100);
				startAutoHiddenView();
			}else{
				isClicklanternLayout = false;
				lanternSwitch.setVisibility(View.GONE);
			}
			postToggleActionBarRunnable();
		}
		
	}
	@Override
	protected int getMenuResources() {
		
		return -1;
	}
	@Override
	protected void autoHiddenView() {
		// The action bar is toggled only if a tap had revealed the switch, which pairs this toggle
		// with the one from the reveal.
		if(isClicklanternLayout){
			postToggleActionBarRunnable();
		}
		isClicklanternLayout = false;
		lanternSwitch.setVisibility(View.GONE);
	}
	
	@Override
	public void startLight() {
		if(!open){
			open = true;
			lanternSwitch.setVisibility(View.GONE);
			lanternSwitch.setImageResource(R.drawable.lantern_on);
			postToggleActionBarRunnable();
			lanternLayout.setEnabled(true);
			// The background drawable is cast to AnimationDrawable, so this resource must define
			// an animation-list.
			lanternLayout.setBackgroundResource(R.anim.multi_lantern_bg);
			animationDrawable = (AnimationDrawable) lanternLayout.getBackground();
			if(animationDrawable != null){
				animationDrawable.start();
			}
		}
	}
	@Override
	public void stopLight() {
		if(open){
			open = false;
			isClicklanternLayout = false;
			lanternLayout.setEnabled(false);
			lanternSwitch.setImageResource(R.drawable.lantern_off);
			lanternSwitch.setVisibility(View.VISIBLE);
            // Restores full opacity, replacing the partial alpha set when the switch was revealed
            // while the light was on.
            lanternSwitch.setAlpha(255);
			setActionBarBackground(R.color.material_blue_500);
			setActionBarShowState(false);
			postToggleActionBarRunnable();
			// The white background is applied only when an animation drawable was captured in
			// startLight.
			if(animationDrawable != null){
				animationDrawable.stop();
				lanternLayout.setBackgroundColor(Color.WHITE);
			}
			stopAutoHiddenView();
		}
		
	}
	@Override
	public boolean isStart() {

		return open;
	}
}
