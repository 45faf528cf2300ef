// Small replacement for the MaterialDesign library's ColorSelector: a dialog with red, green and
// blue bars (starting at the given colour) over a preview, whose OK button (android.R.id.button1)
// reports the chosen colour.
package com.gc.materialdesign.widgets;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;

public class ColorSelector extends Dialog implements SeekBar.OnSeekBarChangeListener {
	public interface OnColorSelectedListener {
		void onColorSelected(int color);
	}

	private final SeekBar[] mBars = new SeekBar[3];
	private final View mPreview;

	public ColorSelector(Context context, int color, final OnColorSelectedListener listener) {
		super(context);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		mPreview = new View(context);
		mPreview.setBackgroundColor(color | 0xff000000);
		layout.addView(mPreview, ViewGroup.LayoutParams.MATCH_PARENT, 120);
		for (int i = 0; i < 3; i++) {
			mBars[i] = new SeekBar(context);
			mBars[i].setMax(255);
			mBars[i].setProgress(color >> (16 - 8 * i) & 0xff);
			mBars[i].setOnSeekBarChangeListener(this);
			layout.addView(mBars[i]);
		}
		Button ok = new Button(context);
		ok.setId(android.R.id.button1);
		ok.setText(android.R.string.ok);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				listener.onColorSelected(getColor());
			}
		});
		layout.addView(ok);
		setContentView(layout);
	}

	private int getColor() {
		return Color.rgb(mBars[0].getProgress(), mBars[1].getProgress(), mBars[2].getProgress());
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		mPreview.setBackgroundColor(getColor());
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
