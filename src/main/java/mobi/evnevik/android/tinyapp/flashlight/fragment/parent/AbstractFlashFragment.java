/*
 * Base for blinking-light screens that switch the camera flash between torch and off on a timed
 * schedule. A Runnable posted to a Handler toggles the flash on each tick and reposts itself with
 * the next delay. It picks either a fixed SOS sequence or one of seven even sequences chosen by
 * the subclass's slider value, which is reread on every tick. onResume opens the camera and
 * registers a preview surface; onPause cancels pending ticks, reports and turns off a lit flash,
 * and releases the camera. Subclasses start blinking with startFlash and stop it with
 * removeCallbacks.
 */
package mobi.evnevik.android.tinyapp.flashlight.fragment.parent;

import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.ImageView;

import mobi.evnevik.android.tinyapp.flashlight.R;
import mobi.evnevik.android.tinyapp.flashlight.util.Utils;

public abstract class AbstractFlashFragment extends AbstractBaseLightFragment implements SurfaceHolder.Callback {

    /** 默认闪烁频率*/
    private  String frequencyValue = "3";

    /** 拖动条的相应数值存储数组*/
    private int mFlashCodeLength = 18;
    /**
     * Delay in milliseconds for slider values 0 to 6, longest first; value 3 gives 1000 ms between
     * toggles.
     */
    private int[] mFlashCodeValue = {2200, 2000, 1500, 1000, 500, 200, 50};

    /** sos闪灯静态频率*/
    private int[] sosFlashCode;

    /** 动态闪动不同频率的频率值*/
    private int[] mFlashCode0;
    private int[] mFlashCode1;
    private int[] mFlashCode2;
    private int[] mFlashCode3;
    private int[] mFlashCode4;
    private int[] mFlashCode5;
    private int[] mFlashCode6;

    /** 所取得的频率值*/
    private int[] mCode;

    private SurfaceView mSurfaceView;
    private SurfaceHolder mSurfaceHolder;
    private Camera mCamera = null;
    private Camera.Parameters mParameters;
    /**
     * mFlashIdx is the position in the current sequence. flashFlag 0 means the next toggle turns
     * the flash on, and 1 means it turns the flash off.
     */
    private int mFlashIdx;
    private int flashFlag;
    private int flashUpdateTime;

