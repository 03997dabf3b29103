package com.lordalio.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.ixneren.gluepudding.widget.FlowLayout;

/**
 * Lays its children out in rows, left to right, starting a new row where one would not fit.
 */
public class LineBreakLayout extends FlowLayout {

	public LineBreakLayout(Context context) {
		this(context, null);
	}

	public LineBreakLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		int spacing = (int) (8 * context.getResources().getDisplayMetrics().density);
		setHorizontalSpacing(spacing);
		setVerticalSpacing(spacing);
	}
}
