/*
 * A RelativeLayout whose background is a RoundDrawable built from its attributes. Its two-argument
 * constructor uses roundLayoutStyle as the drawable's default style attribute.
 */
package com.lordalio.widget.roundwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.lordalio.R;
import com.lordalio.helper.ViewBackgroundUtil;

public class RoundRelativeLayout extends RelativeLayout {
	public RoundRelativeLayout(Context context) {
		super(context);
		applyRound(context, null, 0);
	}

	private void applyRound(Context context, AttributeSet attrs, int defStyleAttr) {
		// Uses RoundDrawable where the frame and linear layouts use RoundDrawableCompat; both read
		// the same TYUIRoundButton attributes.
		ViewBackgroundUtil.setBackground(this, RoundDrawable.fromAttributes(context, attrs, defStyleAttr));
	}

	public RoundRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyRound(context, attrs, R.attr.roundLayoutStyle);
	}

	public RoundRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		applyRound(context, attrs, defStyle);
	}
}
