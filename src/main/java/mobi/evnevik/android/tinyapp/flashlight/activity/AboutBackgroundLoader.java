/*
 * Decodes the mainbg picture into a bitmap when run and sets it as the about_root view's
 * background; because it touches a view, it must run on the UI thread.
 */
package mobi.evnevik.android.tinyapp.flashlight.activity;

import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import mobi.evnevik.android.tinyapp.flashlight.R;

/**
 * Sets the about screen's background picture.
 */
public class AboutBackgroundLoader implements Runnable {
	final AboutActivity activity;

	public AboutBackgroundLoader(AboutActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		Resources resources = activity.getResources();
		activity.findViewById(R.id.about_root).setBackgroundDrawable(
				new BitmapDrawable(resources, BitmapFactory.decodeResource(resources, R.drawable.mainbg)));
	}
}
