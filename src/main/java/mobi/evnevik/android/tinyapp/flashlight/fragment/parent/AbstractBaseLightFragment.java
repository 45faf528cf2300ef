/*
 * Shared base for the app's light screens. It holds a full wake lock from onResume to onPause so
 * the screen stays on, rereads the sound and auto-open settings on each resume, and leaves the
 * light itself to subclasses through startLight, stopLight and isStart. It also gives subclasses
 * helpers that reach into the hosting MainActivity to show or hide the action bar and floating
 * button, recolor the action bar, show a lock dialog, run background-color animations through a
 * handler, and send tracking events. Its menu state flag is static, so every light fragment reads
 * and writes one shared value.
 */
package mobi.evnevik.android.tinyapp.flashlight.fragment.parent;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;

import com.nineoldandroids.animation.ArgbEvaluator;
import com.nineoldandroids.animation.ValueAnimator;

import java.util.HashMap;
import java.util.Map;

import mobi.evnevik.android.fw3.TCUManager3;
import mobi.evnevik.android.tinyapp.flashlight.MainActivity;
import mobi.evnevik.android.tinyapp.flashlight.data.DataCollection;
import mobi.evnevik.android.tinyapp.flashlight.dialog.LockDialog;
import mobi.evnevik.android.tinyapp.flashlight.util.PreferencesUtils;

/**
 * 闪光灯Fragment的基类封装
 */

