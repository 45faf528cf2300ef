// Small replacement for a FloatingActionButton-library panel: a FrameLayout with an entry button
// (bottom end) that opens or closes the panel layout added by addPanelLayout; each change tells
// the listener whether a tap inside the panel (toggle(true), e.g. after an item) asked for it.
package com.getbase.floatingactionbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

public class FloatingActionsPanel extends FrameLayout {
	public interface OnFloatingActionsPanelStateChangeListener {
		void onEntryStateChanged(boolean isOpened, boolean fromTap);
	}

	private View mPanel;
	private boolean mOpened;
	private OnFloatingActionsPanelStateChangeListener mListener;

	public FloatingActionsPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		ImageButton entry = new ImageButton(context);
		entry.setImageResource(android.R.drawable.ic_input_add);
		entry.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				toggle(false);
			}
		});
		addView(entry, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM | Gravity.END));
	}

	/** Inflates the layout, hidden until the panel opens, under the entry button; returns its root. */
	public View addPanelLayout(int layoutRes) {
		mPanel = LayoutInflater.from(getContext()).inflate(layoutRes, this, false);
		mPanel.setVisibility(GONE);
		addView(mPanel, 0);
		return mPanel;
	}

	public void setOnPanelStateChangeListener(OnFloatingActionsPanelStateChangeListener listener) {
		mListener = listener;
	}

	/** Opens a closed panel or closes an open one. */
	public void toggle(boolean fromTap) {
		mOpened = !mOpened;
		mPanel.setVisibility(mOpened ? VISIBLE : GONE);
		mListener.onEntryStateChanged(mOpened, fromTap);
	}

	/** Closes an open panel and returns true; returns false when it was closed. */
	public boolean onBackPressed() {
		if (!mOpened) {
			return false;
		}
		toggle(false);
		return true;
	}
}
