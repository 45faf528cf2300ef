// Small replacement for the MaterialDesign library's Slider: a SeekBar (range from android:min /
// android:max) that reports the user's changes to its OnValueChangedListener; setValue moves it
// without reporting.
package com.gc.materialdesign.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class Slider extends SeekBar implements SeekBar.OnSeekBarChangeListener {
	public interface OnValueChangedListener {
		void onValueChanged(int value);
	}

	private OnValueChangedListener mListener;

	public Slider(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnSeekBarChangeListener(this);
	}

	public void setOnValueChangedListener(OnValueChangedListener listener) {
		mListener = listener;
	}

	public void setValue(int value) {
		setProgress(value);
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		if (fromUser) {
			mListener.onValueChanged(progress);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
