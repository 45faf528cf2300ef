/*
 * Hosts the app's tabs in one window. Each tab's activity runs through the LocalActivityManager,
 * and its decor view is swapped into a content layout, while a bottom RadioGroup of TabBarButtons
 * drives selection. Subclasses call addTab, then setupTabs; after that, selectTab runs on every
 * check change. selectTab shows the tab's activity, slides an indicator image between fixed
 * offsets, plays an optional tap sound, and appends the tab digit to a history string. onStart
 * seeds that history and onStop hands it to AppData with other statistics for
 * SdkManager.reportUsageStats. An ad config requested in onCreate arrives in onConfigLoaded and
 * decides whether the top and bottom banners are shown.
 */
package mobi.evnevik.android.tinyapp.flashlight;

import android.app.ActivityGroup;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.media.SoundPool.OnLoadCompleteListener;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mobi.evnevik.android.fw3.AdConfig;
import mobi.evnevik.android.fw3.AdConfigListener;
import mobi.evnevik.android.fw3.SdkManager;
import mobi.evnevik.android.fw3.control.BottomBannerDialog;
import mobi.evnevik.android.fw3.control.ExitDialog;
import mobi.evnevik.android.fw3.control.TopBannerDialog;
import mobi.evnevik.android.fw3.report.params.EventParams;
import mobi.evnevik.android.tinyapp.flashlight.bean.AppData;
import mobi.evnevik.android.tinyapp.flashlight.util.PrefUtils;

public class TabBarActivity extends ActivityGroup implements RadioGroup.OnCheckedChangeListener, View.OnClickListener, AdConfigListener {
    private LinearLayout contentLayout;
    private ImageView indicator;
    private RadioGroup.LayoutParams tabLayoutParams;
    /**
     * Starts at 64 px. setupTabs replaces it with an equal share of the screen width when all tabs
     * fit at 64 px each.
     */
    private int buttonWidth = 64;
    private RadioGroup tabGroup;
    /**
     * Raw list of TabBarButton, filled by addTab and turned into views by setupTabs.
     */
    private List tabButtons;
    int animationCount = 0;
    /**
     * Index of the tab the indicator currently sits on. selectTab uses it as the animation start
     * point, and setupTabs sets it before the first selection.
     */
    private int lastTab;
    private int currentTab;
    /**
     * Indicator offset for tab 2. It is set only in the constructor, so it stays 0.
     */
    private int centerOffset;
    private boolean flashlightDefault;
    private SoundPool soundPool;
    /**
     * One fifth of the screen width, e.g. 720 px gives 144 and doubleTabWidth 288. These are the
     * indicator offsets for the tabs beside and two away from the centre.
     */
    private int tabWidth;
    private int doubleTabWidth;
    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;
    private SensorManager sensorManager;
    private Sensor orientationSensor;
    private AppData appData;
    private Intent intent;
    /**
     * One digit per shown tab, in order, e.g. "2013". It is rebuilt in onStart and saved in
     * onStop.
     */
    private StringBuffer tabHistory;
    private ImageView weixinIcon;
    private int weixinShowCount; // 微信推荐语展示次数
    /**
     * Null until onConfigLoaded accepts a config. adLoaded records that one has been taken.
     */
    AdConfig adConfig;
    private boolean adLoaded;

    public TabBarActivity() {
        weixinShowCount = 0;
        intent = new Intent();
        lastTab = 2;
        centerOffset = 0;
        adLoaded = false;
    }

