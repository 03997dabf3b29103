/*
 * Horizontal reading pager that swaps ViewPager's internal scroller for a linear one with
 * adjustable duration, plays a slide-and-fade page turn when a flip is marked as clicked, and
 * reports page turns to a PageChangedCallback. Page moves start either from gestures, which an
 * optional ViewPagerTouchListener may claim first, or from gotoNextPage and gotoPreviousPage.
 * pageChangeListener records the direction in onPageSelected and reports it again once scrolling
 * goes idle. At the first or last adapter item, when BookManager reports a previous or next part,
 * the callback is told DIRECT_RIGHT or DIRECT_LEFT even without a page change. The page change
 * listener is detached around each callback call, so page changes made during the callback are not
 * reported back into it.
 */
package com.lordalio.module.read.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.lordalio.module.read.R;
import com.lordalio.module.read.adapter.ReaderHorizontalPageAdapter;
import com.lordalio.module.read.docment.BookManager;
import com.lordalio.module.read.listener.ViewPagerTouchListener;
import com.jfeinstein.jazzyviewpager.JazzyViewPager;
import com.nineoldandroids.view.ViewHelper;

import java.lang.reflect.Field;

/**
 * 水平方向上的ViewPager继承Google V4包下的ViewPager
 */
public class ReaderHorizontalViewPager extends JazzyViewPager {
	private static final int ALPHA_ANIMATION_DURATION = 320;
	private static final boolean DEFAULT_IS_CLICKED = false;

	private static final float DEFAULT_SCROLL_SPEED = 1;
	/**
	 * Resource id used as the view tag key under which animateStandardAlpha stores a page's
	 * resting x position.
	 */
	public static final int ViewTag = R.color.sbc_snippet_text;
    private Context mContext;
	// 滑翻速度(单位:px/ms)
	private float mScrollSpeed;
	/**
	 * Scroller placed into ViewPager's private mScroller by setScroller; isScrolling and
	 * setScrollDuration work through it.
	 */
	private TyViewPagerScroller mScroller;

	/**
	 * When true, the page animation uses the slide-and-fade effect in animateStandardAlpha;
	 * gotoNextPage and gotoPreviousPage overwrite it with their animate argument.
	 */
	private boolean isClicked;
	private boolean isScrolling = false;
	/**
	 * Holds the last state delivered to pageChangeListener, or a value set with setScrollState.
	 */
	private int mScrollState;
	
	private int lastOffsetPixels = -1;

	private ViewPagerTouchListener mViewPagerTouchListener;
	
	private PageChangedCallback callback;
	public static final int DIRECT_NONE = 0;
	//向左滑，下一页
	public static final int DIRECT_LEFT = 1;
	//向右滑，上一页
	public static final int DIRECT_RIGHT = 2;
	/**
	 * Set in onPageSelected when the Jazzy state shows a real move, then read and cleared together
	 * with scrollDirection once scrolling goes idle.
	 */
	private boolean pageChanged = false;
	private int scrollDirection = DIRECT_NONE;
	
