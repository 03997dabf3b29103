/*
 * A FrameLayout whose background is a RoundDrawableCompat built from the attributes the layout is
 * created with. Each constructor calls super first, then applies the background.
 */
package com.lordalio.widget.roundwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.lordalio.helper.ViewBackgroundUtil;

public class RoundFrameLayout extends FrameLayout {
	public RoundFrameLayout(Context context) {
		super(context);
		applyRound(context, null, 0);
	}

	/**
	 * The one-argument constructor passes null attrs and a default style of 0.
	 */
	private void applyRound(Context context, AttributeSet attrs, int defStyleAttr) {
		ViewBackgroundUtil.setBackground(this, RoundDrawableCompat.fromAttributes(context, attrs, defStyleAttr));
	}

	public RoundFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyRound(context, attrs, 0);
	}

	public RoundFrameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		applyRound(context, attrs, defStyle);
	}
}
