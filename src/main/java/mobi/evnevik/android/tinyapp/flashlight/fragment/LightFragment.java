/*
 * Torch screen that switches the camera light through the parent's mySwitchClick and keeps the on
 * state in the shared static Unitle.isLightOn. Taps, shakes, long-press touches and auto-open on
 * resume all go through switchClick. It swaps the image, shows or hides the menu, sends open or
 * close events tagged "2", and arms or cancels an auto-close task. That task runs on a daemon
 * Timer and posts message 1 to the handler, which turns the light off. onResume rereads every
 * setting from preferences, so changes take effect each time the screen returns.
 */
package mobi.evnevik.android.tinyapp.flashlight.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.andexert.library.RippleView;

import java.util.Timer;
import java.util.TimerTask;

import mobi.evnevik.android.tinyapp.flashlight.R;
import mobi.evnevik.android.tinyapp.flashlight.fragment.parent.AbstractLightFragment;
import mobi.evnevik.android.tinyapp.flashlight.util.MediaUtil;
import mobi.evnevik.android.tinyapp.flashlight.util.ShakeListener;
import mobi.evnevik.android.tinyapp.flashlight.util.Unitle;
import mobi.evnevik.android.tinyapp.flashlight.util.Utils;

/**
 * Torch fragment. The on/off state is Unitle.isLightOn, flipped by mySwitchClick.
 */