	public ReaderHorizontalViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		init();
	}

	public ReaderHorizontalViewPager(Context context) {
		super(context);
		this.mContext = context;
		init();
	}

	private void init() {
		// 3 px/ms, so setScrollDurationFromOffset(540) gives a 180 ms scroll.
		mScrollSpeed = 3.0F;
		isClicked = DEFAULT_IS_CLICKED;
		mScrollState = ViewPager.SCROLL_STATE_IDLE;
		// Installed during construction, so every later scroll uses the linear scroller.
		setScroller();
		setOnPageChangeListener(pageChangeListener);
	}

	public void setCurrentItem(int item) {
		super.setCurrentItem(item);
	}

	public void setCurrentItem(int item, boolean smoothScroll) {
		super.setCurrentItem(item, smoothScroll);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// The custom touch listener gets the first say: if it claims the event the pager
		// intercepts it, otherwise normal ViewPager interception applies.
		if (mViewPagerTouchListener != null) {
			boolean isInterceptTouchEvent = 
				mViewPagerTouchListener.setOnInterceptTouchEvent(ev);
			if (isInterceptTouchEvent) {
				return true;
			}
		}
		return super.onInterceptTouchEvent(ev);
	}

	public void setOnTouchListener(View.OnTouchListener listener) {
		// Only a ViewPagerTouchListener is kept for interception; any listener is still registered
		// as the ordinary touch listener.
		if (listener instanceof ViewPagerTouchListener) {
			mViewPagerTouchListener = (ViewPagerTouchListener) listener;
		}
		super.setOnTouchListener(listener);
	}
	
	public void removeListener() {
		// While detached no page events reach pageChangeListener, so its flags and callback calls
		// pause until attachListener.
		setOnPageChangeListener(null);
	}
	
	public void attachListener() {
		setOnPageChangeListener(pageChangeListener);
	}
	
	@SuppressWarnings("unused")
	public void setPageChangedCallback(PageChangedCallback pageChangedCallback) {
		this.callback = pageChangedCallback;
	}
	
	@Override
	protected void animateCustomEffect(TransitionEffect effect, int position, float positionOffset,
			int positionOffsetPixels) {
		super.animateCustomEffect(effect, position, positionOffset, positionOffsetPixels);

		// Offsets that isSmall accepts are snapped to 0, so a page that has nearly settled is
		// drawn at rest.
		if (isSmall(positionOffset)) {
			positionOffset = 0;
		}
		if (isClicked) {
			animateStandardAlpha(mLeft, mRight, position, positionOffset);
		} else {
			// Without the click effect, every adapter item view is reset to full alpha and no
			// translation, undoing any leftover slide-and-fade.
			for (int i = 0; i < getChildCount(); i++) {
				ReaderHorizontalPageAdapter rpa = (ReaderHorizontalPageAdapter)getAdapter();
				View v = rpa.getItemView(i);
				ViewHelper.setAlpha(v, 1);
				ViewHelper.setTranslationX(v, 0);
			}
		}
	}

	@SuppressLint("NewApi")
	private void animateStandardAlpha(View left, View right, int position, float positionOffset) {
		if (mState == JazzyViewPager.State.IDLE) {
			// When idle no transition is drawn; the pager is only held at the given position.
			setCurrentItem(position);
		} else {
			if (left!=null) {
				manageLayer(left, true);
				// The resting x is recorded once, and only while the left page is fully opaque, so
				// a half-faded position is not stored as the rest point.
				if((ViewHelper.getAlpha(left) - 1f) == 0 && left.getTag(R.color.sbc_snippet_text) == null) {
					left.setTag(R.color.sbc_snippet_text, ViewHelper.getX(left));
				}
				if (!isClicked) {
					if ((ViewHelper.getAlpha(left) - 1f) != 0) {
						ViewHelper.setAlpha(left, 1f);
					} 
					// Snaps the page back to the x recorded while it was opaque.
					float tagRValue = (Float) left.getTag(R.color.sbc_snippet_text);
					float gva = (ViewHelper.getX(left)) - tagRValue;
					if( gva != 0) {
						ViewHelper.setX(left, tagRValue);
					}
				} else {
					// The left page slides right and fades as the offset grows: with width 1080
					// and offset 0.25 it moves 270 px and has alpha 0.75.
					float lTransXBy = left.getMeasuredWidth() * positionOffset;
					ViewHelper.setTranslationX(left, lTransXBy);
					float lAlphaBy = 1 - positionOffset;
					ViewHelper.setAlpha(left, lAlphaBy);
				}
				// Keeps the fading left page drawn over the right one, so the right page shows
				// through as the left fades.
				left.bringToFront();
			}
			if (right!=null) {
				manageLayer(right, true);
				// Unlike the left page, the right page's resting x is rewritten every time it is
				// fully opaque.
				if((ViewHelper.getAlpha(right) - 1f) == 0) {
					right.setTag(R.color.sbc_snippet_text, ViewHelper.getX(right));
				}
				if (!isClicked) {
					if ((ViewHelper.getAlpha(right) - 1f) != 0) {
						ViewHelper.setAlpha(right, 1f);
					} 
					float tagLValue = (Float) right.getTag(R.color.sbc_snippet_text);
					float gva = (ViewHelper.getX(right)) - tagLValue;
					if( gva != 0) {
						ViewHelper.setX(right, tagLValue);
					}
				} else {
					// The right page starts one width to the left and fades in: width 1080 and
					// offset 0.25 give -810 px and alpha 0.25, reaching no shift and full alpha at
					// offset 1.
					float rTransXBy = right.getMeasuredWidth() * (positionOffset - 1);
					ViewHelper.setTranslationX(right, rTransXBy);
					ViewHelper.setAlpha(right, positionOffset);
				}
			}
		}
	}

	public void setClicked(boolean isClicked) {
		this.isClicked = isClicked;
	}

	public void gotoNextPage() {
		gotoNextPage(DEFAULT_IS_CLICKED, this.getMeasuredWidth());
	}
	public void gotoNextPage(boolean animate) {
		gotoNextPage(animate, this.getMeasuredWidth());
	}
	public void gotoNextPage(boolean animate, int duration) {
		isClicked = animate;
		int prevPage = getCurrentItem();
		
		// On the last item with a next part available, the callback runs first with the listener
		// detached; getCurrentItem is read again afterwards, so the target is one past whatever
		// item the callback leaves selected.
		if(getCurrentItem() == getAdapter().getCount() - 1 && callback != null && BookManager.getInstance().ishavnext()) {
			removeListener();
			callback.currentPageSelected(DIRECT_LEFT);
			
			attachListener();
			setCurrentItem(getCurrentItem()+1, true);
		}else {
			// ViewPager clamps the target, so on the last item without a next part the page stays
			// put.
			setCurrentItem(prevPage+1, true);
		}
	}
	

	public void gotoPreviousPage() {
		gotoPreviousPage(DEFAULT_IS_CLICKED, this.getMeasuredWidth());
	}
	public void gotoPreviousPage(boolean animate) {
		gotoPreviousPage(animate, this.getMeasuredWidth());
	}
	public void gotoPreviousPage(boolean animate, int duration) {
		isClicked = animate;

		int prevPage = getCurrentItem();
		// Mirror of gotoNextPage for the first item when BookManager reports a previous part,
		// reporting DIRECT_RIGHT.
		if(getCurrentItem() == 0 && callback !=null && BookManager.getInstance().ishavpre()) {
			removeListener();
			callback.currentPageSelected(DIRECT_RIGHT);
			
			attachListener();
			setCurrentItem(getCurrentItem()-1, true);
		}else {
			setCurrentItem(prevPage-1, true);
		}
	}

	public void gotoSpecificPage(boolean animate, int duration) {
		// The sign picks the direction: -200 calls gotoNextPage with width minus 200, +200 calls
		// gotoPreviousPage with width minus 200, and 0 does nothing.
		if (duration != 0) {
			if (duration < 0) {
				gotoNextPage(animate, this.getMeasuredWidth()+duration);
			} else if (duration > 0) {
				gotoPreviousPage(animate, this.getMeasuredWidth()-duration);
			}
		}
	}

	public boolean isClicked() {
		return isClicked;
	}

	private void setScroller() {
		try {
			// Reflection on ViewPager's private field; if any step fails the exception is only
			// printed and the replacement is not installed.
			final Field mScroller = ViewPager.class.getDeclaredField("mScroller");
			mScroller.setAccessible(true);
			final Interpolator sInterpolator = new LinearInterpolator();
			this.mScroller = new TyViewPagerScroller(getContext(), (LinearInterpolator) sInterpolator);
			mScroller.set(this, this.mScroller);
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public boolean isScrolling() {
		// Reports whether the installed scroller is still running, not the isScrolling field that
		// pageChangeListener maintains.
		return !mScroller.isFinished();
	}

	public void setScrollDuration(float distance, float velocity) {
		// The cast truncates: 100 px at 3 px/ms gives 33 ms.
		int duration = (int) (distance / velocity);
		setScrollDuration(duration);
	}

	public void setScrollDuration(int duration) {
		this.mScroller.setDuration(duration);
	}

	public void setScrollDurationFromOffset(float offset) {
		setScrollDuration(offset, mScrollSpeed);
	}

	public void setScrollSpeed(float speed) {
		mScrollSpeed = speed;
	}

	public int getScrollState() {
		return mScrollState;
	}

	public void setScrollState(int scrollState) {
		this.mScrollState = scrollState;
	}

	public void printDesc() {
		ReaderHorizontalPageAdapter rpa = (ReaderHorizontalPageAdapter) this.getAdapter();
		for (int i = 0; i < rpa.getCount(); i++) {
			rpa.getItemPageView(i);
			rpa.getItemView(i);
		}
	}

	/**
	 * currentPageSelected is called when a page is selected or a boundary jump starts,
	 * currentPageChanged once scrolling goes idle; both get DIRECT_LEFT for next and DIRECT_RIGHT
	 * for previous.
	 */
	public interface PageChangedCallback {
		
		public void currentPageChanged(int pageDirection);
		
		public void currentPageSelected(int pageDirection);
		
	}

	//Set it as a member variable so we don't have to re-allocate.
	public OnPageChangeListener pageChangeListener = new OnPageChangeListener() {
		public void onPageScrollStateChanged(int state) {
			mScrollState = state;

			if(state == ViewPager.SCROLL_STATE_DRAGGING) {
				isScrolling = true;
			}else if( state == ViewPager.SCROLL_STATE_SETTLING){
				isScrolling = false;
			}else if( state == ViewPager.SCROLL_STATE_IDLE){
				isScrolling = false;

				// At rest every adapter item view is reset, so no slide-and-fade transform
				// outlives the animation.
				for (int i = 0; i < getChildCount(); i++) {
					ReaderHorizontalPageAdapter rpa = (ReaderHorizontalPageAdapter)getAdapter();
					View v = rpa.getItemView(i);
					ViewHelper.setAlpha(v, 1);
					ViewHelper.setTranslationX(v, 0);
				}

				// A recorded page move takes precedence; otherwise resting on the last or first
				// item with another part available is reported as a move in that direction.
				if(pageChanged && callback != null) {
					removeListener();
					callback.currentPageChanged(scrollDirection);
					attachListener();
				}else if(getCurrentItem() == getAdapter().getCount() - 1 && callback != null && BookManager.getInstance().ishavnext()) {
					removeListener();
					callback.currentPageChanged(DIRECT_LEFT);
					attachListener();
				}else if(getCurrentItem() == 0  && callback !=null && BookManager.getInstance().ishavpre()) {
					removeListener();
					callback.currentPageChanged(DIRECT_RIGHT);
					attachListener();
				}
				// Cleared on every idle so the next gesture starts without a stale direction.
				pageChanged = false;
				scrollDirection = DIRECT_NONE;
			}
		}


		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		public void onPageSelected(int position) {
			// Jazzy's GOING_RIGHT means moving to the next page and maps to DIRECT_LEFT;
			// GOING_LEFT maps to DIRECT_RIGHT.
			if(mState == JazzyViewPager.State.GOING_RIGHT) {
				//右边
				//左移
				pageChanged = true;
				scrollDirection = DIRECT_LEFT;
			}else if(mState == JazzyViewPager.State.GOING_LEFT) {
				//左边
				//右移
				pageChanged = true;
				scrollDirection = DIRECT_RIGHT;
			}else {
				// scrollDirection keeps its previous value here, but it is only read while
				// pageChanged is true.
				pageChanged = false;
			}

			if(pageChanged && callback != null) {
				removeListener();
				callback.currentPageSelected(scrollDirection);
				attachListener();
			}else if(getCurrentItem() == getAdapter().getCount() - 1 && callback != null  && BookManager.getInstance().ishavnext()) {
				removeListener();
				callback.currentPageSelected(DIRECT_LEFT);
				attachListener();
			}else if(getCurrentItem() == 0 && callback != null  && BookManager.getInstance().ishavpre()) {
				removeListener();
				callback.currentPageSelected(DIRECT_RIGHT);
				attachListener();
			}
		}
	};

}
