/*
 * Hosts the settings screen as a top-level preference list that leads to nested preference pages
 * and to one-off actions. Tapping a category swaps in a PrefsFragmentInner built from that
 * category's XML and pushes it onto the back stack. The home button pops that stack before it
 * navigates up. A PreferencesUtils held in a static field is created by the activity and also used
 * by the nested fragment's reset buttons.
 */
package mobi.evnevik.android.tinyapp.flashlight;

import android.content.Intent;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.NavUtils;
import android.support.v4.preference.PreferenceFragment;
import android.view.MenuItem;

import mobi.evnevik.android.tinyapp.flashlight.util.PreferencesUtils;
import mobi.evnevik.android.tinyapp.flashlight.util.Utils;

public class SettingsActivity extends AbsBaseActivity {

    /**
     * Static, so the static PrefsFragmentInner can reach it. It is set in the activity's onCreate,
     * and the reset handlers use it.
     */
    private static PreferencesUtils preferencesUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On a recreate, the fragment manager restores its own fragments, so adding another
        // PrefsFragment here would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new PrefsFragment()).commit();
        }

        preferencesUtils = new PreferencesUtils(this);

        Utils.fullScreenChange(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            FragmentManager fm = getSupportFragmentManager();
            // An open inner page is popped back to the category list first, and up navigation only
            // happens from the top level.
            if (fm.getBackStackEntryCount() > 0) {
                getSupportFragmentManager().popBackStack();
            } else {
                NavUtils.navigateUpFromSameTask(this);
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public static class PrefsFragment extends PreferenceFragment implements Preference.OnPreferenceClickListener {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.pref_entry);

            // Each key must exist in pref_entry; findPreference returns null for a missing key,
            // and this would then throw.
            findPreference("pref_key_cate_led_lights_torch").setOnPreferenceClickListener(this);
            findPreference("pref_key_cate_screen_lights_screen").setOnPreferenceClickListener(this);
            findPreference("pref_key_cate_screen_lights_traffic").setOnPreferenceClickListener(this);
            findPreference("pref_key_cate_screen_lights_police").setOnPreferenceClickListener(this);
            findPreference("pref_key_help").setOnPreferenceClickListener(this);
            findPreference("pref_key_cate_other_shortcut").setOnPreferenceClickListener(this);

            findPreference("pref_key_cate_led_lights_flash").setOnPreferenceClickListener(this);
            findPreference("pref_key_cate_led_lights_comm").setOnPreferenceClickListener(this);
            findPreference("set_full_screen").setOnPreferenceClickListener(this);
            findPreference("pref_key_share").setOnPreferenceClickListener(this);
            findPreference("pref_key_feedback").setOnPreferenceClickListener(this);
        }

        @Override
        public void onResume() {
            super.onResume();
            getActivity().setTitle(R.string.drawer_action_setting);
        }

        @Override
        public boolean onPreferenceClick(Preference preference) {

            boolean handled = true;

            final String key = preference.getKey();
            // -1 means that no inner preference page was chosen.
            int pref_ID = -1;

            if ("pref_key_cate_led_lights_torch".equals(key)) {
                pref_ID = R.xml.pref_inner_light;
            } else if ("pref_key_cate_led_lights_comm".equals(key)){
                pref_ID = R.xml.pref_inner_flash_general;
            } else if ("pref_key_cate_led_lights_flash".equals(key)){
                pref_ID = R.xml.pref_inner_flash;
            } else if ("pref_key_cate_screen_lights_screen".equals(key)) {
                pref_ID = R.xml.pref_inner_screen;
            } else if ("pref_key_cate_screen_lights_traffic".equals(key)) {
                pref_ID = R.xml.pref_inner_traffic;
            } else if ("pref_key_cate_screen_lights_police".equals(key)) {
                pref_ID = R.xml.pref_inner_police;
            } else if ("pref_key_help".equals(key)) {
                Intent i = new Intent();
                i.setClass(getActivity(), HelpActivity.class);
                i.putExtra("from","setting");
                startActivity(i);
                // Returns at once, skipping the pref_ID check below, so this branch reports the
                // click as handled.
                return handled;
            } else if("pref_key_cate_other_shortcut".equals(key)){
                Utils.addShortcut(getActivity(), getActivity().getPackageName());
                Utils.showSnackBar(getActivity(), getResources().getString(R.string.shortcuts_toast), getResources().getString(R.string.ok));
            } else if("set_full_screen".equals(key)){
                Utils.fullScreenChange(getActivity());
            } else if("pref_key_share".equals(key)){
                Utils.shareText(getActivity(), getString(R.string.share_intent_subject), getString(R.string.share_intent_text));
            } else if("pref_key_feedback".equals(key)){
                Intent i = new Intent(getActivity(),FeedbackActivity.class);
                i.putExtra("from","setting");
                startActivity(i);
            } else {
                handled = false;
            }

            // For the action branches (shortcut, full screen, share, feedback), pref_ID stays -1,
            // so those clicks also return false after their action runs.
            if(pref_ID != -1){
                openPrefsFragmentInner(pref_ID, getActivity(), preference.getTitle());
            } else {
                handled = false;
            }

            return handled;
        }

        /**
         * Replaces the whole content area with the inner page and adds it to the back stack, so
         * back or home returns to the category list. The activity title is set to the tapped
         * preference's title.
         */
        private static void openPrefsFragmentInner(int preferencesResId, FragmentActivity activity, CharSequence breadCrumbTitle) {
            Bundle args = new Bundle();
            args.putInt("pref_id", preferencesResId);

            PrefsFragmentInner prefsFragment = new PrefsFragmentInner();
            prefsFragment.setArguments(args);

            FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(android.R.id.content, prefsFragment);
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
            activity.setTitle(breadCrumbTitle);
        }

    }

    public static class PrefsFragmentInner extends PreferenceFragment implements Preference.OnPreferenceClickListener{

        private ListPreference brightnessListPreference;

        private ListPreference flashListPreference;
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The XML id comes from openPrefsFragmentInner, which is the only place these
            // arguments are set.
            int pref_id = getArguments().getInt("pref_id");

            addPreferencesFromResource(pref_id);

            // Only some inner XML files define these reset buttons. findPreference returns null
            // for the others, and the NullPointerException is caught and ignored here.
            try {
                findPreference("brightness_default_settings").setOnPreferenceClickListener(this);
            } catch (Exception e){

            }

            try {
                findPreference("flash_default_settings").setOnPreferenceClickListener(this);
            } catch (Exception e){

            }

            // Either of these can be null when the loaded XML has no such key. The reset handlers
            // only touch the one that matches their own page.
            brightnessListPreference = (ListPreference) findPreference("last_screen_light");
            flashListPreference = (ListPreference) findPreference("last_flash_frequency_value");
        }

        @Override
        public boolean onPreferenceClick(Preference preference) {

            String key = preference.getKey();

            if("brightness_default_settings".equals(key)){
                // Sets the list's shown value and the stored value to the same default, so the two
                // agree.
                brightnessListPreference.setValue("255");
                preferencesUtils.setLastScreenLightValue("255");
                preferencesUtils.setScreenColorValue(0xffff748e);
            } else if("flash_default_settings".equals(key)){
                flashListPreference.setValue("3");
                preferencesUtils.setLastFlashSliderBarValue("3");
            }

            // Returning false leaves the click unhandled, so the preference's default click
            // handling still runs.
            return false;
        }
    }
}
