// Small replacement for support-v4-preferencefragment's PreferenceFragment: a support Fragment
// that inflates preference XML into a PreferenceScreen (stored in the app's default shared
// preferences) and shows it in a ListView.
package android.support.v4.preference;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

public class PreferenceFragment extends Fragment {
	private PreferenceManager mManager;
	private PreferenceScreen mScreen;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mManager = new PreferenceManager(getActivity(), 100);
	}

	public void addPreferencesFromResource(int preferencesResId) {
		mScreen = mManager.inflateFromResource(getActivity(), preferencesResId, mScreen);
	}

	public Preference findPreference(CharSequence key) {
		return mScreen.findPreference(key);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ListView list = new ListView(getActivity());
		mScreen.bind(list);
		return list;
	}
}
