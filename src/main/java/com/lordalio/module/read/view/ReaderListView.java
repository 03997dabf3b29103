/*
 * List view nested in a ReaderVerticalViewPager that decides, per move event, whether the list or
 * the pager gets a vertical drag. The finger's y at DOWN is kept, and every MOVE is compared with
 * it to get a direction. A ScrollStateListener then says whether the list can scroll that way, and
 * the answer sets the pager's disallow-intercept flag. UP and CANCEL clear that flag again in
 * onTouchEvent so the pager can take later gestures.
 */
package com.lordalio.module.read.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class ReaderListView extends ListView {
	
	int scrollLeft = 0;

	int scrollTop = 0;
	
	int mActivePointerId;
	boolean islastY = false;
	ReaderVerticalViewPager pager = null;
	ScrollStateListener scrollListener = null;
	/**
	 * Y of the last DOWN; MOVE events are measured from this point, not from the previous MOVE.
	 */
	float mLastMotionY;
	boolean isup;

	public ReaderListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ReaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ReaderListView(Context context) {
		super(context);
	}

	public void setLastFalg(boolean flag) {
		islastY = flag;
	}

	public void setPage(ReaderVerticalViewPager page) {
		pager = page;
	}

	public void setScrollStateListener(ScrollStateListener listener) {
		scrollListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	@Override
	public int computeVerticalScrollOffset() {
		return super.computeVerticalScrollOffset();
	}
	
	@Override
	public int computeVerticalScrollRange() {
		return super.computeVerticalScrollRange();
	}
	
	@Override
	public int computeVerticalScrollExtent() {
		return super.computeVerticalScrollExtent();
	}
	 
	/**
	 * DOWN only records y. MOVE reaches the list only through handler(), and UP and CANCEL pass
	 * straight through.
	 */
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int finalAction = ev.getAction();
		
		if(finalAction == MotionEvent.ACTION_DOWN) {
			// 记录按下位置，供MOVE时比较
			mLastMotionY = ev.getY();
		}else if(finalAction == MotionEvent.ACTION_MOVE) {
			boolean result = handler(ev, true);
			return result;
		}
		
		return super.dispatchTouchEvent(ev);
	}
	
	public ReaderVerticalViewPager getPager() {
		return pager;
	}
	
	public float getLastMotionY() {
		return mLastMotionY;
	}

	public boolean handler(MotionEvent ev, boolean isOwner) {
		float y;
		boolean allowTouch;
		
		// A y of 0 counts as no DOWN recorded, so a drag that starts exactly at the top edge is
		// refused.
		if(mLastMotionY == 0) {
			// 尚未记录按下位置
			allowTouch = false;
		}else {
			y = ev.getY();
			// Negative means the finger moved up: DOWN at 400 and MOVE at 350 give -50, so up is
			// true.
			float deltaY = (y - mLastMotionY);
			
			boolean up = (deltaY < 0);
			isup = up;
			
			// With no listener the list never takes the drag.
			if(scrollListener == null) {
				allowTouch = false;
			}else {
				allowTouch = scrollListener.canscroll(up);
			}
		  
			// 能滚动时禁止pager拦截事件
			pager.requestDisallowInterceptTouchEvent(allowTouch);
			
			if(!allowTouch) {
				// A refused drag moves focus to the pager and is not dispatched to the list; pager
				// must be set with setPage before a move reaches this point.
				if(isOwner) {
					pager.requestFocus();
				}
			}else {
				if (isOwner) {
					requestFocus();
				}

				// When the pager asks on its own behalf, the event is not dispatched here and only
				// the verdict is returned.
				if(isOwner) {
					allowTouch = super.dispatchTouchEvent(ev);
				}else {
					//内层由pager发起，需要马上返回判定结果
					allowTouch = true;
				}
			}
			
		}
		
		return allowTouch;
	}
	
	public boolean isup() {
		return isup;
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean intercep = super.onInterceptTouchEvent(ev);
		return intercep;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		final int action = ev.getAction();
		
		switch (action) {
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
            // Ends the list's claim so the pager can intercept the next gesture.
            if (pager != null) pager.requestDisallowInterceptTouchEvent(false);
            break;
        default:
        	break;
		}
		  
		return super.onTouchEvent(ev);
	}
	
	public static interface ScrollStateListener {
		/**
		 * Returns whether the list can still scroll in the given direction; true keeps the drag in
		 * the list.
		 */
		public boolean canscroll( boolean up);
	}
}
