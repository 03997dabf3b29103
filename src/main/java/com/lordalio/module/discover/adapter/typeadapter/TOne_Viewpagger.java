package com.lordalio.module.discover.adapter.typeadapter;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The pager of the discover carousels. It sits inside scrolling lists, so a sideways drag on it
 * is kept from the list and turns the pages, while an upright drag scrolls the list.
 */
public class TOne_Viewpagger extends ViewPager {

	private float downX;
	private float downY;

	public TOne_Viewpagger(Context context) {
		super(context);
	}

	public TOne_Viewpagger(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (getParent() != null) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downX = ev.getX();
				downY = ev.getY();
				getParent().requestDisallowInterceptTouchEvent(true);
				break;
			case MotionEvent.ACTION_MOVE:
				getParent().requestDisallowInterceptTouchEvent(
						Math.abs(ev.getX() - downX) >= Math.abs(ev.getY() - downY));
				break;
			default:
				getParent().requestDisallowInterceptTouchEvent(false);
				break;
			}
		}
		return super.dispatchTouchEvent(ev);
	}
}
