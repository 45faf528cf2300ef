/*
 * Turns the camera flash into a torch for fragment subclasses. A tap goes to mySwitchClick, which
 * either switches the torch off and releases the camera, or opens the camera, starts a preview,
 * reads the flash mode and toggles it. The inner TorchWrapper keeps the on/off state and copies it
 * into the fragment's open flag and the static isLightOn. It also shows or cancels the ongoing
 * notification as that state changes. The camera lives in the static Unitle.mCamera, and status
 * codes go out as analytics maps through TCUManager3.
 */
package mobi.evnevik.android.tinyapp.flashlight.fragment.parent;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceView;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import mobi.evnevik.android.fw3.TCUManager3;
import mobi.evnevik.android.tinyapp.flashlight.R;
import mobi.evnevik.android.tinyapp.flashlight.notification.FlashLightNotificaction;
import mobi.evnevik.android.tinyapp.flashlight.util.StandardExceptionParser;
import mobi.evnevik.android.tinyapp.flashlight.util.Utils;

import static mobi.evnevik.android.tinyapp.flashlight.util.Unitle.isLightOn;
import static mobi.evnevik.android.tinyapp.flashlight.util.Unitle.mCamera;

public abstract class AbstractLightFragment extends AbstractBaseLightFragment {
    private TorchWrapper mTorchWrapper;
    private Camera.Parameters mParameters;
    private FlashLightNotificaction notificaction;

    /**
     * Copy of TorchWrapper's state, updated only by toggleLight, for subclasses to read.
     */
    protected boolean open = false;
    private boolean isShowNotify = true;
    /**
     * Set on each resume to 1 when the device has a flash and 2 when it has none.
     */
    private String isSupportFlash = "1";
    /**
     * Holds 3 from each resume until a toggle runs; toggleLight then sets 1 on a device with a
     * flash or 2 without, and exception() sets 2.
     */
    private String isOpenFlash = "1";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTorchWrapper = new TorchWrapper(getActivity());
        notificaction = new FlashLightNotificaction(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();

        isOpenFlash = "3";
        if (Utils.hasFlashLight(getActivity()))
            isSupportFlash = "1";
        else isSupportFlash = "2";
        // Read on every resume, so a changed notification setting applies the next time the torch
        // lights.
        isShowNotify = preferencesUtils.getIsShowNotify();

    }

    @Override
    public void onPause() {
        super.onPause();
        // The support code set in onResume is reported here.
        sendParamsIsSupportFlash();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // toggleLight acts only while a camera is held; the notification is cancelled whatever
        // state it left, and the camera is released last because toggleLight needs it.
        mTorchWrapper.toggleLight();
        notificaction.cancelNotificaction();
        mTorchWrapper.releaseCamera();
        mTorchWrapper = null;
    }

    /**
     * Switching off must toggle before releasing, since toggleLight needs mCamera and mParams.
     * Switching on runs open, preview, checkFlashParams, then toggle: a camera reading off gives
     * mState false, and the toggle flips it to true and sets torch mode.
     */
    protected void mySwitchClick() {
        boolean oriState = mTorchWrapper.isState();
        if (oriState) {
            // mode/switchOff
            mTorchWrapper.toggleLight();
            mTorchWrapper.releaseCamera();
        } else {
            // mode/switchOn
            mTorchWrapper.initCamera();
            mTorchWrapper.setPreview();
            mTorchWrapper.checkFlashParams();
            mTorchWrapper.toggleLight();
        }
    }