    /**是否点亮*/
    protected boolean open = false;
    private Handler handler;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new Handler();
        initArray();
        // For SOS the slider is not read and the default value stays.
        if(!isSosLight()){
            frequencyValue = getSliderBarValue();
        }
    }


    /**
     * 初始化存储闪灯频率的数组
     */
    private void initArray() {
        // 定义sos闪灯的频率
        sosFlashCode = new int[]{200, 700, 200, 700, 200, 700, 500, 1500, 200, 1500, 200, 1500, 500, 700, 200, 700, 200, 700};

        /** 定义不同闪动频率，第一个为第一次点亮不变化的时间*/
        mFlashCode0 = new int[mFlashCodeLength];
        mFlashCode1 = new int[mFlashCodeLength];
        mFlashCode2 = new int[mFlashCodeLength];
        mFlashCode3 = new int[mFlashCodeLength];
        mFlashCode4 = new int[mFlashCodeLength];
        mFlashCode5 = new int[mFlashCodeLength];
        mFlashCode6 = new int[mFlashCodeLength];

        // Every slot of a sequence holds the same delay, so each slider setting blinks evenly. All
        // sequences have 18 entries like the SOS one, so they wrap at the same point.
        for (int flashIdx = 0; flashIdx < mFlashCodeLength; flashIdx++) {
            mFlashCode0[flashIdx] = mFlashCodeValue[0];
            mFlashCode1[flashIdx] = mFlashCodeValue[1];
            mFlashCode2[flashIdx] = mFlashCodeValue[2];
            mFlashCode3[flashIdx] = mFlashCodeValue[3];
            mFlashCode4[flashIdx] = mFlashCodeValue[4];
            mFlashCode5[flashIdx] = mFlashCodeValue[5];
            mFlashCode6[flashIdx] = mFlashCodeValue[6];
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        initFlashSurfaceView();
    }


    @Override
    public void onPause() {
        super.onPause();
        if (open) {
            if (!isSosLight()) {
                sendParamsSwitchButtonHomeClose("1");
            } else {
                sendParamsSwitchButtonHomeClose("5");
            }
        }
        // Pending ticks are removed first so a queued tick cannot turn the flash back on after it
        // is closed here.
        handler.removeCallbacks(flashRunnable);
        getSwitchImg().setImageResource(getSwitchOffImgResources());
        if (open) {
            open = false;
            closeLight();
        }
        if (mCamera != null) {
            mCamera.release();
            mCamera = null;
        }
    }

    protected abstract boolean isSosLight();

    /**
     * 初始化相机预览必要条件
     */
    private void initFlashSurfaceView() {
        // A new camera is opened on every resume. Parameters are cached only when a surface view
        // exists; otherwise openLight fetches them on first use through its NullPointerException
        // fallback. On failure the camera is released so it is not left held.
        try {
            mCamera = Camera.open();
            mSurfaceView = getSurfaceView();
            if (mSurfaceView != null) {
                mSurfaceHolder = mSurfaceView.getHolder();
                mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
                mSurfaceHolder.addCallback(this);
                mParameters = mCamera.getParameters();
            }
        } catch (Exception exception) {
            if (mCamera != null) {
                mCamera.release();
                mCamera = null;
            }
            exception.printStackTrace();
        }
    }

    protected abstract SurfaceView getSurfaceView();


    protected abstract int getSwitchOffImgResources();

    /**
     * 开灯
     */
    protected void openLight() {
        // Unlike the switch fragment, this version sets no flag; the blink state lives in
        // flashFlag.
        try {
            try {
                mParameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                mCamera.setParameters(mParameters);
                mCamera.startPreview();
            } catch (NullPointerException e) {
                if (mCamera == null) {
                    mCamera = Camera.open();
                }
                mParameters = mCamera.getParameters();
                mParameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                mCamera.setParameters(mParameters);
                mCamera.startPreview();
            }
        } catch (Exception exception) {
            Utils.showSnackBar(getActivity(), getResources()
                    .getString(R.string.fail_to_connect), getResources()
                    .getString(R.string.ok));
        }
    }

    /**
     * 关闭闪光灯
     */
    protected void closeLight() {
        try {
            mParameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            if (mCamera != null) {
                mCamera.setParameters(mParameters);
                mCamera.startPreview();
            }
        } catch (Exception exception) {
        }
    }

    /**
     * 设置fragment不同频率闪烁灯
     */
    protected void startFlash() {
        // Resetting both counters makes the first tick, posted with no delay, turn the flash on at
        // index 1.
        flashFlag = 0;
        mFlashIdx = 0;
        handler.post(flashRunnable);
    }


    Runnable flashRunnable = new Runnable() {

        @Override
        public void run() {
            // The slider is reread on every tick, so moving it changes the rate from the next
            // toggle on.
            if (!isSosLight()) {
                frequencyValue = getSliderBarValue();
                if (frequencyValue.equals("0")) {
                    mCode = mFlashCode0;
                    flashUpdateTime = mFlashCode0[0];
                } else if (frequencyValue.equals("1")) {
                    mCode = mFlashCode1;
                    flashUpdateTime = mFlashCode1[0];
                } else if (frequencyValue.equals("2")) {
                    mCode = mFlashCode2;
                    flashUpdateTime = mFlashCode2[0];
                } else if (frequencyValue.equals("3")) {
                    mCode = mFlashCode3;
                    flashUpdateTime = mFlashCode3[0];
                } else if (frequencyValue.equals("4")) {
                    mCode = mFlashCode4;
                    flashUpdateTime = mFlashCode4[0];
                } else if (frequencyValue.equals("5")) {
                    mCode = mFlashCode5;
                    flashUpdateTime = mFlashCode5[0];
                } else if (frequencyValue.equals("6")) {
                    mCode = mFlashCode6;
                    flashUpdateTime = mFlashCode6[0];
                }
            } else {
                mCode = sosFlashCode;
                // SOS waits 1500 ms with the flash off before restarting the sequence.
                flashUpdateTime = 1500;
            }
            // Trace for slider 3: ticks at indexes 1 to 17 alternate on and off with 1000 ms
            // between them, and index 17 turns the flash on. The wrap then forces flashFlag to 1
            // so the flash goes off, and the next tick, after mCode[0], starts again at index 1.
            if (mFlashIdx + 1 == mCode.length) {
                mFlashIdx = 0;
                flashFlag = 1;
                // Removing before reposting keeps a single pending tick.
                handler.removeCallbacks(flashRunnable);
                handler.postDelayed(flashRunnable, flashUpdateTime);
                updateFlashUI();
            } else {
                mFlashIdx++;
                updateFlashUI();
                handler.postDelayed(flashRunnable, mCode[mFlashIdx]);
            }
        }
    };

    /**
     * 更新fragment的UI显示
     */
    private void updateFlashUI() {
        // Turns the flash off when flashFlag is 1 and on when it is 0, then flips the flag.
        if (flashFlag == 1) {
            closeLight();
            flashFlag = 0;
        } else {
            openLight();
            flashFlag = 1;
        }
    }

    /**
     * 取消回调
     */
    protected void removeCallbacks() {
        handler.removeCallbacks(flashRunnable);
    }

    /**
     * 获取当前SliderBar的值
     *
     * @return
     */
    protected abstract String getSliderBarValue();

    protected abstract ImageView getSwitchImg();


    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            if (mCamera != null) {
                // Binds the camera preview to the surface once the surface exists.
                mCamera.setPreviewDisplay(holder);
                holder.addCallback(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Only the holder reference is dropped; the camera is released in onPause.
        mSurfaceHolder = null;
    }
}
