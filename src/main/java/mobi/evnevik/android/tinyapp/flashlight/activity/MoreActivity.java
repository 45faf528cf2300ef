/*
 * Shows a grid of nine image tiles with text labels. Tapping a tile records a numeric code for it
 * in the shared application object, then launches an activity in another package with a jump_to
 * extra that names the content. onCreate binds the grid and its click listener, and populateGrid
 * then pairs labels[i] with imageIds[i] into adapter rows. The click handler finds the tile from
 * the image resource at the tapped position, so the two arrays must keep the same order and
 * length. The back key is passed to the parent activity, so this screen expects to run embedded in
 * one.
 */
package mobi.evnevik.android.tinyapp.flashlight.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;

import mobi.evnevik.android.tinyapp.flashlight.R;
import mobi.evnevik.android.tinyapp.flashlight.bean.AppData;

public class MoreActivity extends Activity {
	/**
	 * The application object, cast in onCreate; the click listener writes the tapped tile's code
	 * into it.
	 */
	AppData appData;
	StringBuffer buffer;
	
	/**
	 * Tile images in grid order; index i is shown with labels[i], and the click handler keys on
	 * these resource ids rather than on positions.
	 */
	private int[] imageIds = new int[] { R.drawable.avengers, R.drawable.xman, R.drawable.spiderman, R.drawable.iman,
			            R.drawable.captain_america, R.drawable.hulk, R.drawable.thor, R.drawable.fantastic, R.drawable.dragon_ball };
	
	/**
	 * Nine empty slots, one per image, filled from string resources in populateGrid before the
	 * adapter is built.
	 */
	private String[] labels = new String[] { "", "", "", "", "", "", "", "", "" };
		
	private GridView gridView;
	
