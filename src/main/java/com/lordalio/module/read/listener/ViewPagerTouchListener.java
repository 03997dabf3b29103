/*
 * Turns horizontal drags and flings on the reader's pager into calls to gotoSpecificPage with a
 * signed pixel offset. A gesture detector sees each event first, so a fling it accepts ends the
 * handling. Otherwise, on release, the drag distance from the down point is compared with a
 * minimum offset. The fields mDownX, isIdle, isScrollFlag and the two puzzle flags are shared
 * between these paths. They are reset on a down by onDown or by setOnInterceptTouchEvent, updated
 * by onScroll, and read on release and fling.
 */
package com.lordalio.module.read.listener;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.lordalio.module.read.view.ReaderHorizontalViewPager;

/**
 * 需要添加到viewpager的ontouch事件中去
 */
public class ViewPagerTouchListener implements View.OnTouchListener {
	/**
	 * Both defaults are in dp and become pixels in the constructor. The setters store their value
	 * as given, so they expect pixels.
	 */
	private static final float DEFAULT_PUZZLE_OFFSET = 10; //单位 : dp
	private static final float DEFAULT_MIN_OFFSET = 48; //单位 : dp
	
	private Activity mActivity;
	private ReaderHorizontalViewPager mViewPager;
	private GestureDetector mGestureDetector;
	private GestureDetector.OnGestureListener mOnGestureListener = new ViewPagerOnGestureListener();
	
	private int mScreenWidth;
	private float mMinOffset;
	private float mPuzzleOffset;
	private float mDownX;
	
	private boolean isIdle;
	private boolean isScrollFlag;
	private boolean isPuzzleLeft;  //左侧存在拼图
	private boolean isPuzzleRight; //右侧存在拼图
	
	
	public ViewPagerTouchListener(Activity activity, ReaderHorizontalViewPager viewPager) {
		mActivity = activity;
		mViewPager = viewPager;
		mGestureDetector = new GestureDetector(activity, mOnGestureListener);
		mScreenWidth = DeviceUtils.getScreenWidthPx(activity.getApplicationContext());
		mMinOffset = DeviceUtils.dip2px(activity.getApplicationContext(), DEFAULT_MIN_OFFSET);
		mPuzzleOffset = DeviceUtils.dip2px(activity.getApplicationContext(), DEFAULT_PUZZLE_OFFSET);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean consumed = mGestureDetector.onTouchEvent(event); //先判断手势
		if(consumed) return true;
		switch(event.getAction() & MotionEvent.ACTION_MASK){
		case MotionEvent.ACTION_UP: //松开时比较偏移量
			float offsetX;
			// A drag that went past the puzzle offset in both directions never turns the page.
			if(isPuzzleLeft && isPuzzleRight){ 
				offsetX = event.getX() - mDownX;
				return false;
			}else{
				offsetX = event.getX() - mDownX; //移动的偏移量
			}
			
			float absOffsetX = Math.abs(offsetX);
			// Example: with density 2 the minimum is 96 px, so a release 120 px right of the down
			// point turns the page with offset 120. A release only 80 px away does nothing.
			if (absOffsetX - mMinOffset > 0) {
  				mViewPager.gotoSpecificPage(false, (int) offsetX);
				return true;
			} else{
				return false;
			}
		}
		return false;
	}
	
	private class ViewPagerOnGestureListener extends GestureDetector.SimpleOnGestureListener {
		
		@Override
		public boolean onDown(MotionEvent e) {
			// When a click flow has ended but the pager is still scrolling, returning true makes
			// onTouch consume the down without resetting any state.
			isIdle = mViewPager.getScrollState() == ViewPager.SCROLL_STATE_IDLE; //viewPager是否是闲置状态
			boolean flag = mViewPager.isClicked(); //点击流程是否走完
			if(flag && !isIdle) return true;
			mViewPager.setClicked(false);
			mDownX = e.getX(); //MotionEvent.ACTION_DOWN时获取的X坐标
			isScrollFlag = true;
			isPuzzleLeft = false;
			isPuzzleRight = false;
			return false;
		}
		
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,float velocityY) { //手指从屏幕上迅速移动后松开产生快速滑动事件
			if(!isIdle) return false;
			// The product is positive only when the drag and the fling velocity point the same
			// way. Example: a drag of -200 px with velocity -1500 turns the page with offset -200.
			float offsetX = (e2.getX() - mDownX) * velocityX; //X偏移，有方向属性
			if (offsetX - 0 > 0) {
				mViewPager.gotoSpecificPage(false, (int) (e2.getX() - mDownX));
				return true;
			}
			return false;
		}
		
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,float distanceY) {
			// The first scroll event after a down is skipped, and the later ones test each event's
			// own distance against the puzzle offset.
			if (!isScrollFlag) {
				if (distanceX - mPuzzleOffset > 0) {  //向左拖动
					isPuzzleLeft = true;
				}
				if (distanceX - (- mPuzzleOffset) < 0) { //向右拖动
					isPuzzleRight = true;
				}
			} else isScrollFlag = false;
			return false;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			// The base class returns false, so a tap is never consumed here.
			return super.onSingleTapConfirmed(e);
		}
	}
	
	
	/** 设置触发拼图的距离 */
	public void setPuzzleOffset(float offset){
		// This is compared directly with per-event scroll distances in pixels.
		mPuzzleOffset = offset;
	}
	
	/** 设置左右滑动时触发View移动的最小距离  */
	public void setMinOffset(float offset){
		// This is compared directly with the release offset in pixels.
		mMinOffset = offset;
	}
	
	/**
	 * 按下时记录状态，防止左右快速滑动的Touch事件
	 */
	public boolean setOnInterceptTouchEvent(MotionEvent ev) {
		// Only a down is handled. When the pager is not idle, only isIdle is cleared, which makes
		// onFling ignore the gesture and keeps the previous down point. The pager never
		// intercepts.
		int action = ev.getAction() & MotionEvent.ACTION_MASK;
		switch(action){
		case MotionEvent.ACTION_DOWN:
			if (mViewPager.getScrollState() != ViewPager.SCROLL_STATE_IDLE){
				isIdle = false; //如果viewPager刚刚滑动完成,将isIdle置为false,防止左右快速滑动
			} else {
				isIdle = true;
			}
			if(isIdle){
				mViewPager.setClicked(false);
				mDownX = ev.getX(); //MotionEvent.ACTION_DOWN时获取的X坐标
				isScrollFlag = true;
				isPuzzleLeft = false;
				isPuzzleRight = false;
			}
		}
		return false; //false则不会拦截滑动，点击事件的执行
	}

}
