package com.lordalio.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView that ends its text with "…" where setMaxLines cuts it.
 */
public class EllipsizeTextView extends TextView {

	public EllipsizeTextView(Context context) {
		this(context, null);
	}

	public EllipsizeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setEllipsize(TextUtils.TruncateAt.END);
	}
}
