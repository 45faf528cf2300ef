/*
 * Shows a three-page picture walkthrough, with a title and body text that fade in step with the
 * current page. On launch without a "from" extra, if help has already been shown once, it goes
 * straight to the main screen. Skip, done and back all go through jump2MainActivity, and each
 * first records which one was used in clickButtonType. onDestroy then sends that value as a
 * tracking event, but only if one of those three actions set it.
 */
package mobi.evnevik.android.tinyapp.flashlight;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.viewpagerindicator.CirclePageIndicator;

import java.util.HashMap;
import java.util.Map;

import mobi.evnevik.android.fw3.TCUManager3;
import mobi.evnevik.android.tinyapp.flashlight.data.DataCollection;
import mobi.evnevik.android.tinyapp.flashlight.util.PreferencesUtils;
import mobi.evnevik.android.tinyapp.flashlight.util.Utils;

public class HelpActivity extends FragmentActivity implements View.OnClickListener, ViewSwitcher.ViewFactory {

    /**
     * Read from the launch intent in init; a null value means the screen was not opened from
     * somewhere else.
     */
    String from = null;

    private ViewSwitcher mSwitcher;

    private TextView jumpText;
    private Button jumpButton;
    private TextView doneText;
    private ImageView nextImg;

    private PreferencesUtils preferencesUtils;

    /**
     * "4" is the default and means no skip, done or back action happened. sendParams sends nothing
     * while it stays "4"; otherwise it holds "1" for skip, "2" for done or "3" for back.
     */
    private String clickButtonType = "4";

    private DataCollection dataCollection;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);

        dataCollection = (DataCollection) getApplicationContext();

        initViews();
        init();
    }

    private void initViews() {

        preferencesUtils = new PreferencesUtils(this);

        jumpText = (TextView) findViewById(R.id.jump_text);
        jumpButton = (Button) findViewById(R.id.jump_button);
        doneText = (TextView) findViewById(R.id.done_text);
        doneText.setOnClickListener(this);
        nextImg = (ImageView) findViewById(R.id.next_img);

        HelpPagerAdapter pagerAdapter = new HelpPagerAdapter(getSupportFragmentManager());
        ViewPager pager = (ViewPager) findViewById(R.id.activity_help_pager);
        pager.setAdapter(pagerAdapter);

        CirclePageIndicator indicator = (CirclePageIndicator) findViewById(R.id.activity_help_indicator);
        indicator.setFillColor(getResources().getColor(R.color.material_yellow_500_customized));
        indicator.setPageColor(getResources().getColor(R.color.dark_grey));
        indicator.setStrokeWidth(0);
        indicator.setViewPager(pager);
        indicator.setOnPageChangeListener(new TextChangeOnPageChangeListener());
        jumpButton.setOnClickListener(this);

        mSwitcher = (ViewSwitcher) findViewById(R.id.activity_help_switcher);
        mSwitcher.setFactory(this);
        Animation in = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
        Animation out = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
        mSwitcher.setInAnimation(in);
        mSwitcher.setOutAnimation(out);

        // Fills in the text for page 0, because the page listener only fires when the page
        // changes.
        updateSwitcher(0);
    }

    private void init(){
        Intent i = getIntent();
        if (i != null) {
            from = i.getStringExtra("from");
        }

        boolean isShowHelp = preferencesUtils.getIsShowHelp();
        // Only first launches, or launches with a "from" extra, stay on the walkthrough. Otherwise
        // the activity forwards to the main screen before it is drawn.
        if (from == null && !isShowHelp) {
            jump2MainActivity();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        sendParams();
    }

    @Override
    public void onBackPressed() {
        clickButtonType = "3";
        jump2MainActivity();
    }

    private void jump2MainActivity(){
        // When opened from settings, this only finishes, so the user returns to the settings
        // screen. Otherwise it brings MainActivity to the front with this intent's extras and
        // clears the show-help flag, so later plain launches skip the walkthrough.
        if(!"setting".equals(getIntent().getStringExtra("from"))){
            Intent intent = new Intent();
            intent.setClass(this,MainActivity.class);
            intent.putExtras(getIntent());
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
            preferencesUtils.setIsShowHelp(false);
        }
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Utils.fullScreenChange(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.jump_button) {
            clickButtonType = "1";
            jump2MainActivity();
        }else if(v.getId() == R.id.done_text){
            clickButtonType = "2";
            jump2MainActivity();
        }

    }

    @Override
    public View makeView() {
        // The ViewSwitcher calls this to create its two child views. Inflating with a null parent
        // leaves out the parent's layout params, and the switcher applies its own when it adds the
        // view.
        return getLayoutInflater().inflate(R.layout.inc_help_text_switcher_item, null);
    }

    /**
     * Writes the text into the hidden view and then flips to it, so the change fades in. The
     * string ids are worked out as offsets from the _1 resources, so they must be consecutive: for
     * example, pos 2 uses help_switcher_title_1 + 2, which is meant to be the third title.
     */
    private void updateSwitcher(int pos) {
        View view = mSwitcher.getNextView();

        TextView title = (TextView) view.findViewById(R.id.help_text_switcher_item_title);
        TextView body = (TextView) view.findViewById(R.id.help_text_switcher_item_body);

        title.setText(R.string.help_switcher_title_1 + pos);
        body.setText(R.string.help_switcher_body_1 + pos);

        mSwitcher.showNext();
    }

    /**
     * The number of pages. The last page's index, 2, is also checked in onPageSelected.
     */
    static final int PAGER_SIZE = 3;

    public static class HelpPagerFragment extends Fragment {

        public static final String ARG_IMAGE = "image";

        public HelpPagerFragment() {

        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.activity_help_fragment_pager, container, false);
            Bundle args = getArguments();
            // The arguments are set only by HelpPagerAdapter.getItem, so the fragment must be
            // created there.
            int imageId = args.getInt(ARG_IMAGE);

            ImageView helpImage = ((ImageView) rootView.findViewById(R.id.activity_help_fragment_pager_item_image));

            helpImage.setImageResource(imageId);

            return rootView;
        }
    }

    public class HelpPagerAdapter extends FragmentStatePagerAdapter {

        public HelpPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            Fragment fragment = new HelpPagerFragment();
            Bundle args = new Bundle();
            // Page i uses the drawable id help_phone + i, so the three help images are expected to
            // have consecutive resource ids.
            args.putInt(HelpPagerFragment.ARG_IMAGE, R.drawable.help_phone + i);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public int getCount() {
            return PAGER_SIZE;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return "OBJECT " + (position + 1);
        }
    }

    class TextChangeOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int pos) {
            updateSwitcher(pos);

            // Page 2 is the last page. There, the skip controls and the next arrow are hidden and
            // the done text is shown; every other page shows the reverse.
            if (pos == 2) {
                jumpText.setVisibility(View.GONE);
                jumpButton.setVisibility(View.GONE);
                doneText.setVisibility(View.VISIBLE);
                nextImg.setVisibility(View.GONE);
            } else {
                jumpText.setVisibility(View.VISIBLE);
                jumpButton.setVisibility(View.VISIBLE);
                doneText.setVisibility(View.GONE);
                nextImg.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Called from onDestroy, so it runs once for each instance of this activity.
     */
    private void sendParams() {

        Map<String, String> params = new HashMap<String, String>();
        params.put("v1", String.valueOf(dataCollection.getId()));

        params.put("v2", clickButtonType);
        params.put("v19", "0");
        params.put("v20", dataCollection.getVersionName());
        if(!clickButtonType.equals("4")) {
            TCUManager3.getInstance().trackGeneric(params);
        }
    }
}
