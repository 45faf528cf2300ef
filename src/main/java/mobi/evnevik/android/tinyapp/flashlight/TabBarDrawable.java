package mobi.evnevik.android.tinyapp.flashlight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * A tab button's look: the tab's icon (the second of its pair when pressed or checked), centred in
 * a cell as wide as the tab bar's buttons.
 */
public class TabBarDrawable extends Drawable {
	/** Set by TabBarActivity.setupTabs before the buttons are laid out. */
	static int buttonWidth;

	private final Drawable icon;

	public TabBarDrawable(Context context, int[] drawables, boolean pressed) {
		icon = context.getResources().getDrawable(drawables[pressed ? 1 : 0]);
	}

	@Override
	public void draw(Canvas canvas) {
		Rect b = getBounds();
		int w = icon.getIntrinsicWidth() / 2, h = icon.getIntrinsicHeight() / 2;
		icon.setBounds(b.centerX() - w, b.centerY() - h, b.centerX() + w, b.centerY() + h);
		icon.draw(canvas);
	}

	@Override
	public int getIntrinsicWidth() {
		return buttonWidth;
	}

	@Override
	public int getIntrinsicHeight() {
		return icon.getIntrinsicHeight();
	}

	@Override
	public void setAlpha(int alpha) {
		icon.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
		icon.setColorFilter(colorFilter);
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}
}
