/*
 * Inflates the drawer's item views and routes their taps to the activity, which receives the
 * tapped item's view id. The fields are filled only by setUp, which needs the hosting activity's
 * view and action bar. setUp must run before any item is tapped, because onClick closes the drawer
 * through the stored layout and container. onOptionsItemSelected likewise relies on the stored
 * toggle.
 */
package mobi.evnevik.android.tinyapp.flashlight;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

/**
 * The main screen's drawer. A tap on one of its items closes it and hands the item's view id to
 * the activity, which must implement NavigationDrawerCallbacks.
 */
public class NavigationDrawerFragment extends Fragment implements View.OnClickListener {

	/**
	 * Each id must exist in fragment_navigation_drawer, or findViewById returns null and
	 * onCreateView throws.
	 */
	private static final int[] ITEM_IDS = { R.id.drawer_action_share, R.id.drawer_action_about_us,
			R.id.drawer_action_help, R.id.drawer_action_setting, R.id.drawer_action_feedback,
			R.id.drawer_action_our_app };

	public interface NavigationDrawerCallbacks {
		void onNavigationDrawerItemSelected(int resId);
	}

	private DrawerLayout mDrawerLayout;
	private View mFragmentContainerView;
	private ActionBarDrawerToggle mDrawerToggle;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
		// One listener, this fragment, serves every item; onClick tells them apart only by view
		// id.
		for (int id : ITEM_IDS) {
			view.findViewById(id).setOnClickListener(this);
		}
		return view;
	}

	/**
	 * Binds the drawer to the action bar's home button. Opening and closing rebuild the options
	 * menu, whose builders hide the content's items while the drawer is open.
	 */
	public void setUp(int fragmentId, DrawerLayout drawerLayout) {
		// fragmentId is the view holding this fragment inside the drawer layout; closeDrawer and
		// isDrawerOpen pass it to pick the drawer.
		mFragmentContainerView = getActivity().findViewById(fragmentId);
		mDrawerLayout = drawerLayout;
		ActionBar actionBar = ((ActionBarActivity) getActivity()).getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);
		mDrawerToggle = new ActionBarDrawerToggle(getActivity(), mDrawerLayout,
				R.string.navigation_drawer_open, R.string.navigation_drawer_close) {
			@Override
			public void onDrawerOpened(View drawerView) {
				super.onDrawerOpened(drawerView);
				getActivity().supportInvalidateOptionsMenu();
			}

			@Override
			public void onDrawerClosed(View drawerView) {
				super.onDrawerClosed(drawerView);
				getActivity().supportInvalidateOptionsMenu();
			}
		};
		mDrawerLayout.addDrawerListener(mDrawerToggle);
		// syncState is posted so it runs after pending layout work, letting the home indicator
		// match the drawer's actual open or closed state.
		mDrawerLayout.post(new Runnable() {
			@Override
			public void run() {
				mDrawerToggle.syncState();
			}
		});
		// Without this the fragment's onOptionsItemSelected is not called, and the home button
		// would not open the drawer.
		setHasOptionsMenu(true);
	}

	public void closeDrawer() {
		mDrawerLayout.closeDrawer(mFragmentContainerView);
	}

	public boolean isDrawerOpen() {
		// The null check lets the activity ask before setUp; the answer is then false.
		return mDrawerLayout != null && mDrawerLayout.isDrawerOpen(mFragmentContainerView);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The toggle consumes taps on the home button; other items fall through to the default
		// handling.
		return mDrawerToggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View v) {
		// The drawer closes first, then the activity receives the view id, for example
		// R.id.drawer_action_help.
		closeDrawer();
		((NavigationDrawerCallbacks) getActivity()).onNavigationDrawerItemSelected(v.getId());
	}
}
