/*
 * Decides at start whether to show a user agreement or go straight to TorchActivity. Only when the
 * default locale's language is Chinese and the default shared preferences hold no true
 * "userAgreementAgree" does it show the agreement layout, with a tappable link and an agree
 * button. Every other case calls launchTorch at once. acceptAgreement stores that flag and then
 * launches the torch, so later starts skip the agreement.
 */
package mobi.evnevik.android.tinyapp.flashlight;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.Locale;

public class LicenseActivity extends Activity {
	private ImageButton agreeButton;
	private TextView agreementText;
	/**
	 * Static, so it points at the named preferences file opened by the latest onCreate; the
	 * agreement flag lives in the default preferences instead.
	 */
	public static SharedPreferences prefs;
	public boolean showHelp;	
	
	final void launchTorch() {
		String referFrom = getIntent().getStringExtra("from");
		String referer = getIntent().getStringExtra("stat");
		String referer2 = getIntent().getStringExtra("rid_n2");

		Intent tIntent = new Intent(this, TorchActivity.class);
		tIntent.putExtra("from", referFrom);
		tIntent.putExtra("stat", referer);
		tIntent.putExtra("rid_n2", referer2);
		startActivity(tIntent);
		// Finishing removes this screen, so Back from the torch does not return to it.
		finish();
	}

	/* Remembers that the user agreement was accepted, then opens the torch */
	static void acceptAgreement(LicenseActivity activity) {
		PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext()).edit()
				.putBoolean("userAgreementAgree", true).commit();
		activity.launchTorch();
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
		Locale l = Locale.getDefault();
		Boolean chinese = false;
		if (l.getLanguage().equals(Locale.CHINESE.getLanguage()))
			chinese = true;
		
		prefs = getSharedPreferences("mobi.evnevik.android.solarcharge_preferences", Context.MODE_PRIVATE);
		showHelp = prefs.getBoolean("SetHelp", true);
		
		if (chinese) {
		    // Shadows the static field: this reads the app's default preferences, not the named
		    // file opened above.
		    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		    boolean userAgreementChecked = prefs.getBoolean("userAgreementAgree", false /*default value*/ );
	    
		    if (userAgreementChecked == false) {
		    	setContentView(R.layout.activity_user_agreement);
		        
		        agreeButton = (ImageButton)findViewById(R.id.agree_button);
		        agreementText = (TextView)findViewById(R.id.agreement_text);
		        agreementText.setText(Html.fromHtml("<a href=\"http://cn.vendor.example/eula\">" + getString(R.string.user_agreement) + "</a>"));
		        agreementText.setMovementMethod(LinkMovementMethod.getInstance());
		        agreeButton.setOnClickListener(new AgreeClickListener(this));
		    } else {
		    	launchTorch();
		    }
    } else
    	launchTorch();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }	
}
