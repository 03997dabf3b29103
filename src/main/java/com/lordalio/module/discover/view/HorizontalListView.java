package com.lordalio.module.discover.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The sideways list of the discover pages: the common horizontal list under this package's name.
 */
public class HorizontalListView extends com.ixneren.gluepudding.widget.HorizontalListView {

	public HorizontalListView(Context context) {
		super(context);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
