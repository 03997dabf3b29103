/*
 * Turns horizontal swipes on the reading pager into page turns. onTouch feeds each event to a
 * GestureDetector whose inner listener shares the down x and the direction flags with it. A down
 * while the pager is idle or not clicked resets that state, and scrolls flag back-and-forth
 * movement. A fling that matches its drag direction turns the page at once; otherwise a release
 * past the minimum offset does. setOnInterceptTouchEvent repeats the reset on ACTION_DOWN and
 * always returns false.
 */
package com.lordalio.module.reader.readpage.horizontal;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.lordalio.module.reader.ReadMainActivity;

public class ViewPagerTouchListener implements View.OnTouchListener {
	
	/**
	 * Thresholds in dp, converted to pixels in the constructor: a release must travel past the min
	 * offset to turn the page, and scroll steps past the puzzle offset count as movement in one
	 * direction.
	 */
	private static final float DEFAULT_MIN_OFFSET = 48;
	private static final float DEFAULT_PUZZLE_OFFSET = 10;
	private boolean isIdle;
	private ReadingViewPager mViewPager;
	private float mDownX;
	private ReadMainActivity mActivity;
	private GestureDetector.OnGestureListener mOnGestureListener = new ViewPagerOnGestureListener();
	private GestureDetector mGestureDetector;
	private float mMinOffset;
	private float mPuzzleOffset;
	private int mScreenWidth;
	private boolean isPuzzleLeft;
	private boolean isPuzzleRight;
	private boolean isScrollFlag;

	public ViewPagerTouchListener(ReadMainActivity activity, ReadingViewPager viewPager) {
		this.mActivity = activity;
		this.mViewPager = viewPager;
		this.mGestureDetector = new GestureDetector(activity, mOnGestureListener);
		this.mScreenWidth = DeviceUtils.getScreenWidthPx(activity.getApplicationContext());
		this.mMinOffset = DeviceUtils.dip2px(activity.getApplicationContext(), DEFAULT_MIN_OFFSET);
		this.mPuzzleOffset = DeviceUtils.dip2px(activity.getApplicationContext(), DEFAULT_PUZZLE_OFFSET);
	}

	private class ViewPagerOnGestureListener extends GestureDetector.SimpleOnGestureListener {

		public ViewPagerOnGestureListener() {
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return super.onSingleTapConfirmed(e);
		}

		@Override
		public boolean onDown(MotionEvent e) {
			boolean flag = false;
			// scroll state 0: the pager is not scrolling
			isIdle = (mViewPager.getScrollState() == 0);
			// Returning true makes the detector, and so onTouch, consume this down while the pager
			// is clicked and still scrolling.
			if (!mViewPager.isClicked() || isIdle) {
				mViewPager.setClicked(false);
				mDownX = e.getX();
				isScrollFlag = true;
				isPuzzleLeft = false;
				isPuzzleRight = false;
				flag = false;
			} else {
				flag = true;
			}
			return flag;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent currentEvent, float speedX,
				float speedY) {
			boolean flag = false;
			if (isIdle) {
				float offset = currentEvent.getX() - mDownX;
				// Positive only when drag and velocity share a sign, e.g. offset -200 with speedX
				// -1500, so a fling against the drag turns no page.
				if (offset * speedX - 0 > 0) {
					mViewPager.gotoSpecificPage(false, (int) offset);
					flag = true;
				}
			}
			return flag;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
				float distanceY) {
			// The first scroll after a down only clears isScrollFlag. Later scrolls set
			// isPuzzleLeft when the finger moved left by more than the puzzle offset, and
			// isPuzzleRight when it moved right by more, since distanceX is previous x minus
			// current x.
			if (!isScrollFlag) {
				if ((distanceX - mPuzzleOffset) > 0) {
					isPuzzleLeft = true;
				}
				if ((distanceX - (-mPuzzleOffset)) < 0) {
					isPuzzleRight = true;
				}
			} else {
				isScrollFlag = false;
			}
			return false;
		}
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		boolean flag = false;
		boolean mIsFling = mGestureDetector.onTouchEvent(event);
		// A handled fling has already turned the page, so the release check below is skipped.
		if (flag || mIsFling) {
			flag = true;
		} else {
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_UP:
				float dX = event.getX() - mDownX;
				// A drag that went both ways past the puzzle offset turns no page. Otherwise the
				// signed dX is passed on, e.g. dX -150 against a 144-pixel minimum turns the page.
				if (isPuzzleLeft && isPuzzleRight) {
					flag = false;
				} else {
					if (Math.abs(dX) - mMinOffset > 0) {
						mViewPager.gotoSpecificPage(false, (int) dX);
						flag = true;
					} else {
						flag = false;
					}
				}
				break;
			default:
				flag = false;
			}
		}
		return flag;
	}

	public void setMinOffset(float mMinOffset) {
		this.mMinOffset = mMinOffset;
	}

	public boolean setOnInterceptTouchEvent(MotionEvent event) {
		boolean flag = false;

		final int pointerIndex = event.getAction();
		switch (pointerIndex & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			isIdle = mViewPager.getScrollState() != 0 ? false
					: true;
			if (isIdle) {
				mViewPager.setClicked(false);
				mDownX = event.getX();
				isScrollFlag = true;
				isPuzzleLeft = false;
				isPuzzleRight = false;
			} else {
				flag = false;
			}
			break;
		}

		return flag;
	}

	public void setPuzzleOffset(float mPuzzleOffset) {
		this.mPuzzleOffset = mPuzzleOffset;
	}

}
