/*
 * Shows the settings screen built from R.xml.setting, titled with the menu_rec string, and
 * attaches a click listener to the "setcolor" preference. Clicking the "Share" preference opens a
 * chooser for a plain-text send whose subject and text come from string resources.
 */
package mobi.evnevik.android.tinyapp.flashlight;

import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;

public class SettingActivity extends PreferenceActivity{
	private Preference colorPreference;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.setting);

		this.setTitle(this.getString(R.string.menu_rec));
		colorPreference = findPreference("setcolor");
		colorPreference.setOnPreferenceClickListener(new ColorPreferenceClickListener(this));		
	}
	
    @Override  
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {   
		if (preference.getKey().equals("Share")) { 							
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/*"); 
			String shareSubject = this.getString(R.string.share_chooser_title);
			
			intent.putExtra(Intent.EXTRA_SUBJECT, shareSubject);
			intent.putExtra(Intent.EXTRA_TEXT, this.getString(R.string.share_chooser_text));

			startActivity(Intent.createChooser(intent, this.getTitle()));
		}        
    	// Every click, Share included, still reaches the superclass so its default handling runs.
    	return super.onPreferenceTreeClick(preferenceScreen, preference);  
    }  

}