    /**
     * Any non-null "usingscene" extra, whatever its value, sets the using scene to "2". Without
     * the extra the stored scene is left as it was. Runs from onCreate and, for a reused activity,
     * from onNewIntent.
     */
    private void handleUsingScene() {
        String usingScene = getIntent().getStringExtra("usingscene");
        if (usingScene != null) {
            appData.setUsingScene("2");
            Log.e("main_usingscene", usingScene);
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.u_tabbar);

        appData = (AppData) this.getApplicationContext();
        appData.setTabBarActive(true);
        tabHistory = new StringBuffer();
        tabHistory.ensureCapacity(100);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        prefs = getSharedPreferences("mobi.evnevik.android.tinyapp.flashlight_preferences",
                Context.MODE_PRIVATE);
        editor = getSharedPreferences("mobi.evnevik.android.tinyapp.flashlight_preferences",
                Context.MODE_PRIVATE).edit();
        // isFirstOpenFlash is forced to true here and again in onDestroy.
        editor.putBoolean("isFirstOpenFlash", true);
        editor.commit();
        contentLayout = (LinearLayout) findViewById(R.id.u_tab_bar_content);
        indicator = (ImageView) findViewById(R.id.tab_bar_indicator_content);
        tabGroup = (RadioGroup) findViewById(R.id.u_tab_bar_radio);
        tabGroup.setOnCheckedChangeListener(this);
        weixinIcon = (ImageView) findViewById(R.id.u_tab_bar_weixin_icon);
        weixinIcon.setOnClickListener(this);
        tabButtons = new ArrayList();
        // Fixed at five tabs regardless of how many addTab calls follow.
        tabWidth = getWindowManager().getDefaultDisplay().getWidth() / 5;
        doubleTabWidth = tabWidth * 2;
        flashlightDefault = PrefUtils.isFlashlightDefault(this);
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        // Records "1" or "0" for the orientation sensor. This is reported as v4 in onStop.
        orientationSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
        if (orientationSensor != null) {
            appData.setHasOrientationSensor("1");
        } else {
            appData.setHasOrientationSensor("0");
        }

        // Up to 10 simultaneous streams on the music stream; used only for the tab tap sound in
        // selectTab.
        soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 5);
        handleUsingScene();
        // Both banner containers start hidden; the ad config tasks started from onConfigLoaded
        // decide whether to show them.
        findViewById(R.id.u_tab_bar_top_container).setVisibility(View.GONE);
        findViewById(R.id.u_d_bottom_banner).setVisibility(View.GONE);
        findViewById(R.id.u_d_bottom_banner).setOnClickListener(this);
        findViewById(R.id.u_tab_bar_top_container).setOnClickListener(this);
        String from = getIntent().getStringExtra("from");
        Map map = new HashMap();
        // The launching "from" extra becomes isnotifycku "1" or "2" in the config request; any
        // other value sends an empty map.
        if ("tcu3.notifycku".equals(from)) {
            map.put("isnotifycku", "1");
        }

        if ("tcu3.notifyopen".equals(from)) {
            map.put("isnotifycku", "2");
        }