public class LightFragment extends AbstractLightFragment implements
		View.OnTouchListener {

	private ImageView lightSwitch;
	private RippleView lightSwitchRipple;
	private SurfaceView surfaceView;
	private MediaUtil mediaUtil;
	private ShakeListener mShakeListener = null;
	private boolean isShake = false;
	private boolean isTimeoutClose;
	/**
	 * Auto-close delay in milliseconds, derived in onResume from the stored timeout code.
	 */
	private int timeValue;
	/**
	 * A daemon timer, so its thread never keeps the process alive. Cancelled in onDestroy.
	 */
	private Timer timer = new Timer(true);

	/**
	 * The handler is bound to the looper of the thread that creates the fragment, so timer
	 * messages are handled there and not on the timer thread.
	 */
	final Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Auto-close timeout: turns the light off through mySwitchClick directly. No close
			// event is sent and no new task is scheduled. A light that failed to switch on is
			// already off, so nothing is toggled.
			case 1:
				if (!Unitle.isLightOn) {
					break;
				}
				if (isOpenFlashSound) {
					mediaUtil.start();
				}
				lightSwitch.setImageResource(R.drawable.light_off);
				mySwitchClick();
				Log.e("task", "Close");
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * restartAutoCloseTask replaces this task with a fresh one each time it arms, because a
	 * cancelled or already scheduled TimerTask cannot be scheduled again.
	 */
	TimerTask task = new TimerTask() {
		public void run() {
			Message message = new Message();
			message.what = 1;
			handler.sendMessage(message);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater
				.inflate(R.layout.fragment_light, container, false);
		initView(view);
		init();
		return view;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Log.e("LockDialog", "LockDialog");
		switch (item.getItemId()) {
		case R.id.action_lock:

			lock();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	protected void initView(View view) {
		surfaceView = (SurfaceView) view.findViewById(R.id.camera_preview);
		lightSwitch = (ImageView) view.findViewById(R.id.light_switch);
		lightSwitchRipple = (RippleView) view
				.findViewById(R.id.light_switch_ripple);
	}

	@Override
	protected void init() {

		mediaUtil = new MediaUtil(getActivity(), R.raw.switch_button, false);
		// The static flag outlives the fragment, so it is reset to off whenever the view is built.
		Unitle.isLightOn = false;
	}

	@Override
	public void onResume() {
		super.onResume();
		isTimeoutClose = preferencesUtils.getIsTimeOutClose();
		String time = preferencesUtils.getTimeOutValue();
		// Codes map to delays as follows: "0" is 10000 ms, "1" is 1*60*2000 = 120000 ms, "2" is
		// 300000 ms and "3" is 600000 ms. Any other code keeps the previous timeValue, and a null
		// code throws.
		if (time.equals("0")) {
			timeValue = 10000;
		} else if (time.equals("1")) {
			timeValue = 1 * 60 * 2000;
		} else if (time.equals("2")) {
			timeValue = 1 * 60 * 5000;
		} else if (time.equals("3")) {
			timeValue = 1 * 60 * 10000;
		}
		if (isAutoOpenFlash) {
			switchClick();
		}
		boolean isLongPressOpen = preferencesUtils.getIsLongPressOpen();
		// In long-press mode, onTouch toggles on press and again on release, so the light stays on
		// only while the switch is held.
		if (isLongPressOpen) {
			lightSwitchRipple.setOnTouchListener(this);
			lightSwitchRipple.setLongClickable(true);
			// Not clickable, the switch leaves the touch to the ripple.
			lightSwitch.setClickable(false);
		} else {
			lightSwitch.setOnClickListener(this);
		}
		isShake = preferencesUtils.getIsShakeOpenFlash();
		if (isShake) {
			mShakeListener = new ShakeListener(getActivity());
			mShakeListener.setOnShakeListener(new shakeLitener());
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Each resume builds a new ShakeListener, so the old one stops here.
		if (mShakeListener != null) {
			// Each resume builds a new ShakeListener when shaking is enabled, which is why the
			// current one is stopped here.
			mShakeListener.stop();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mediaUtil.release();
		// Passing true only cancels the pending task, and timer.cancel then ends the timer thread.
		if (isTimeoutClose) {
			restartAutoCloseTask(timeValue, true);
		}
		timer.cancel();
	}

	@Override
	public void onClick(View v) {
		switchClick();
	}

	private void switchClick() {

		// Without a flash, only the dialog appears and no state changes.
		if (Utils.hasFlashLight(getActivity())) {
			// The branch is chosen before mySwitchClick flips isLightOn.
			if (!Unitle.isLightOn) {
				lightSwitch.setImageResource(R.drawable.light_on);
				setFragmentMenuShowState(true);
				// Opening arms an auto-close after timeValue ms, and closing cancels the pending
				// one.
				if (isTimeoutClose) {
					restartAutoCloseTask(timeValue, false);
				}
				sendParamsSwitchButtonOpen("2");
			} else if (Unitle.isLightOn) {
				lightSwitch.setImageResource(R.drawable.light_off);
				setFragmentMenuShowState(false);
				if (isTimeoutClose) {
					restartAutoCloseTask(timeValue, true);
				}
				sendParamsSwitchButtonClose("2");
			}
			mySwitchClick();
			if (isOpenFlashSound) {
				mediaUtil.start();
			}
		} else {
			Utils.showNoFlashDialog(getActivity());
		}

	}

	@Override
	protected SurfaceView getSurfaceView() {
		return surfaceView;
	}

	@Override
	protected ImageView getSwitchImg() {
		return lightSwitch;
	}

	@Override
	protected int getMenuResources() {
		return R.menu.common_lock;
	}

	/**
	 * Cancels the current task and, only when isClose is false, schedules a new one that posts
	 * message 1 after delay ms; for example, a delay of 120000 fires two minutes later.
	 */
	private void restartAutoCloseTask(final int delay, boolean isClose) {
		if (timer != null) {
			if (task != null) {
				task.cancel();
				if (!isClose) {
					task = new TimerTask() {
						public void run() {
							Message message = new Message();
							message.what = 1;
							handler.sendMessage(message);
						}
					};
					timer.schedule(task, delay);
				}
			}

		}
	}

	/**
	 * A shake toggles the light exactly as a tap does.
	 */
	private class shakeLitener implements ShakeListener.OnShakeListener {

		@Override
		public void onShake() {
			switchClick();
		}
	}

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
	public boolean onTouch(View v, MotionEvent event) {

		// Returning false lets the RippleView still handle the event itself, so it can draw its
		// ripple.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			switchClick();
			break;
		case MotionEvent.ACTION_UP:
			switchClick();
			break;
		}
		return false;
	}

}
