/*
 * Lets a ViewPager leave horizontal drags to embedded horizontal scrollers and, through
 * setNoScroll, turn off swiping between pages entirely.
 */
package com.lordalio.widget.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ixneren.gluepudding.widget.HorizontalListView;
import com.handmark.pulltorefresh.library.PullToRefreshHorizontalScrollView;

public class CanScrollViewPager extends ViewPager {
	//是否可以进行滑动
	private boolean noScroll = false;

	public CanScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
		// Reports any descendant of these two types as scrollable, so the pager leaves the drag to
		// it, and asks ancestors not to intercept.
		if (v != this && (v instanceof PullToRefreshHorizontalScrollView || v instanceof HorizontalListView)) {
			this.requestDisallowInterceptTouchEvent(true);
			return true;
		}

		return super .canScroll(v, checkV, dx, x, y);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if(ev.getAction() != MotionEvent.ACTION_UP){

		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// While noScroll is set, the pager neither intercepts nor handles touches, so swipes never
		// change the page.
		if (noScroll){
			return false;
		}
		return super .onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (noScroll){
			return false;
		}
		return super .onTouchEvent(ev);

	}

	public void setNoScroll(boolean noScroll) {
		this.noScroll = noScroll;
	}
}
