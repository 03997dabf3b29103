/*
 * A LinearLayout whose background is a RoundDrawableCompat built from its attributes. Unlike
 * RoundFrameLayout, its two-argument constructor reads the drawable with roundLayoutStyle as the
 * default style attribute, while super receives none.
 */
package com.lordalio.widget.roundwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.lordalio.R;
import com.lordalio.helper.ViewBackgroundUtil;

public class RoundLinearLayout extends LinearLayout {
	public RoundLinearLayout(Context context) {
		super(context);
		applyRound(context, null, 0);
	}

	private void applyRound(Context context, AttributeSet attrs, int defStyle) {
		ViewBackgroundUtil.setBackground(this, RoundDrawableCompat.fromAttributes(context, attrs, defStyle));
	}

	public RoundLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// roundLayoutStyle lets a theme supply default round attributes, and it applies to the
		// drawable only.
		applyRound(context, attrs, R.attr.roundLayoutStyle);
	}

	public RoundLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		applyRound(context, attrs, defStyle);
	}
}
