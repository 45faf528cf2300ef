// Small replacement for the RippleEffect library's RippleView: a FrameLayout whose foreground is
// the theme's selectable-item ripple, drawn while it is pressed.
package com.andexert.library;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class RippleView extends FrameLayout {
	public RippleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(new int[] { android.R.attr.selectableItemBackground });
		setForeground(a.getDrawable(0));
		a.recycle();
	}
}
