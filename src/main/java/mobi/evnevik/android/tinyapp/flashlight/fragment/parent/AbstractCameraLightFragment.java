/*
 * Base for a torch screen that drives one camera's flash in torch mode behind a single switch
 * image. onResume opens the default camera and hands it to the subclass's preview; the switch
 * toggles the flash, updates the image and menu state, and sends tracking events; onPause turns
 * the flash off and releases the camera. A daemon Timer hides the switch image five seconds after
 * creation or after each visibility toggle. It passes through a Handler because a TimerTask runs
 * on the timer's own thread.
 */
package mobi.evnevik.android.tinyapp.flashlight.fragment.parent;

import android.annotation.SuppressLint;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import java.util.Timer;
import java.util.TimerTask;

import mobi.evnevik.android.tinyapp.flashlight.R;
import mobi.evnevik.android.tinyapp.flashlight.util.Utils;
import mobi.evnevik.android.tinyapp.flashlight.view.CameraPreview;

/**
 * 开关类型界面的基类封装
 */

public abstract class AbstractCameraLightFragment extends AbstractBaseLightFragment {


    /** 摄像机*/
    private Camera mCamera = null;

    /** 参数*/
    private Camera.Parameters mParameters;

    /** 是否打开*/
    private boolean open = false;

    /** 切换按钮是否出现*/
    private boolean isShow = false;

    /** 切换按钮隐藏定时器,用于进入界面后让切换按钮显示,然后过一段时间消失*/
    private Timer timer = new Timer(true);


    private int numberOfCameras;

    private int defaultCameraId;

    private int cameraCurrentlyLocked;

    private boolean hasFlashLight;


    /**
     * onCreate
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initCamera();
    }


    @SuppressLint("NewApi")
    private void initCamera() {
        hasFlashLight = Utils.hasFlashLight(getActivity());
        // 进入界面后隐藏开关按钮
        restartTimerTask(5000, false);
        numberOfCameras = Camera.getNumberOfCameras(); // 获得摄像头数量
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        // When more than one camera faces back, the last one found becomes the default id.
        for (int i = 0; i < numberOfCameras; i++) {
            Camera.getCameraInfo(i, cameraInfo);
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {// 判断是否后置摄像头
                defaultCameraId = i;
            }
        }
    }

    /**
     * onResume
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            // Camera.open() with no id opens the first back-facing camera. If it fails, mCamera
            // stays null and openLight retries the open on the next switch press.
            mCamera = Camera.open();
            cameraCurrentlyLocked = defaultCameraId;
            getPreview().setCamera(mCamera);
        } catch (Exception e) {
        }
    }

    /**
     * onPause
     */
    @Override
    public void onPause() {
        super.onPause();
        if (open) {
            // The flash was on when the user left the screen, so a home-close event is reported
            // before the flash is turned off.
            sendParamsSwitchButtonHomeClose("4");
        }
        destroyFlash();
        // Passing true only cancels the pending hide task and schedules no new one.
        restartTimerTask(5000, true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        timer.cancel();
    }

    /**
     * 销毁闪光灯
     */
    private void destroyFlash() {
        getSwitchImg().setImageResource(R.drawable.camera_off);
        closeLight();
        // The preview is detached before release so it does not keep a released camera. Nulling
        // mCamera makes a later openLight open a fresh one.
        if (mCamera != null) {
            getPreview().setCamera(null);
            mCamera.release();
            mCamera = null;
        }
    }

    /**
     * 开关按钮点击事件
     */
    protected void switchClick() {
        // If no flash was detected at creation, taps do nothing.
        if(hasFlashLight) {
            if (!open) {
                getSwitchImg().setImageResource(R.drawable.camera_on);
                openLight();
                if (!Utils.hasFlashLight(getActivity())) {
                    Utils.showNoFlashDialog(getActivity());
                }
                // openLight leaves open false when it fails.
                if (open) {
                    setFragmentMenuShowState(true);
                    sendParamsSwitchButtonOpen("4");
                } else {
                    getSwitchImg().setImageResource(R.drawable.camera_off);
                }
            } else if (open) {
                getSwitchImg().setImageResource(R.drawable.camera_off);
                closeLight();
                setFragmentMenuShowState(false);

                sendParamsSwitchButtonClose("4");
            }
        }
    }

    /**
     * Each call flips the switch image's visibility and restarts the five-second hide countdown,
     * so a shown switch hides itself after 5000 ms unless it is tapped again.
     */
    protected void setSwitchStatus() {
        // 切换开关按钮的显示状态
        if (isShow) {
            getSwitchImg().setVisibility(View.INVISIBLE);
            isShow = false;
        } else {
            getSwitchImg().setVisibility(View.VISIBLE);
            isShow = true;
        }
        restartTimerTask(5000, false);
    }


    /**
     * 开灯，参数为空时重新获取摄像头及其参数
     */
    public void openLight() {
        try {
            try {
                // Fast path that reuses the cached parameters and camera. A null mParameters or
                // mCamera throws NullPointerException, which falls to the slower path that opens
                // the camera if needed and fetches fresh parameters.
                mParameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                mCamera.setParameters(mParameters);
                mCamera.startPreview();
                open = true;
            } catch (NullPointerException e) {
                if (mCamera == null) {
                    mCamera = Camera.open();
                }
                mParameters = mCamera.getParameters();
                mParameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                mCamera.setParameters(mParameters);
                mCamera.startPreview();
                open = true;
            }
        } catch (Exception exception) {
            Utils.showSnackBar(getActivity(), getResources()
                    .getString(R.string.fail_to_connect), getResources()
                    .getString(R.string.ok));
        }
    }


    /**
     * 关灯
     */
    private void closeLight() {
        if (open) {
            try {
                mParameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                if(mCamera != null) {
                    mCamera.setParameters(mParameters);
                    mCamera.startPreview();
                }
            } catch (Exception exception) {
            }
        }
        // Reset even when setting the flash mode failed, so the next switch press always tries to
        // turn the flash on again.
        open = false;
    }

    abstract protected CameraPreview getPreview();


    abstract protected ImageView getSwitchImg();


    /**
     * 重启计时任务
     *
     * @param delay
     */
    private void restartTimerTask(int delay, boolean isClose) {
        // A cancelled TimerTask cannot be scheduled again, so a new one is built each time.
        if (timer != null && task != null) {
            task.cancel();
            if (isClose) {
                return;
            }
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

    /**
     * Message 1 hides the switch image on the handler's thread, since views must not be touched
     * from the timer thread.
     */
    final Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    getSwitchImg().setVisibility(View.INVISIBLE);
                    isShow = false;
                    break;
            }
            super.handleMessage(msg);
        }

    };

    TimerTask task = new TimerTask() {

        public void run() {
            Message message = new Message();
            message.what = 1;
            handler.sendMessage(message);
        }
    };


}