    /**
     * Reports an open attempt with the open code as v8 and the last camera exception text as v9,
     * which toggleLight clears after a success; v19 is fixed at 7, where the support report uses
     * 3.
     */
    private void sendParamsIsOpenFlash() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("v1", String.valueOf(dataCollection.getId()));
        params.put("v8", isOpenFlash);
        params.put("v9", dataCollection.getCameraOpenExceptionInfo());
        params.put("v19", "7");
        params.put("v20", dataCollection.getVersionName());
        TCUManager3.getInstance().trackGeneric(params);

    }

    private void sendParamsIsSupportFlash() {
        // Once setIsSendSupportFlash(true) has run, later pauses skip the report, so the log below
        // only ever prints false.
        Boolean isSend = preferencesUtils.getIsSendSupportFlash();
        if (!isSend) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("v1", String.valueOf(dataCollection.getId()));
            params.put("v7", isSupportFlash);
            params.put("v19", "3");
            params.put("v20", dataCollection.getVersionName());
            TCUManager3.getInstance().trackGeneric(params);
            preferencesUtils.setIsSendSupportFlash(true);
            Log.e("sendParamsIsSupportFlash", isSend + "");
        }
    }


    /**
     * Flash Light toggle class
     */
    class TorchWrapper {
        private boolean mState = false;
        /**
         * Filled by checkFlashParams; toggleLight writes the flash mode into it, so
         * checkFlashParams must run first.
         */
        private Camera.Parameters mParams;
        /** The preview target, made once and released with the camera. */
        private SurfaceTexture mSurfaceTexture;
        private Context mContext;

        TorchWrapper(Context ctx) {
            mContext = ctx;
        }

        public void initCamera() {
            try {
                // Opens only when no camera is held. If open throws, the assignment never happens
                // and mCamera stays null; setPreview then fails inside its try and reports through
                // exception(), while checkFlashParams and toggleLight skip on null.
                if (mCamera == null) {
                    mCamera = Camera.open();
                }
            } catch (Exception e) {
                if (mCamera != null) {
                    mCamera.release();
                }
            }
        }

        /**
         * 结束Camera
         */
        public void releaseCamera() {
            if (mCamera != null) {
                mCamera.release();
                mCamera = null;
            }
            if (mSurfaceTexture != null) {
                mSurfaceTexture.release();
                mSurfaceTexture = null;
            }
        }

        /**
         * 在 API 11 及以上使用一个空的 SurfaceTexture 作为预览目标，然后开始预览。
         */
        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        public void setPreview() {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    if (mSurfaceTexture == null) {
                        mSurfaceTexture = new SurfaceTexture(0);
                    }
                    mCamera.setPreviewTexture(mSurfaceTexture);
                }
                mCamera.startPreview();
            }catch (Exception e){
                exception(e);
            }
        }

        public void checkFlashParams() {
            if (mCamera != null) {
                try {
                    mParams = mCamera.getParameters();
                    // If getFlashMode returns null the call throws and is swallowed, leaving
                    // mState unchanged.
                    mState = mParams.getFlashMode().equals(
                            Camera.Parameters.FLASH_MODE_TORCH);
                } catch (Exception e) {

                }
            }
        }

        /**
         * Shows the switch as off, stores the exception description so the next open report
         * carries it as v9, marks the open code 2 and shows a snackbar.
         */
        public void exception(final Exception e){
            getSwitchImg().setImageResource(R.drawable.light_off);
            ArrayList<String> additionalPackages = new ArrayList<String>();
            StandardExceptionParser exceptionParser = new StandardExceptionParser(
                    getActivity(), additionalPackages);
            String thread = Thread.currentThread().getName();
            String description = exceptionParser.getDescription(thread, e);
            Log.e("description",description);
            isOpenFlash= "2";
            dataCollection.setCameraOpenExceptionInfo(description);
            Utils.showSnackBar(getActivity(), getResources().getString(R.string.fail_to_connect), getResources().getString(R.string.ok));
        }
        /**
         * Flips the state and applies it as torch or off mode, then returns the new state; with no
         * camera held it returns the unchanged state.
         */
        public boolean toggleLight() {
            if (mCamera != null) {
                try {
                    mState = !mState;
                    open = mState;
                    // isLightOn is the shared static copy of the torch state.
                    isLightOn = mState;

                    String mode = mState ? Camera.Parameters.FLASH_MODE_TORCH
                            : Camera.Parameters.FLASH_MODE_OFF;
                    mParams.setFlashMode(mode);
                    mCamera.setParameters(mParams);

                    if (Utils.hasFlashLight(getActivity())) {
                        isOpenFlash = "1";
                        // The notification and open report follow only a switch-on with
                        // notifications enabled; every other outcome cancels the notification.
                        if (open && isShowNotify) {
                            notificaction.showNotificaction();
                            sendParamsIsOpenFlash();
                        } else notificaction.cancelNotificaction();
                    } else {
                        isOpenFlash = "2";
                    }
                    dataCollection.setCameraOpenExceptionInfo("");
                } catch (Exception e) {
                    // A failure leaves the light off, as exception() shows it, so the next tap
                    // switches on again.
                    mState = open = isLightOn = false;
                    exception(e);
                }
            }
            return mState;
        }

        public boolean isState() {
            return mState;
        }
    }

    protected abstract ImageView getSwitchImg();

    protected abstract SurfaceView getSurfaceView();
}
