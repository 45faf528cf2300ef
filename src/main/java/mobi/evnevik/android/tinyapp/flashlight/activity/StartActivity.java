/*
 * Acts as the launch screen: it sets the AppData start flag to "1" and reads isStart from its
 * preference file. When that flag is true, it posts DelayedStartRunnable after 3000 ms; otherwise
 * it goes straight to the help screen.
 */
package mobi.evnevik.android.tinyapp.flashlight.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;

import mobi.evnevik.android.fw3.FwAgent;
import mobi.evnevik.android.fw3.base.util.ActivityHelper;
import mobi.evnevik.android.tinyapp.flashlight.R;
import mobi.evnevik.android.tinyapp.flashlight.bean.AppData;

public class StartActivity extends Activity {
	private SharedPreferences preferences;
	private boolean started = false;
	private AppData appData;
	
	/**
	 * Passes along the extras of the launching intent, then finishes this activity so it is not
	 * left on the back stack.
	 */
	final void openHelp() {
        Intent intent = new Intent();
        intent.setClass(this, HelpActivity.class);
        intent.putExtras(getIntent());
        startActivity(intent);
        finish();
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(this != null) ActivityHelper.setup(this);
        FwAgent.getInstance().init(StartActivity.this);
        
        setContentView(R.layout.start_page_v2);
        appData = (AppData)getApplicationContext();
        appData.setStartFlag("1");
        preferences = getSharedPreferences("mobi.evnevik.android.thermometer_preferences", MODE_PRIVATE);
        started = preferences.getBoolean("isStart", false);
        
        if(started){
        	new Handler().postDelayed(new DelayedStartRunnable(this), 3000);
        } else {
        	// 跳转到帮助页面
        	openHelp();
        }
	}
}
