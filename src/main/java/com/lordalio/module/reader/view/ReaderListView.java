/*
 * A ListView that decides, on each move of a drag, whether the list scrolls itself or leaves the
 * gesture to an enclosing ReaderVerticalViewPager. ACTION_DOWN records the touch Y, and every
 * ACTION_MOVE goes to handler(). handler() compares the current Y with the recorded one, asks the
 * ScrollStateListener whether the list may scroll that way, and tells the pager whether it may
 * intercept. On ACTION_UP or ACTION_CANCEL, onTouchEvent lets the pager intercept again. setPage
 * must be called before any move arrives, because handler() uses pager directly.
 */
package com.lordalio.module.reader.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ListView;

public class ReaderListView extends ListView {
	int scrollLeft = 0;
	int scrollTop = 0;

	public ReaderListView(Context context) {
		super(context);
	}

	public ReaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ReaderListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	boolean islastY = false;

	public void setLastFalg(boolean falg) {
		islastY = falg;
	}

	ReaderVerticalViewPager pager = null;

	public void setPage(ReaderVerticalViewPager pager) {
		this.pager = pager;

	}

	/**
	 * canscroll receives true when the finger has moved up (negative dy); returning true keeps the
	 * drag in the list.
	 */
	public interface ScrollStateListener {
		public boolean canscroll(boolean isup);
	}

	ScrollStateListener scrollListener = null;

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
	 * Set only on ACTION_DOWN and never on move, so dy in handler() is the total travel since the
	 * press.
	 */
	float mLastMotionY;
	int mActivePointerId;

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mLastMotionY = ev.getY();
			Log.v("y--", " mLastMotionY = " + mLastMotionY);
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			// MOVE reaches the ListView's own dispatch only through handler(), and only when the
			// listener allows scrolling. CANCEL goes straight to the list.
			return handler(ev, true);
		}
		return super.dispatchTouchEvent(ev);
	}

	public ReaderVerticalViewPager getPager() {
		return pager;
	}

	public float getLastMotionY() {
		return mLastMotionY;
	}

	boolean isup = false;

	/**
	 * Example: down at y=300, move to y=260 gives dy=-40, so isup is true and canscroll(true) is
	 * asked. If it answers true, the pager is told not to intercept, the list takes focus and the
	 * event goes to ListView's dispatch, whose result is returned. If it answers false, the pager
	 * takes focus and false is returned. With send false, nothing is dispatched and the listener's
	 * answer is returned.
	 */
	public boolean handler(MotionEvent ev, boolean send) {
		// A recorded Y of exactly 0 counts as no press, so the move is dropped.
		if (mLastMotionY == 0) {
			return false;
		}
		final float y = ev.getY();
		// 所以为负表示为上，正为下
		float dy = y - mLastMotionY;
		isup = dy < 0 ? true : false;

		boolean isscroll = false;
		// With no listener set, a drag never scrolls the list and every move is left to the pager.
		if (scrollListener == null) {
			isscroll = false;
		} else {
			isscroll = scrollListener.canscroll((dy) < 0 ? true : false);
		}
		// True stops the pager and its ancestors from intercepting the rest of this gesture.
		pager.requestDisallowInterceptTouchEvent(isscroll);
		if (!isscroll) {
			if (send)
				pager.requestFocus();

		} else {
			if (send)
				requestFocus();
			if (send) {
				return super.dispatchTouchEvent(ev);
			}
		}
		return isscroll;
	}

	public boolean isup() {
		return isup;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		// Lifts the block at the end of the gesture so the pager can intercept the next one.
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (pager != null) {
				pager.requestDisallowInterceptTouchEvent(false);
			}
			break;
		}

		return super.onTouchEvent(ev);
	}

}
