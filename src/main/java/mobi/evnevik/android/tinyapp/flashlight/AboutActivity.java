/*
 * Shows an about screen with the app version and a link that opens in an outside viewer. onCreate
 * inflates the layout, binds the views and then fills in the version text, and onResume reapplies
 * the app's full-screen setting every time the screen comes back.
 */
package mobi.evnevik.android.tinyapp.flashlight;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import mobi.evnevik.android.tinyapp.flashlight.util.Utils;

public class AboutActivity extends AbsBaseActivity implements View.OnClickListener {

    private LinearLayout shareLayout;

    private TextView versionText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        initView();
        init();
    }

    private void initView() {
        versionText = (TextView) findViewById(R.id.about_version);
        shareLayout = (LinearLayout) findViewById(R.id.about_share_layout);
        shareLayout.setOnClickListener(this);
    }

    private void init() {
        // Utils.showVersionName returns a Runnable. Because onCreate already runs on the UI thread,
        // runOnUiThread runs it at once instead of posting it.
        runOnUiThread(Utils.showVersionName(this, versionText));
    }

    @Override
    protected void onResume() {
        super.onResume();
        Utils.fullScreenChange(this);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Tapping the share row opens the link stored in the more_link string with
            // ACTION_VIEW, so whichever installed app handles that URI shows it.
            case R.id.about_share_layout:
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.more_link)));
                startActivity(i);
                break;
        }
    }
}