public abstract class AbstractBaseLightFragment extends Fragment implements
        View.OnClickListener {

    // 存储Fragment展示状态的静态变量
    private static boolean fragmentMenuShowState = false;
    // 应用数据收集
    protected DataCollection dataCollection;

    // 是否开启闪光灯声音
    protected boolean isOpenFlashSound;

    // 设置参数工具
    protected PreferencesUtils preferencesUtils;

    // 是否全屏
    protected boolean IsFullScreen;

    /**
     * Each light fragment keeps its own copy, read from the auto-open setting in onResume.
     */
    protected boolean isAutoOpenFlash;

    /**
     * Created in onCreate, acquired in onResume and released in onPause, so each acquire is
     * matched by one release while the fragment is in the foreground.
     */
    private PowerManager.WakeLock wakeLock = null;
    private PowerManager powerManager = null;

    /**
     * Animates a view's background from one ARGB color to another over 800 ms, interpolating each
     * channel and setting the color on every animation frame.
     */
    class ColorAnimRunnable implements Runnable {

        private int mFromColor;
        private int mToColor;
        private View mView;

        ColorAnimRunnable(View view, int fromColor, int toColor) {
            mFromColor = fromColor;
            mToColor = toColor;
            mView = view;
        }

        @Override
        public void run() {
            ValueAnimator valueAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), mFromColor, mToColor);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    Integer currValue = (Integer)animation.getAnimatedValue();
                    mView.setBackgroundColor(currValue);
                }
            });

            valueAnimator.setDuration(800);
            valueAnimator.start();
        }
    }

    /**
     * Handler bound to the thread that constructs the fragment; both post helpers run their
     * runnables through it.
     */
    private Handler colorAnimHandler = new Handler();

    /**
     * Flips the action bar between shown and hidden and toggles the floating button to match. Any
     * exception, such as a null activity once the fragment is detached, is swallowed so a late
     * post does nothing.
     */
    private Runnable mToggleActionBarRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                MainActivity mainActivity = (MainActivity) getActivity();
                ActionBar actionBar = mainActivity.getSupportActionBar();
                if (actionBar.isShowing()) {
                    actionBar.hide();
                } else {
                    actionBar.show();
                }
                mainActivity.toggleFABEntryVisibility();
            } catch (Exception ex) {

            }


        }
    };

    /**
     * onCreate
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The application context is cast to DataCollection, so it must be that type; the tracking
        // methods read the id and version name from it.
        dataCollection = (DataCollection) getActivity().getApplicationContext();
        preferencesUtils = new PreferencesUtils(getActivity());
        powerManager = (PowerManager) getActivity().getSystemService(Context.POWER_SERVICE);
        // FULL_WAKE_LOCK keeps the screen on at full brightness while held.
        wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "My Lock");
        setHasOptionsMenu(true);
        // Starts with the menu hidden. This reaches into MainActivity's current fragment, so the
        // activity must already report one when any light fragment is created.
        setFragmentMenuShowState(false);
    }

    /**
     * onCreateOptionsMenu
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        MainActivity mainActivity = (MainActivity) getActivity();

        // If the nav drawer is open, hide action items related to the content view
        if(!mainActivity.isNavigationDrawerOpen()){
            int menuResources = getMenuResources();
            // A value of -1 from getMenuResources means the subclass has no menu to add.
            if(menuResources != -1) {
                inflater.inflate(menuResources, menu);
            }
        }
    }

    protected abstract int getMenuResources();

    /**
     * onResume
     */
    @Override
    public void onResume() {
        super.onResume();
        // Settings are reread on every resume, so changes made elsewhere take effect when the user
        // returns.
        isOpenFlashSound = preferencesUtils.getIsOpenSound("pref_key_flash_type_sound");
        isAutoOpenFlash = preferencesUtils.getIsAutoOpenFlash();
        wakeLock.acquire();
    }

    /**
     * onPause
     */
    @Override
    public void onPause() {
        super.onPause();
        wakeLock.release();
    }

    /**
     * 初始化控件
     *
     * @param v
     */
    abstract protected void initView(View v);

    /**
     * 初始化参数
     */
    abstract protected void init();

    /**
     * 开启闪光灯模式
     */
    abstract public void startLight();

    /**
     * 结束闪光灯模式
     */
    abstract public void stopLight();

    /**
     * 闪光灯模式是否开启
     */
    abstract public boolean isStart();

    /**
     * 设置ActionBar状态
     */
    protected void setActionBarShowState(Boolean state) {
        MainActivity mainActivity = (MainActivity) getActivity();
        // 控制Action Bar的显示
        ActionBar actionBar = mainActivity.getSupportActionBar();
        // false hides both the action bar and, through setShowFABState, the floating button; true
        // shows both.
        if (!state) {
            actionBar.hide();
        } else {
            actionBar.show();
        }
        mainActivity.setShowFABState(state);
    }

    /**
     * 设置ActionBar的背景色
     */
    protected void setActionBarBackground(int colorId) {
        ActionBarActivity mainActivity = (ActionBarActivity) getActivity();
        ActionBar actionBar = mainActivity.getSupportActionBar();
        // colorId is a color resource id, not a color value, and is resolved to a color here.
        int color = getResources().getColor(colorId);
        actionBar.setBackgroundDrawable(new ColorDrawable(color));
    }

    /**
     * 将ActionBar的背景设置为NULL
     */
    protected void setActionBarBackgroundNull() {
        ActionBarActivity mainActivity = (ActionBarActivity) getActivity();
        ActionBar actionBar = mainActivity.getSupportActionBar();
        actionBar.setBackgroundDrawable(null);
    }

    /**
     * 设置Fragment menu的展示状态的修改
     * @param showState
     */
    protected void setFragmentMenuShowState(boolean showState){
        // The flag is static, but the visibility change goes to whichever fragment MainActivity
        // reports as current, which need not be this one.
        fragmentMenuShowState = showState;
        MainActivity mainActivity = (MainActivity) getActivity();
        Fragment currFragment = mainActivity.getCurrFragment();
        currFragment.setMenuVisibility(showState);
    }

    /**
     * 获取当前fragment menu的展示状态
     *
     * @return 当前fragment menu的展示状态
     */
    public static boolean getFragmentMenuShowState(){
        return fragmentMenuShowState;
    }

    /**
     * 生成加锁的业务逻辑
     */
    protected void lock() {
        LockDialog lockDialog = new LockDialog(getActivity());
        lockDialog.setCancelable(false);//设置设为不可取消,点击其他地方不能取消,按返回键不能取消
        lockDialog.show();
    }

    /**
     * 通过Handler，在Runnabl中获取颜色动画对象，并执行动画
     *
     * @param fromColor 起始颜色
     * @param toColor 最终颜色
     */
    protected void postColorAnimRunnable(View view, int fromColor, int toColor) {
        colorAnimHandler.post(new ColorAnimRunnable(view, fromColor, toColor));
    }

    /**
     * 切换ActionBar的隐藏和显示
     */
    protected void postToggleActionBarRunnable(){
        // Runs the toggle on a later turn of the handler's loop rather than inline.
        colorAnimHandler.post(mToggleActionBarRunnable);
    }


    /**
     * The three tracking methods build the same map and differ only in the v19 value: 6 here, 8
     * for close and 9 for home close.
     */
    protected void sendParamsSwitchButtonOpen(String buttonType) {
        // Create post data
        Map<String,String> postData = new HashMap<String,String>();
        postData.put("v1",String.valueOf(dataCollection.getId()));
        postData.put("v14",buttonType);
        postData.put("v19","6");
        postData.put("v20",dataCollection.getVersionName());
        // Send post data
        TCUManager3.getInstance().trackGeneric(postData);
    }

    protected void sendParamsSwitchButtonClose(String buttonType) {
        // Create post data
        Map<String,String> postData = new HashMap<String,String>();
        postData.put("v1",String.valueOf(dataCollection.getId()));
        postData.put("v14",buttonType);
        postData.put("v19","8");
        postData.put("v20",dataCollection.getVersionName());
        // Send post data
        TCUManager3.getInstance().trackGeneric(postData);
    }

    protected void sendParamsSwitchButtonHomeClose(String buttonType) {
        // Create post data
        Map<String,String> postData = new HashMap<String,String>();
        postData.put("v1",String.valueOf(dataCollection.getId()));
        postData.put("v14",buttonType);
        postData.put("v19","9");
        postData.put("v20",dataCollection.getVersionName());
        // Send post data
        TCUManager3.getInstance().trackGeneric(postData);
    }
}
