/*
 * Hosts one light fragment in a container and swaps it when a tile on the floating action panel is
 * tapped, after a delay that leaves time for the panel animation. Opening or closing the panel
 * changes the action bar title and colour, the status bar colour and the fragment's menu
 * visibility, may play a sound, and for changes not caused by a tap sends a local broadcast to
 * receivers added through registerFABReceiver. Drawer items start activities, share text or open
 * an ads dialog, also through the shared Handler. Ad controls arrive through onCKUStateChanged
 * into a static field that the gift, own-apps and exit dialogs read. Each user action ends by
 * sending a tracking map built from string code fields that the same handler has just set.
 */
package mobi.evnevik.android.tinyapp.flashlight;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.GridLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import com.getbase.floatingactionbutton.FloatingActionsPanel;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.HashMap;
import java.util.Map;

import mobi.evnevik.android.fw3.LocalADShowControls;
import mobi.evnevik.android.fw3.TCUCKUCallBack;
import mobi.evnevik.android.fw3.TCUManager3;
import mobi.evnevik.android.fw3.common.helper.ParamsHelper;
import mobi.evnevik.android.fw3.control.DialogExit;
import mobi.evnevik.android.fw3.control.DialogList;
import mobi.evnevik.android.fw3.control.DialogOwn;
import mobi.evnevik.android.tinyapp.flashlight.data.DataCollection;
import mobi.evnevik.android.tinyapp.flashlight.fragment.LightFactory;
import mobi.evnevik.android.tinyapp.flashlight.fragment.parent.AbstractBaseLightFragment;
import mobi.evnevik.android.tinyapp.flashlight.fragment.parent.AbstractScreenLightFragment;
import mobi.evnevik.android.tinyapp.flashlight.util.MediaUtil;
import mobi.evnevik.android.tinyapp.flashlight.util.PreferencesUtils;
import mobi.evnevik.android.tinyapp.flashlight.util.Utils;

