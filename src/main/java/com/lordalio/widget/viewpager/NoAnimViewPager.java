package com.lordalio.widget.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * A ViewPager that moves to a page set with setCurrentItem at once, without the slide.
 */
public class NoAnimViewPager extends ViewPager {

	public NoAnimViewPager(Context context) {
		super(context);
	}

	public NoAnimViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setCurrentItem(int item) {
		super.setCurrentItem(item, false);
	}
}