        adLoaded = false;
        // The SDK is initialised before the request. Because this activity is the listener, the
        // result comes back through onConfigLoaded.
        SdkManager.getInstance().init(getApplicationContext());
        SdkManager.getInstance().requestConfig(this, map);
    }

    protected void onDestroy() {
        super.onDestroy();
        // The pool is released here, which is why each selectTab reloads the tap sound into it.
        soundPool.release();
        appData.setTabBarActive(false);
        editor.putBoolean("isFirstOpenFlash", true);
        editor.commit();
        editor.putBoolean("isFirstUser", false);
        editor.commit();
    }

    public void onPause() {
        super.onPause();
        // Resetting the count lets the next onResume count as a first show again.
        weixinShowCount = 0;
    }

    /**
     * Shows tab `tab`, which equals both the button's id and its child index in tabGroup, then
     * moves the indicator and plays the tap sound. It is reached through onCheckedChanged and from
     * setupTabs.
     */
    private void selectTab(int tab) {
        currentTab = tab;
        if (currentTab <= 4) {
            // When the user tapped the button it is already checked, and RadioGroup does not
            // notify again for the same id, so this does not recurse.
            tabGroup.check(tab);
            contentLayout.removeAllViews();
            TabBarButton btn = (TabBarButton) tabGroup.getChildAt(tab);
            Intent intent = btn.getIntent();
            // The button's label (its target class name) is the activity id. The returned window's
            // decor view becomes contentLayout's only child, replacing the previous tab's view.
            Window w = getLocalActivityManager().startActivity(btn.getLabel(),
                    intent);
            View wd = w.getDecorView();
            contentLayout.addView(wd, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT,
                    LinearLayout.LayoutParams.FILL_PARENT));
        }
        if (currentTab != 4) {
            // Runs for every tab except 4.
            reportWeixinCount();
        }
        Animation indicatorAnim = null;

        // Indicator x offsets per tab: 0 → -doubleTabWidth, 1 → -tabWidth, 2 → centerOffset, 3 →
        // tabWidth, 4 → doubleTabWidth. Each animation runs from lastTab's offset to the new
        // tab's. Example on a 720 px screen: going from tab 2 to tab 0 translates from 0 to -288.
        // Each case also appends its digit to tabHistory.
        switch (currentTab) {
            case 0:
                tabHistory.append("0");

                if (lastTab == 1) {
                    indicatorAnim = new TranslateAnimation(-tabWidth, -doubleTabWidth, 0.0F, 0.0F);
                } else if (lastTab == 2) {
                    indicatorAnim = new TranslateAnimation(centerOffset, -doubleTabWidth, 0.0F, 0.0F);
                } else if (lastTab == 3) {
                    indicatorAnim = new TranslateAnimation(tabWidth, -doubleTabWidth, 0.0F, 0.0F);
                } else if (lastTab == 4) {
                    indicatorAnim = new TranslateAnimation(doubleTabWidth, -doubleTabWidth, 0.0F, 0.0F);
                }
                break;
            case 1:
                tabHistory.append("1");

                if (lastTab == 0) {
                    indicatorAnim = new TranslateAnimation(-doubleTabWidth, -tabWidth, 0.0F, 0.0F);
                } else if (lastTab == 1) {
                    indicatorAnim = new TranslateAnimation(-tabWidth, -tabWidth, 0.0F, 0.0F);
                } else if (lastTab == 2) {
                    indicatorAnim = new TranslateAnimation(centerOffset, -tabWidth, 0.0F, 0.0F);
                } else if (lastTab == 3) {
                    indicatorAnim = new TranslateAnimation(tabWidth, -tabWidth, 0.0F, 0.0F);
                } else if (lastTab == 4) {
                    indicatorAnim = new TranslateAnimation(doubleTabWidth, -tabWidth, 0.0F, 0.0F);
                }
                break;
            case 2:
                tabHistory.append("2");

                if (lastTab == 0) {
                    indicatorAnim = new TranslateAnimation(-doubleTabWidth, centerOffset, 0.0F, 0.0F);
                } else if (lastTab == 1) {
                    indicatorAnim = new TranslateAnimation(-tabWidth,
                            centerOffset, 0.0F, 0.0F);
                } else if (lastTab == 2) {
                    indicatorAnim = new TranslateAnimation(centerOffset,
                            centerOffset, 0.0F, 0.0F);
                } else if (lastTab == 3) {
                    indicatorAnim = new TranslateAnimation(tabWidth,
                            centerOffset, 0.0F, 0.0F);
                } else if (lastTab == 4) {
                    indicatorAnim = new TranslateAnimation(doubleTabWidth,
                            centerOffset, 0.0F, 0.0F);
                }
                break;
            case 3:
                tabHistory.append("3");

                if (lastTab == 0) {
                    indicatorAnim = new TranslateAnimation(-doubleTabWidth,
                            tabWidth, 0.0F, 0.0F);
                } else if (lastTab == 1) {
                    indicatorAnim = new TranslateAnimation(-tabWidth, tabWidth,
                            0.0F, 0.0F);
                } else if (lastTab == 2) {
                    indicatorAnim = new TranslateAnimation(centerOffset,
                            tabWidth, 0.0F, 0.0F);
                } else if (lastTab == 4) {
                    indicatorAnim = new TranslateAnimation(doubleTabWidth,
                            tabWidth, 0.0F, 0.0F);
                }
                break;
            case 4:
                tabHistory.append("4");
                if (lastTab == 0) {
                    indicatorAnim = new TranslateAnimation(-doubleTabWidth,
                            doubleTabWidth, 0.0F, 0.0F);
                } else if (lastTab == 1) {
                    indicatorAnim = new TranslateAnimation(-tabWidth,
                            doubleTabWidth, 0.0F, 0.0F);
                } else if (lastTab == 2) {
                    indicatorAnim = new TranslateAnimation(centerOffset,
                            doubleTabWidth, 0.0F, 0.0F);
                } else if (lastTab == 3) {
                    indicatorAnim = new TranslateAnimation(tabWidth,
                            doubleTabWidth, 0.0F, 0.0F);
                }
                break;
            default:
                break;
        }
        // Updated before the animation starts, so the next call animates from this tab.
        lastTab = currentTab;
        // fillAfter keeps the indicator at its end offset once the 150 ms slide ends. Without it,
        // the indicator would snap back to its layout position.
        indicatorAnim.setFillAfter(true);
        indicatorAnim.setDuration(150L);
        indicator.startAnimation(indicatorAnim);
        animationCount++;

        // Loading is asynchronous, so playback waits for the load-complete callback. The
        // preference is read now, at selection time, and it decides whether that callback plays
        // the sound.
        final int soundId = soundPool.load(TabBarActivity.this, R.raw.tabbar_tap_01, 0);
        final boolean playSound = prefs.getBoolean("bottom_play_sound", false);
        soundPool.setOnLoadCompleteListener(new OnLoadCompleteListener() {

            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId,
                                       int status) {
                if (playSound) {
                    soundPool.play(soundId, 1f, 1f, 1,
                            0, 1f);
                }
            }
        });

    }

    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // checkedId is the tab index, because setupTabs gave every button its index as id.
        selectTab(checkedId);
    }

    /**
     * Only queues the button; nothing is shown until setupTabs adds the queued buttons to
     * tabGroup.
     */
    public void addTab(int[] drawables, Intent intent) {
        TabBarButton btn = new TabBarButton(this);
        btn.setupButton(drawables, intent);
        tabButtons.add(btn);
    }

    /**
     * Lays out every queued button with one shared size and then selects the starting tab. It must
     * run after all addTab calls.
     */
    public void setupTabs() {
        tabGroup.removeAllViews();

        WindowManager wm = this.getWindowManager();
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();
        // Example: a 720 px wide screen fits 11 buttons at 64 px; with 5 tabs each button becomes
        // 720 / 5 = 144 px wide.
        int buttonsThatFit = width / 64;
        if (tabButtons.size() < buttonsThatFit) {
            buttonWidth = width / tabButtons.size();
        }
        // Static field, so every TabBarDrawable shares this width.
        TabBarDrawable.buttonWidth = buttonWidth;
        tabLayoutParams = new RadioGroup.LayoutParams(buttonWidth,
                LayoutParams.WRAP_CONTENT);
        // Exact resolutions override the height and top margin. 240x320 also forces a width of 47
        // px; all other sizes get height 90 with a 5 px margin.
        if (width == 240 && height == 320) {
            tabLayoutParams = new RadioGroup.LayoutParams(47,
                    LayoutParams.WRAP_CONTENT);
            tabLayoutParams.height = 55;
            tabLayoutParams.setMargins(0, 0, 0, 0);
        } else if (width == 320 && height == 480) {
            tabLayoutParams.height = 75;
            tabLayoutParams.setMargins(0, 0, 0, 0);
        } else if (width == 720 && height == 1280) {
            tabLayoutParams.height = 110;
            tabLayoutParams.setMargins(0, 10, 0, 0);
        } else if (width == 1080 && height == 1920) {
            tabLayoutParams.height = 155;
            tabLayoutParams.setMargins(0, 30, 0, 0);
        } else if (width == 800 && height == 1280) {
            tabLayoutParams.height = 110;
            tabLayoutParams.setMargins(0, 10, 0, 0);
        } else {
            tabLayoutParams.height = 90;
            tabLayoutParams.setMargins(0, 5, 0, 0);
        }
        for (int i = 0; i < tabButtons.size(); i++) {
            TabBarButton button = (TabBarButton) tabButtons.get(i);
            // The id equals the insertion index, which selectTab relies on in tabGroup.check and
            // getChildAt.
            button.setId(i);
            tabGroup.addView(button, i, tabLayoutParams);
        }
        // lastTab is set to the target first, so the first animation starts and ends at the same
        // offset (the 1→1 and 2→2 branches in selectTab).
        if (flashlightDefault) {
            lastTab = 2;
            selectTab(2);
        } else {
            lastTab = 1;
            selectTab(1);
        }
    }

    /**
     * The new history starts with the tab already showing, e.g. currentTab 2 gives "2", and a
     * later switch to tab 0 makes it "20".
     */
    protected void onStart() {
        super.onStart();
        tabHistory = new StringBuffer();
        tabHistory.ensureCapacity(100);
        if (currentTab == 0) {
            tabHistory.append("0");
        } else if (currentTab == 1) {
            tabHistory.append("1");
        } else if (currentTab == 2) {
            tabHistory.append("2");
        } else if (currentTab == 3) {
            tabHistory.append("3");
        } else if (currentTab == 4) {
            tabHistory.append("4");
        }
    }

    protected void onStop() {
        super.onStop();
        // Stored in AppData first, because v6 below is read back from there.
        appData.setTabHistory(tabHistory);
        Map clickMap = new HashMap();
        clickMap.put("v1", appData.getHasFlash());
        clickMap.put("v2", appData.getZteDevice());
        clickMap.put("v3", appData.getZteFlashlight());
        clickMap.put("v4", appData.getHasOrientationSensor());
        clickMap.put("v5", appData.getStatV5());
        clickMap.put("v6", appData.getTabHistory().toString());
        clickMap.put("v7", appData.getStatV7());
        clickMap.put("v8", appData.getStatV8());
        clickMap.put("v9", String.valueOf(appData.getStatV9()));
        clickMap.put("v10", String.valueOf(appData.getStatV10()));
        clickMap.put("v11", appData.getStatV11());
        clickMap.put("v12", appData.getStatV12());
        clickMap.put("v13", String.valueOf(appData.getStatV13()));
        clickMap.put("v14", appData.getStatV14());
        clickMap.put("v15", String.valueOf(appData.getStatV15()));
        clickMap.put("v16", appData.getUsingHistory().toString());
        clickMap.put("v17", appData.getUsingScene());
        clickMap.put("v20", "0803");
        // Keys v1 to v17 and v20 go out as strings; long stats are converted with String.valueOf.
        SdkManager.getInstance().reportUsageStats(clickMap);
        SdkManager.onStop(this);

    }

    /**
     * 微信提醒
     */
    private void reportWeixinCount() {
        // Every call hides the icon and counts calls since the last pause. Only the first call
        // after a pause logs the show message.
        weixinIcon.setVisibility(View.INVISIBLE);
        weixinShowCount++;
        Log.e("count1", weixinShowCount + "");

        if (weixinShowCount == 1) {
            Log.e("count1", "发送微信展示");
        }
    }

    protected void onResume() {
        super.onResume();
        reportWeixinCount();
        SharedPreferences prefs = getSharedPreferences("mobi.evnevik.android.tinyapp.flashlight_preferences", Context.MODE_PRIVATE);
        // Maps the stored choice to milliseconds: "0" 10 s, "1" 30 s, "2" 60 s, "3" 3 min, "4"
        // (the default) 5 min. Any other value leaves 0.
        String sleepTimeValue = prefs.getString("screenTimeout", "4");
        int screenTimeout = 0;
        if (sleepTimeValue.equals("0")) {
            screenTimeout = 10000;
        } else if (sleepTimeValue.equals("1")) {
            screenTimeout = 30000;
        } else if (sleepTimeValue.equals("2")) {
            screenTimeout = 60000;
        } else if (sleepTimeValue.equals("3")) {
            screenTimeout = 180000;
        } else if (sleepTimeValue.equals("4")) {
            screenTimeout = 300000;
        }
        // Writes the device-wide screen-off timeout on every resume, not just for this app.
        Settings.System.putInt(getContentResolver(),
                Settings.System.SCREEN_OFF_TIMEOUT, screenTimeout);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is always consumed and opens the exit dialog. Before a config arrives, its
            // content and meta are null.
            ExitDialog exitDialog = new ExitDialog(this,
                    adConfig != null ? adConfig.getExitContent() : null,
                    adConfig != null ? adConfig.getMeta() : null);
            exitDialog.setCanceledOnTouchOutside(false);
            exitDialog.setExitListener(new ExitDialogListener(this));
            exitDialog.show();

            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the intent makes getIntent in handleUsingScene see the newest extras.
        setIntent(intent);
        handleUsingScene();
    }

    /**
     * Takes the first non-null config. A later one replaces it only when the current config
     * reports isReplaceable. The first acceptance is signalled to the SDK, and a banner task is
     * posted for each enabled banner.
     */
    @Override
    public void onConfigLoaded(AdConfig config) {

        // A finishing activity ignores configs.
        if (isFinishing()) {
            return;
        }
        if (null != config && (!adLoaded || (adConfig != null && adConfig.isReplaceable()))) {
            SdkManager.getInstance().onConfigReceived();

            this.adConfig = config;
            adLoaded = true;

            if (config.getTopBanner().isEnabled()) {
                // Posted to the UI thread because the banner tasks work on views.
                runOnUiThread(new ShowTopBannerTask(this));
            }
            if (config.getBottomBanner().isEnabled()) {
                runOnUiThread(new ShowBottomBannerTask(this));
            }

        }
    }

    /**
     * Clicks on the weixin icon do nothing. The top and bottom banner containers each open their
     * dialog with the current adConfig's data and report an event.
     */
    public void onClick(View v) {
        if (v.getId() != R.id.u_tab_bar_weixin_icon) {
            if (v.getId() == R.id.u_tab_bar_top_container) {
                TopBannerDialog topDialog = new TopBannerDialog(TabBarActivity.this, R.style.ad_dialog_style,
                        adConfig.getTopBanner().getData(), adConfig.getMeta());
                topDialog.setCanceledOnTouchOutside(false);
                topDialog.show();
                // Top banner clicks report event type "1" with e1 "2".
                Map params = EventParams.create("1", adConfig.getMeta());
                params.put("e1", "2");
                SdkManager.getInstance().reportTopBannerEvent(params);
                // 点击后移除容器中的最后一个子视图
                if (v instanceof ViewGroup) {
                    ViewGroup parent = (ViewGroup) v;
                    if (parent.getChildCount() >= 2) {
                        parent.removeViewAt(parent.getChildCount() - 1);
                    }
                }
            } else if (v.getId() == R.id.u_d_bottom_banner) {
                // Bottom banner clicks report event type "2" with no extra parameters.
                BottomBannerDialog bottomDialog = new BottomBannerDialog(this,
                        adConfig.getBottomBanner().getData(), adConfig.getMeta());
                bottomDialog.setCanceledOnTouchOutside(false);
                bottomDialog.show();
                Map map = EventParams.create("2", adConfig.getMeta());
                SdkManager.getInstance().reportBottomBannerEvent(map);
            }
        }
    }

}
