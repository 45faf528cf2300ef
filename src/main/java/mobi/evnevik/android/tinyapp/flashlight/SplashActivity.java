/*
 * Shows a start screen whose text fades in, records the application-wide id and clears the
 * send-support-flash preference. After three seconds it forwards the launch intent's extras to
 * HelpActivity and closes itself. onCreate prepares the views and state, and onPostCreate
 * registers the activity with TCUManager3 and schedules the hand-off on the shared handler.
 * onDestroy clears that handler, so a pending hand-off cannot fire once the activity is gone.
 */
package mobi.evnevik.android.tinyapp.flashlight;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import mobi.evnevik.android.fw3.TCUManager3;
import mobi.evnevik.android.tinyapp.flashlight.data.DataCollection;
import mobi.evnevik.android.tinyapp.flashlight.util.PreferencesUtils;
import mobi.evnevik.android.tinyapp.flashlight.util.Utils;

public class SplashActivity extends AbsBaseActivity {

    private TextView startText;
    private YoYo.YoYoString rope;
    private DataCollection dataCollection;
    private PreferencesUtils preferencesUtils;
    private final Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
        preferencesUtils = new PreferencesUtils(this);

        // The application object is cast to DataCollection, so the manifest must declare that
        // class as the application or this cast throws ClassCastException.
        dataCollection = (DataCollection)getApplicationContext();
        dataCollection.setId();

        preferencesUtils.setIsSendSupportFlash(false);
        startText = (TextView) findViewById(R.id.start_text);
        // The two-second fade ends before the three-second hand-off, so the text stays fully
        // visible for about one second.
        rope = YoYo.with(Techniques.FadeIn).duration(2000).playOn(startText);

	}

	@Override
	protected void onResume() {
		super.onResume();
		Utils.fullScreenChange(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		handler.removeCallbacksAndMessages(null);
	}

	@Override
	protected boolean showActionBar() {
		return false;
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);

		TCUManager3.getInstance().setContext(this);
		TCUManager3.updateAppUseTimestamp(this);
		
		// Passes this activity's intent extras on to HelpActivity, then finish() so that back from
		// HelpActivity does not return to the splash. A destroyed splash drops the hand-off.
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				Intent intent = new Intent(SplashActivity.this, HelpActivity.class);
				intent.putExtras(getIntent());
				startActivity(intent);
				finish();
			}
		}, 3000);

	}

    /**
     * The empty override swallows the back key, so the user cannot leave the splash before the
     * hand-off.
     */
    @Override
    public void onBackPressed() {
    }


}
