/*
 * Sets up the app's entry screen. It records device facts into the shared AppData application
 * object: whether the camera flash feature exists, and whether the model contains, or the brand
 * equals, a fixed brand string. It then queues five tabs with TabBarActivity.addTab and calls
 * setupTabs to build them. The SOS and flashlight tabs switch to their Zte* activities only when
 * both checks pass. Each start resets the usage statistics that TabBarActivity reports in onStop.
 */
package mobi.evnevik.android.tinyapp.flashlight;

import android.content.Intent;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import mobi.evnevik.android.tinyapp.flashlight.activity.FlashlightActivity;
import mobi.evnevik.android.tinyapp.flashlight.activity.MoreActivity;
import mobi.evnevik.android.tinyapp.flashlight.activity.ScreenActivity;
import mobi.evnevik.android.tinyapp.flashlight.activity.SettingActivity;
import mobi.evnevik.android.tinyapp.flashlight.activity.SosActivity;
import mobi.evnevik.android.tinyapp.flashlight.activity.ZteFlashlight;
import mobi.evnevik.android.tinyapp.flashlight.activity.ZteSosActivity;
import mobi.evnevik.android.tinyapp.flashlight.bean.AppData;

/**
 * 入口
 */
public class Main extends TabBarActivity {
    public static int launchCount = 0;
    private boolean isZte = false;

    private AppData appData;
    private boolean hasFlash;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The application object is cast to AppData. The string flags ("1"/"0") stored in it here
        // are read back by TabBarActivity.onStop for its report.
        appData = (AppData) getApplicationContext();
        appData.setZteFlashlight("0");
        PackageManager packageManager = getPackageManager();
        FeatureInfo[] features = packageManager.getSystemAvailableFeatures();
        // The loop stops with "1" as soon as the flash feature appears. Otherwise every other
        // feature writes "0", so the result is "0". With an empty feature list neither setter runs
        // and hasFlash stays false.
        for (FeatureInfo f : features) {
            if (PackageManager.FEATURE_CAMERA_FLASH.equals(f.name)) {
                appData.setHasFlash("1");
                hasFlash = true;
                break;
            } else {
                appData.setHasFlash("0");
                hasFlash = false;
            }
        }
        String Model = Build.MODEL.toUpperCase();
        String Brand = Build.BRAND.toUpperCase();
        // Both values are upper-cased first. The model only needs to contain the string, but the
        // brand must match it exactly.
        if (Model.contains("ZTE") || Brand.equals("ZTE")) {
            appData.setZteDevice("1");
            isZte = true;
        } else {
            appData.setZteDevice("0");
            isZte = false;
        }

        // Both drawables of each pair go to TabBarDrawable. The addTab order below fixes the tab
        // ids given in setupTabs: SOS 0, screen 1, flashlight 2, more 3, settings 4.
        int[] iconSos = {(R.drawable.tb_sos), (R.drawable.tb_sos_p)};
        int[] iconScreen = {(R.drawable.tb_zm), (R.drawable.tb_zm_p)};
        int[] iconFlashlight = {(R.drawable.tb_deng), (R.drawable.tb_deng_p)};
        int[] iconMore = {(R.drawable.tb_gengduo), (R.drawable.tb_gengduo_p)};
        int[] iconSetting = {(R.drawable.tb_shezhi), (R.drawable.tb_shezhi_p)};

        if (isZte && hasFlash) {
            addTab(iconSos, new Intent(this, ZteSosActivity.class));
        } else {
            addTab(iconSos, new Intent(this, SosActivity.class));
        }

        addTab(iconScreen, new Intent(this, ScreenActivity.class));
        if (isZte && hasFlash) {
            // This flag was reset to "0" at the top of onCreate and becomes "1" only on this
            // branch.
            appData.setZteFlashlight("1");
            addTab(iconFlashlight, new Intent(this, ZteFlashlight.class));
        } else {
            addTab(iconFlashlight, new Intent(this, FlashlightActivity.class));
        }

        addTab(iconMore, new Intent(this, MoreActivity.class));
        addTab(iconSetting, new Intent(this, SettingActivity.class));

        // Must follow every addTab call, because it lays out only the buttons already queued and
        // then selects the starting tab.
        setupTabs();
    }

    protected void onStart() {
        super.onStart();

        // super.onStart rebuilds the tab history first. Then each stat and the using history
        // return to -5 on every start, so the onStop report carries -5 for any value not updated
        // in between.
        StringBuffer historyUsing = new StringBuffer("-5");
        appData.setStatV5("-5");
        appData.setStatV7("-5");
        appData.setStatV8("-5");
        appData.setStatV9(-5L);
        appData.setStatV10(-5L);
        appData.setStatV11("-5");
        appData.setStatV12("-5");
        appData.setStatV13(-5L);
        appData.setStatV14("-5");
        appData.setStatV15(-5L);
        appData.setUsingHistory(historyUsing);
    }
}