public class MainActivity extends ActionBarActivity implements
		NavigationDrawerFragment.NavigationDrawerCallbacks,
		View.OnClickListener , TCUCKUCallBack{

	/**
	 * Broadcast through mLocalBroadcastManager when the panel opens by a means other than a tap;
	 * registerFABReceiver subscribes receivers to this action and ACTION_FAB_CLOSE.
	 */
	public static final String ACTION_FAB_OPEN = "mobi.evnevik.android.tinyapp.flashlight.FAB_OPEN";

	/**
	 * Broadcast when the panel closes by a means other than a tap.
	 */
	public static final String ACTION_FAB_CLOSE = "com.example.android.supportv4.FAB_CLOSE";

	private PreferencesUtils preferencesUtils;

	/**
	 * Fragment managing the behaviors, interactions and presentation of the
	 * navigation drawer.
	 */
	private NavigationDrawerFragment mNavigationDrawerFragment;

	/**
	 * Used to store the last screen title. For use in
	 * {@link #restoreActionBar(Menu)}.
	 */
	private CharSequence mTitle;
	
	/**
	 * Holds the grid of light tiles; every open or close of this panel runs the state listener set
	 * in onCreate.
	 */
	private FloatingActionsPanel mFabEntry;

	/**
	 * True while the panel is open; only the panel state listener sets it, and isShowFabEntry()
	 * exposes it.
	 */
	private boolean isShowFabEntry = false;
	/**
	 * Key of the light type shown in the container. onCreate replaces the initial value with
	 * typeForDevice's result, and OpenFragmentRunnable updates it. It decides the title through
	 * onSectionAttached and whether the action bar keeps its colour for "CAMERA_TYPE".
	 */
	private String lightType = "LIGHT_TYPE";


	
	/**
	 * Both sets run for 300 ms; onCreate adds one translationY animator to each, and
	 * toggleFABEntryVisibility starts one or the other.
	 */
	private AnimatorSet mHideFABAnimatorSet = new AnimatorSet()
			.setDuration(300);
	private AnimatorSet mShowFABAnimatorSet = new AnimatorSet()
			.setDuration(300);
	/**
	 * Queues the delayed panel and drawer actions on the thread that built the activity, so they
	 * run after the tile or drawer animation.
	 */
	private Handler mHandler = new Handler();
	
	/**
	 * Plays the fab_button sound when the panel changes state; mediaUtilControl plays the
	 * control_buttons sound when a tile picks a light. onDestroy releases both.
	 */
	private MediaUtil mediaUtil;
	private MediaUtil mediaUtilControl;
	 
	/**
	 * Assigned at the end of onCreate; the panel listener and the register and unregister methods
	 * use it.
	 */
	private LocalBroadcastManager mLocalBroadcastManager;
	private GridLayout gridLayout;
	
	/*
	 * 通用广告后台管理
	 */
	public static LocalADShowControls mADShowControl = null;
	/**
	 * Set once ad controls have been accepted; issueTCCKU resets it to false so the next callback
	 * is stored.
	 */
	private static boolean mAdInit = false;

	
	 
	private ImageView gridFlash;
	private ImageView gridLight;
	private ImageView gridScreen;
	private ImageView cameraLight;
	private ImageView sosLight;
	private ImageView policeLight;
	private ImageView trafficLight;
	private ImageView lanternLight;

	
	/**
	 * Set by a drawer selection and read when mOpenActivity runs; null means the delayed run
	 * starts nothing.
	 */
	private Class<?> mTargetClass = null;
	private Runnable mOpenActivity = new Runnable() {

		@Override
		public void run() {
			if (mTargetClass != null) {
				Intent intent = new Intent(MainActivity.this, mTargetClass);
				intent.putExtra("from", "main");
				startActivity(intent);
			}
		}
	};
	
	/**
	 * When there are no ad controls, or their own-apps ads report unavailable, this opens
	 * R.string.more_link with ACTION_VIEW. Otherwise it shows DialogOwn, which cannot be dismissed
	 * by an outside touch, and tracks the display with code "2".
	 */
	private Runnable mOpenOwn = new Runnable() {

		@Override
		public void run() {
			if(mADShowControl==null){
				startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse(getString(R.string.more_link))));
			}
			else if (!mADShowControl.getOwnControl().isAdAvil()) {
				startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse(getString(R.string.more_link))));
			}
			else {
				DialogOwn dlgOwn = new DialogOwn(MainActivity.this,
						R.style.DialogCKU, mADShowControl.getOwnControl()
								.getAds(),mADShowControl.getCkuBaseBean());
				dlgOwn.setCanceledOnTouchOutside(false);
				dlgOwn.show();
				Map<String, String> params = ParamsHelper.getIAACommonTrackParams("2", mADShowControl.getCkuBaseBean());
				TCUManager3.getInstance().trackOwn(params);
			}
		}
	};
	
	/**
	 * Wraps showGift so the gift tile can post it with a delay.
	 */
	private Runnable mOpenGift = new Runnable() {

		@Override
		public void run() {
			showGift();
		}
	};
	
	private OpenFragmentRunnable mOpenFragment = new OpenFragmentRunnable();

	

	/**
	 * One instance is shared by all panel taps. If a second tap comes before the delayed run, it
	 * overwrites the type and replaces the pending run, so the latest type opens once.
	 */
	private class OpenFragmentRunnable implements Runnable {

		/**
		 * Shadows the activity field and holds the pending type; it is copied to the activity's
		 * lightType only when the run happens.
		 */
		private String lightType = null;

		public void setLightType(String lightType) {
			this.lightType = lightType;
		}

		@Override
		public void run() {
			// Null means no tile has chosen a type yet, so the run does nothing.
			if (lightType != null) {
				FragmentManager fragmentManager = getSupportFragmentManager();
				fragmentManager
						.beginTransaction()
						.replace(R.id.container,
								LightFactory.jumpTargetFragment(lightType))
						.commit();
				// The activity's lightType is updated before the panel is toggled, so a state
				// listener that reads it (onSectionAttached on close) sets the title for the new
				// fragment.
				MainActivity.this.lightType = lightType;
				mFabEntry.toggle(true);
			}
		}
	}

	

	/*
	 * 侧滑栏选项类型:1为分享，2为关于我们，3为帮助，4为设置，5为用户反馈，6为更多应用
	 */
	private String drawerItemType = "-1";
	
	
	/*
	 * FAB按钮的打开关闭状态：1为打开，2为关闭
	 */
	private String FabButtonType = "-1";
	
	
	/*
	 * FAB打开后点击控制按钮的类型:1为电筒(手电筒)，2为灯(无极灯)，3为屏幕，4为相机，5为SOS,6为警灯，7为交通灯，8为灯笼，9为福利
	 */
	private String FabEntryButtonType = "-1";
		
	/**
	 * The Application object, seen as DataCollection; it supplies the id, version name and last
	 * panel screen code that every tracking map uses.
	 */
	private DataCollection dataCollection ;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		// The cast only works when the manifest declares DataCollection as the application class;
		// otherwise onCreate fails with ClassCastException.
		dataCollection = (DataCollection) getApplicationContext();
		// "2" matches the default LIGHT_TYPE in the panel code list, so the first tile tap reports
		// "2" as the previous screen.
		dataCollection.setFabLastScreen("2");
		
		preferencesUtils = new PreferencesUtils(this);
		// 电筒默认为有损电筒，当机型是中兴机型时默认为中兴电筒
		lightType = typeForDevice("LIGHT_TYPE");
		mTitle = getTitle();

		initNavigationDrawer();

		mediaUtil = new MediaUtil(this, R.raw.fab_button, false);
		mediaUtilControl = new MediaUtil(this, R.raw.control_buttons, false);
		// set main container
		FragmentManager fragmentManager = getSupportFragmentManager();
		// Puts the first light fragment in the container before the panel is built; later tile
		// taps replace it the same way.
		fragmentManager
				.beginTransaction()
				.replace(R.id.container,
						LightFactory.jumpTargetFragment(lightType)).commit();
	
		mFabEntry = (FloatingActionsPanel) findViewById(R.id.fab_entry);
		// The inflated control_panel layout is cast to GridLayout, so its root must be that class;
		// the tile lookups below search within it.
		gridLayout = (GridLayout) mFabEntry.addPanelLayout(R.layout.control_panel);

		
		// All tiles share onClick(this), which tells them apart by view id.
		gridFlash = (ImageView) gridLayout.findViewById(R.id.grid_flash);
		gridFlash.setOnClickListener(this);
		gridLight = (ImageView) gridLayout.findViewById(R.id.grid_light);
		gridLight.setOnClickListener(this);
		gridScreen = (ImageView) gridLayout.findViewById(R.id.grid_screen);
		gridScreen.setOnClickListener(this);
		cameraLight = (ImageView) gridLayout.findViewById(R.id.grid_camera);
		cameraLight.setOnClickListener(this);
		sosLight = (ImageView) gridLayout.findViewById(R.id.grid_sos);
		sosLight.setOnClickListener(this);
		policeLight = (ImageView) gridLayout.findViewById(R.id.grid_police);
		policeLight.setOnClickListener(this);
		trafficLight = (ImageView) gridLayout.findViewById(R.id.grid_traffic);
		trafficLight.setOnClickListener(this);
		lanternLight = (ImageView) gridLayout.findViewById(R.id.grid_lantern);
		lanternLight.setOnClickListener(this);
		
		View giftLight = gridLayout.findViewById(R.id.grid_gift);
		giftLight.setOnClickListener(this);
		

		// Sets the action bar title for the starting type before any panel change.
		onSectionAttached(lightType);

		mFabEntry
				.setOnPanelStateChangeListener(new FloatingActionsPanel.OnFloatingActionsPanelStateChangeListener() {
					@Override
					public void onEntryStateChanged(boolean isOpened,
							boolean fromTap) {
						// A tap-driven change is not broadcast; only other changes reach
						// registered receivers.
						if (!fromTap) {
							Intent fabIntent = new Intent(isOpened ? ACTION_FAB_OPEN
									: ACTION_FAB_CLOSE);
							mLocalBroadcastManager.sendBroadcast(fabIntent);
						}
						final ActionBar actionBar = getSupportActionBar();
						// Open gives a transparent action bar and a red dark status bar; closed
						// gives material blue and the normal dark status bar.
						final int color = getColorCompat(isOpened ? android.R.color.transparent
								: R.color.material_blue_500);

						final int statusBarColor = getColorCompat(isOpened ? R.color.primary_dark_red
								: R.color.primary_dark);
						updateStatusBarColor(statusBarColor);
						if (!"CAMERA_TYPE".equals(lightType)) {
							actionBar.setBackgroundDrawable(new ColorDrawable(
									color));

						}

						final Fragment currFragment = getCurrFragment();
						if (isOpened) {

							FabButtonType = "1";
							
							
							isShowFabEntry = true;
							// While open the title shows the panel title and the fragment's menu
							// is hidden. On close, the title is rebuilt from lightType and menu
							// visibility comes from the shared AbstractBaseLightFragment state.
							mTitle = getString(R.string.panel_title);
							restoreActionBar(null);
							currFragment.setMenuVisibility(false);

						} else {

							FabButtonType = "2";
							
							isShowFabEntry = false;
							onSectionAttached(lightType);

							boolean fragmentMenuShowState = AbstractBaseLightFragment
									.getFragmentMenuShowState();
							currFragment.setMenuVisibility(fragmentMenuShowState);
						}
					
						// The sound plays only when the "pref_key_fab_type_sound" preference is
						// on.
						boolean IsOpenSound = preferencesUtils.getIsOpenSound("pref_key_fab_type_sound");
						if(IsOpenSound){
							mediaUtil.start();
						}
						
						// Sent after FabButtonType is set in this call, so the map carries the
						// state just entered.
						sendParamsFAB();
						
					}

				});

		// True means the panel rests at translationY 0; the hide animator moves it down by the FAB
		// size plus margin.
		mShowFAB = true;
		// getDimension returns pixels, so with a 112 px button and 32 px margin the hide target is
		// 144 px below its rest position.
		float translation = getResources().getDimension(
				R.dimen.fab_size_normal)
				+ getResources().getDimension(
						R.dimen.total_fab_margin_right_bottom);
		ObjectAnimator hideFABAnimator = ObjectAnimator.ofFloat(mFabEntry,
				"translationY", new float[] { translation });
		ObjectAnimator showFABAnimator = ObjectAnimator.ofFloat(mFabEntry,
				"translationY", new float[] { 0 });
		mShowFABAnimatorSet.play(showFABAnimator);
		mHideFABAnimatorSet.play(hideFABAnimator);
		
		// When Utils.hasFlashLight is false, a dialog is shown and onCreate goes on with setup.
		if (!Utils.hasFlashLight(this))
			Utils.showNoFlashDialog(this);

		mLocalBroadcastManager = LocalBroadcastManager
				.getInstance(MainActivity.this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so full-screen status bar mode is applied again after returning
		// from another activity.
		Utils.fullScreenChange(this);//状态栏全屏显示
	}

	/**
	 * Finds the drawer fragment, sets it up on the layout, starts it closed, and sets its width to
	 * the screen width minus a gap: on a 1080 px screen with a 168 px gap the drawer is 912 px
	 * wide.
	 */
	private void initNavigationDrawer() {
		// set up the drawer
		mNavigationDrawerFragment = (NavigationDrawerFragment) getSupportFragmentManager()
				.findFragmentById(R.id.navigation_drawer);
		mNavigationDrawerFragment.setUp(R.id.navigation_drawer,
				(DrawerLayout) findViewById(R.id.drawer_layout));
		mNavigationDrawerFragment.closeDrawer();
		View view = mNavigationDrawerFragment.getView();
		ViewGroup.LayoutParams params = view.getLayoutParams();
		params.width = Utils.getScreenWidth(this)
				- getResources().getDimensionPixelSize(
						R.dimen.navigation_drawer_gap_to_edge_of_screen);
		view.setLayoutParams(params);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// The manager is first given the activity as its context; issueTCCKU later sets the
		// application context before issuing the request.
		TCUManager3.getInstance().setContext(this);
		TCUManager3.updateAppUseTimestamp(this);
		issueTCCKU();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mediaUtil.release();
		mediaUtilControl.release();

	}

	/**
	 * A "from" extra of "tcu3.notifycku" sends isnotifycku "1", "tcu3.notifyopen" sends "2", and
	 * any other value (or none) sends an empty map. Static ad state is cleared first so the
	 * callback from this request is stored.
	 */
	private void issueTCCKU() {

		Intent intent = getIntent();
		String from = intent.getStringExtra("from");

		Map<String, String> param = new HashMap<String, String>();
		if ("tcu3.notifycku".equals(from)) {
			param.put("isnotifycku", "1")	;
		} else if ("tcu3.notifyopen".equals(from)) {
			param.put("isnotifycku", "2")	;
		}

		mADShowControl = null;
		mAdInit = false;
		TCUManager3.getInstance().setContext(getApplicationContext());
		TCUManager3.getInstance().issueTCCKU(this,param);

	}

	private void showExit() {

		// With no ad controls, the exit dialog gets null for both its ad controls and base bean.
		DialogExit dlgExit = new DialogExit(MainActivity.this,
				R.style.DialogCKU, false, (mADShowControl != null) ? mADShowControl.getExitControl() : null,
				(mADShowControl != null) ? mADShowControl.getCkuBaseBean() : null);
		dlgExit.setCanceledOnTouchOutside(false);
		dlgExit.setOnExitButtonClickListener(new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Any other button leaves the activity open.
				if (which == DialogInterface.BUTTON_POSITIVE) {
					finish();
				}
			}
		});
		dlgExit.show();
	}
	
	
	/**
	 * Follows the same path as mOpenOwn but uses the list ads and DialogList, tracking with code
	 * "1" plus e1 "2".
	 */
	private void showGift(){
		if(mADShowControl == null){
			startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse(getString(R.string.more_link))));
		}
		else if (!mADShowControl.getListControl().isAdAvil()) {
			startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse(getString(R.string.more_link))));
		} else {
			DialogList dlgList = new DialogList(this, R.style.DialogGIFT,
					mADShowControl.getListControl().getAds(),mADShowControl.getCkuBaseBean());
			dlgList.setCanceledOnTouchOutside(false);
			dlgList.show();
			
			Map<String, String> param = ParamsHelper.getIAACommonTrackParams("1",mADShowControl.getCkuBaseBean());
			param.put("e1", "2");
			TCUManager3.getInstance().trackList(param);
		}
	}

	@Override
	public void onCKUStateChanged(LocalADShowControls ad, boolean isMain) {
		// Callbacks are dropped once the activity is finishing or when no controls are given.
		if (this.isFinishing() || ad == null)
			return;

		// New controls are stored only if none were accepted since issueTCCKU or every current ad
		// is closed. For example, after issueTCCKU the first callback is stored; a second one
		// while an ad is still open returns here and the first stays.
		if (!mAdInit
				|| (mADShowControl != null && mADShowControl.isAllADClosed())) {
			TCUManager3.getInstance().checkLatestAdImages();
		} else {
			return;
		}

		mADShowControl = ad;
		mAdInit = true;

	}
	
	
	@Override
	public void onClick(View v) {
		String type = null;
		// Delays below are twice this resource value, letting the tile animation finish first.
		int duration = getResources().getInteger(
				R.integer.control_panel_item_anim_duration);
		// Each branch sets the tracking code; flash, light and SOS types pass through
		// typeForDevice, and the others use fixed keys.
		if (v.getId() == R.id.grid_flash) {
			FabEntryButtonType = "1";
			type = typeForDevice("FLASH_TYPE");
		} else if (v.getId() == R.id.grid_light) {
			FabEntryButtonType = "2";
			type = typeForDevice("LIGHT_TYPE");
		} else if (v.getId() == R.id.grid_screen) {
			FabEntryButtonType = "3";
			type = "SCREEN_TYPE";
		} else if (v.getId() == R.id.grid_camera) {
			FabEntryButtonType = "4";
			// When Utils.isZTE() is true, type stays null, so the camera tile shows a toast and
			// swaps no fragment but is still tracked with code "4".
			if(Utils.isZTE()){
				Toast.makeText(this, "该机型暂不支持此功能", Toast.LENGTH_LONG).show();
			}else{
				type = "CAMERA_TYPE";
			}
			
		} else if (v.getId() == R.id.grid_sos) {
			FabEntryButtonType = "5";
			type = typeForDevice("SOS_TYPE");
		} else if (v.getId() == R.id.grid_police){
			FabEntryButtonType = "6";
			type = "POLICE_TYPE";
		}else if(v.getId() == R.id.grid_traffic){
			FabEntryButtonType = "7";
			type = "TRAFFIC_TYPE";
		}else if (v.getId() == R.id.grid_lantern) {
			FabEntryButtonType = "8";
			type = "LANTERN_TYPE";
		}else if (v.getId() == R.id.grid_gift) {
			
			FabEntryButtonType = "9";	
			
			// The gift path leaves type null, so no fragment swap, sound or panel toggle happens
			// here; only the delayed gift dialog or link follows.
			mHandler.postDelayed(mOpenGift, duration * 2);
		}
		
		if (type != null) {
			mOpenFragment.setLightType(type);
			mHandler.removeCallbacks(mOpenFragment);
			mHandler.postDelayed(mOpenFragment, duration * 2);
			
			boolean IsOpenSound = preferencesUtils.getIsOpenSound("pref_key_fab_type_sound");
			if(IsOpenSound){
				mediaUtilControl.start();
			}
			FabButtonType = "4";
			
		}
		
		// Sent before the last screen is updated, so v6 holds the previous code: from the default
		// light ("2") a tap on SOS sends v5 "5" and v6 "2", then stores "5".
		sendParamsFabButtons();
		
		dataCollection.setFabLastScreen(FabEntryButtonType);
		
	}
	
	

	@Override
	public void onNavigationDrawerItemSelected(int resId) {
		int duration = getResources().getInteger(
				R.integer.ref_drawer_anim_duration);
		// Cleared first so that only the activity cases below schedule mOpenActivity.
		mTargetClass = null;
		switch (resId) {
		case R.id.drawer_action_share:
		
			drawerItemType = "1";
			
			String shareSubject = getString(R.string.share_intent_subject);
			String shareText = getString(R.string.share_intent_text);
			// Sharing starts at once, not through the Handler.
			Utils.shareText(this, shareSubject, shareText);
			break;

		case R.id.drawer_action_about_us:
			
			drawerItemType = "2";
			
			mTargetClass = AboutActivity.class;
			break;

		case R.id.drawer_action_help:
			
			drawerItemType = "3";
			
			mTargetClass = HelpActivity.class;
			break;

		case R.id.drawer_action_setting:
			
			drawerItemType = "4";
			
			mTargetClass = SettingsActivity.class;
			break;

		case R.id.drawer_action_feedback:
			
			
			drawerItemType = "5";
			
			mTargetClass = FeedbackActivity.class;
			break;

		case R.id.drawer_action_our_app:
			
			drawerItemType = "6";
			
			// Own-apps are posted directly and leave mTargetClass null, so no activity launch
			// follows.
			mHandler.postDelayed(mOpenOwn, duration);
			break;
		}

		// Activity launches wait for the drawer animation duration.
		if (mTargetClass != null) {
			mHandler.postDelayed(mOpenActivity, duration);
		}
		// Tracking runs for every selection; an id not in the switch keeps the previous
		// drawerItemType.
		sendParamsDrawerItem();
	}

	public void onSectionAttached(String type) {

		// Matching is by suffix, so "FLASH_TYPE" is tested before "LIGHT_TYPE"; a key such as
		// "ZTE_LIGHT" matches no suffix and gets the app name.
		if (type.endsWith("FLASH_TYPE"))
			mTitle = getString(R.string.flash);
		else if (type.endsWith("LIGHT_TYPE"))
			mTitle = getString(R.string.flash_light);
		else if (type.endsWith("SCREEN_TYPE"))
			mTitle = getString(R.string.screen);
		else if (type.endsWith("CAMERA_TYPE"))
			mTitle = getString(R.string.camera_light);
		else if (type.endsWith("SOS_TYPE"))
			mTitle = getString(R.string.sos_light);
		else if (type.endsWith("POLICE_TYPE"))
			mTitle = getString(R.string.police_light);
		else if (type.endsWith("TRAFFIC_TYPE"))
			mTitle = getString(R.string.traffic_light);
		else if (type.endsWith("LANTERN_TYPE"))
			mTitle = getString(R.string.lantern_light);
		else
			mTitle = getString(R.string.app_name);

		restoreActionBar(null);
	}

	public void restoreActionBar(Menu menu) {
		// The title comes from mTitle alone; the menu argument plays no part.
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setTitle(mTitle);
	}

	/**
	 * @param receiver
	 *            FABReceiver
	 */
	public void registerFABReceiver(BroadcastReceiver receiver) {
		// Registered receivers get both panel actions through the local broadcast manager;
		// onCreate must have finished so the manager exists, and unRegisterFABReceiver undoes it.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ACTION_FAB_OPEN);
		intentFilter.addAction(ACTION_FAB_CLOSE);
		mLocalBroadcastManager.registerReceiver(receiver, intentFilter);
	}

	public void unRegisterFABReceiver(BroadcastReceiver receiver) {
		mLocalBroadcastManager.unregisterReceiver(receiver);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// With the drawer closed, the title is restored and the menu is reported as handled; with
		// it open, the superclass decides.
		if (!mNavigationDrawerFragment.isDrawerOpen()) {
			restoreActionBar(menu);
			return true;
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {

		// Back is consumed first by an open panel, then by stopping a running screen light; only
		// when neither applies does the exit dialog appear.
		if (mFabEntry.onBackPressed()) {// 若此时FAB展开
			return;
		} else {// 若此时FAB没有展开,判断前面的Frag是不是ScreenLFrag
			Fragment currFragment = getCurrFragment();

			if (currFragment instanceof AbstractScreenLightFragment) {
				
				if (((AbstractScreenLightFragment) currFragment).isStart()) {
					((AbstractScreenLightFragment) currFragment).stopLight();
				} else {
					showExit();
				}
			} else {
				showExit();
			}

		}
	}

	/**
	 * Whether the panel is at its shown position; setShowFABState lets callers match it to the
	 * real position without animating.
	 */
	private boolean mShowFAB;

	/**
	 * Starts the animation opposite to the current state, then flips the flag, so repeated calls
	 * alternate hide and show.
	 */
	public void toggleFABEntryVisibility() {
		if (mShowFAB) {
			mHideFABAnimatorSet.start();

		} else {
			mShowFABAnimatorSet.start();

		}
		mShowFAB = !mShowFAB;

	}

	public void setShowFABState(boolean showFABState) {

		mShowFAB = showFABState;
	}

	public boolean isShowFabEntry() {
		return isShowFabEntry;
	}

	public boolean isNavigationDrawerOpen() {
		return mNavigationDrawerFragment.isDrawerOpen();
	}

	/**
	 * The fragment now in R.id.container, as placed by the latest committed replace.
	 */
	public Fragment getCurrFragment() {
		return getSupportFragmentManager().findFragmentById(R.id.container);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	// 接收home板
	private BroadcastReceiver mHomeKeyEventReceiver = new BroadcastReceiver() {

		String SYSTEM_REASON = "reason";
		String SYSTEM_HOME_KEY = "homekey";// home key
		String SYSTEM_HOME_KEY_LONG = "recentapps";// long home key

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Only ACTION_CLOSE_SYSTEM_DIALOGS is handled; its "reason" extra chooses a toast for
			// "homekey" or "recentapps" and ignores other reasons.
			if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
				String reason = intent.getStringExtra(SYSTEM_REASON);
				if (TextUtils.equals(reason, SYSTEM_HOME_KEY)) {
					Toast.makeText(getApplicationContext(), "home",
							Toast.LENGTH_SHORT).show();
				} else if (TextUtils.equals(reason, SYSTEM_HOME_KEY_LONG)) {
					Toast.makeText(getApplicationContext(), "recent app list",
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	};

	/**
	 * Every tracking map carries v1 (the DataCollection id), v19 (a category code) and v20 (the
	 * version name), plus one event field; here v3 carries drawerItemType.
	 */
	private void sendParamsDrawerItem() {
		Map<String, String> mData = new HashMap<String, String>();
		mData.put("v1", String.valueOf(dataCollection.getId()));
		mData.put("v3", drawerItemType);
		mData.put("v19", "1");
		mData.put("v20", dataCollection.getVersionName());
		TCUManager3.getInstance().trackGeneric(mData);
	}
	
	/**
	 * v4 carries FabButtonType, which the panel listener has just set; the value is also written
	 * to the error log.
	 */
	private void sendParamsFAB() {
		Map<String, String> mData = new HashMap<String, String>();
		mData.put("v1", String.valueOf(dataCollection.getId()));
		mData.put("v4", FabButtonType);
		mData.put("v19", "2");
		mData.put("v20", dataCollection.getVersionName());
		TCUManager3.getInstance().trackGeneric(mData);
		Log.e("FabButtonType",FabButtonType + "");
	}
	
	/**
	 * v5 is the tile code and v6 the screen code stored before this tap.
	 */
	private void sendParamsFabButtons() {
		Map<String, String> mData = new HashMap<String, String>();
		mData.put("v1", String.valueOf(dataCollection.getId()));
		
		
		mData.put("v5", FabEntryButtonType);
		mData.put("v6", dataCollection.getFabLastScreen());
		mData.put("v19", "2");
		mData.put("v20", dataCollection.getVersionName());
		TCUManager3.getInstance().trackGeneric(mData);
	}
	
	/**
	 * Same shape with v12 "1" under category "5"; sendParamsClickExitDilogOk uses v13 instead.
	 */
	private void sendParamsShowExitDilog() {
		Map<String, String> mData = new HashMap<String, String>();
		mData.put("v1", String.valueOf(dataCollection.getId()));
		mData.put("v12", "1");
		mData.put("v19", "5");
		mData.put("v20", dataCollection.getVersionName());
		TCUManager3.getInstance().trackGeneric(mData);
	}
	private void sendParamsClickExitDilogOk() {
		Map<String, String> mData = new HashMap<String, String>();
		mData.put("v1", String.valueOf(dataCollection.getId()));
		mData.put("v13", "1");
		mData.put("v19", "5");
		mData.put("v20", dataCollection.getVersionName());
		TCUManager3.getInstance().trackGeneric(mData);
	}
	
	
	

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private void updateStatusBarColor(int color) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();
			window.setStatusBarColor(color);
		}
	}

	private int getColorCompat(int id) {
		return getResources().getColor(id);
	}

	/**
	 * When Utils.isZTE() is true every requested type becomes "ZTE_LIGHT"; otherwise the argument
	 * comes back unchanged.
	 */
	private String typeForDevice(String lightType) {
		String mType;
		if (Utils.isZTE()) {
			mType = "ZTE_LIGHT";
		} else {
			mType = lightType;
		}
		return mType;
	}
}