	public OnItemClickListener onItemClickListener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Matching on the resource id keeps each code tied to its image rather than its place:
			// position 1 holds the xman image and records "4", while position 2 records "2".
			if (imageIds[position] == R.drawable.avengers) {				
				// The code is recorded before the launch, so it is stored even when the launch
				// below fails.
				appData.setMoreItemClicked("1");
				// Any exception from the launch, such as the target activity not being installed,
				// is caught and ignored, so the tap then has no visible effect.
				try {
					Intent i = new Intent();
					i.setClassName("mobi.evnevik.android.tinyapp.videopro",
							"mobi.evnevik.android.tinyapp.videopro.activity.ExtraContentActivity");
					i.putExtra("jump_to", "avenger_season_one");
					startActivity(i);
				} catch (Exception e) {
				}
			} else if (imageIds[position] == R.drawable.spiderman) {
				appData.setMoreItemClicked("2");
				try {
					Intent i = new Intent();
					i.setClassName("mobi.evnevik.android.tinyapp.videopro",
							"mobi.evnevik.android.tinyapp.videopro.activity.ExtraContentActivity");
					i.putExtra("jump_to", "spider_man");
					startActivity(i);
				} catch (Exception e) {
				}
			} else if (imageIds[position] == R.drawable.iman) {
				appData.setMoreItemClicked("3");
				try {
					Intent i = new Intent();
					i.setClassName("mobi.evnevik.android.tinyapp.videopro",
							"mobi.evnevik.android.tinyapp.videopro.activity.ExtraContentActivity");
					i.putExtra("jump_to", "iron_man");
					startActivity(i);
				} catch (Exception e) {
				}
			} else if (imageIds[position] == R.drawable.xman) {
				appData.setMoreItemClicked("4");
				try {
					Intent i = new Intent();
					i.setClassName("mobi.evnevik.android.tinyapp.videopro",
							"mobi.evnevik.android.tinyapp.videopro.activity.ExtraContentActivity");
					i.putExtra("jump_to", "x_man");
					startActivity(i);
				} catch (Exception e) {
				}
			} else if (imageIds[position] == R.drawable.captain_america) {
				appData.setMoreItemClicked("5");
				try {
					Intent i = new Intent();
					i.setClassName("mobi.evnevik.android.tinyapp.videopro",
							"mobi.evnevik.android.tinyapp.videopro.activity.ExtraContentActivity");
					i.putExtra("jump_to", "captain_america");
					startActivity(i);
				} catch (Exception e) {
				}
			} else if (imageIds[position] == R.drawable.hulk) {
				appData.setMoreItemClicked("6");
				try {
					Intent i = new Intent();
					i.setClassName("mobi.evnevik.android.tinyapp.videopro",
							"mobi.evnevik.android.tinyapp.videopro.activity.ExtraContentActivity");
					i.putExtra("jump_to", "the_incredible_hulk");
					startActivity(i);
				} catch (Exception e) {
				}
			} else if (imageIds[position] == R.drawable.thor) {
				appData.setMoreItemClicked("7");
				try {
					Intent i = new Intent();
					i.setClassName("mobi.evnevik.android.tinyapp.videopro",
							"mobi.evnevik.android.tinyapp.videopro.activity.ExtraContentActivity");
					i.putExtra("jump_to", "thor");
					startActivity(i);
				} catch (Exception e) {
				}
			} else if (imageIds[position] == R.drawable.fantastic) {
				appData.setMoreItemClicked("8");
				try {
					Intent i = new Intent();
					i.setClassName("mobi.evnevik.android.tinyapp.videopro",
							"mobi.evnevik.android.tinyapp.videopro.activity.ExtraContentActivity");
					i.putExtra("jump_to", "fantastic_four");
					startActivity(i);
				} catch (Exception e) {
				}
			} else if (imageIds[position] == R.drawable.dragon_ball) {
				appData.setMoreItemClicked("9");
				try {
					Intent i = new Intent();
					i.setClassName("mobi.evnevik.android.tinyapp.videopro",
							"mobi.evnevik.android.tinyapp.videopro.activity.ExtraContentActivity");
					i.putExtra("jump_to", "dragon_ball");
					startActivity(i);
				} catch (Exception e) {
				}
			}
		}
	};
	
	private void populateGrid() {
		// The order must match imageIds: labels[1] is the x_man string because imageIds[1] is the
		// xman image.
		labels[0] = getResources().getString(R.string.avengers);
		labels[1] = getResources().getString(R.string.x_man);
		labels[2] = getResources().getString(R.string.spider_man);
		labels[3] = getResources().getString(R.string.iron_man);
		labels[4] = getResources().getString(R.string.captain_america);
		labels[5] = getResources().getString(R.string.the_incredible_hulk);
		labels[6] = getResources().getString(R.string.thor);
		labels[7] = getResources().getString(R.string.fantastic_four);
		labels[8] = getResources().getString(R.string.dragon_ball);

		ArrayList<HashMap<String, Object>> imageItems = new ArrayList<HashMap<String, Object>>();
		// The loop runs labels.length times and indexes imageIds with the same i, so imageIds must
		// be at least as long as labels.
		for (int i = 0; i < labels.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("image", imageIds[i]);
			map.put("text", labels[i]);
			imageItems.add(map);
		}

		// SimpleAdapter puts each row's "image" value into the view with id image and its "text"
		// value into the view with id text of the grid item layout.
		SimpleAdapter adapter = new SimpleAdapter(this, imageItems, R.layout.night_mode_grid_item,
				       new String[] { "image", "text" }, new int[] { R.id.image, R.id.text });
		gridView.setAdapter(adapter);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more);

		// Requires the application class to be AppData; otherwise this cast throws.
		appData = (AppData) getApplicationContext();

		gridView = (GridView) findViewById(R.id.grid);
		gridView.setOnItemClickListener(onItemClickListener);
		// A transparent selector removes the highlight drawn behind a pressed or selected tile.
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		// Called only after gridView has been found, since it sets the adapter on it.
		populateGrid();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back is handled by the parent activity; getParent() returns null when this activity
			// is not embedded, so it must run inside one.
			return getParent().onKeyDown(keyCode, event);
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		
		buffer = new StringBuffer();
		buffer.setLength(100);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
}
